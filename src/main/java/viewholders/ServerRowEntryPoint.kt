package viewholders

import app.eventbus.EventBus
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** What a list row holder takes from the application graph (EntryPointAccessors.fromApplication). */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ServerRowEntryPoint {
    val eventBus: EventBus
}
