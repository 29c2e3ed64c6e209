/*
 * Creates Uploader instances for dependency injection from seven providers. get resolves every
 * provider on each call and passes the values to newInstance, so each call yields a new Uploader.
 * Whether uploaders share a store, scheduler, executor or guard depends entirely on what the
 * providers return. create stores providers only and resolves none of them.
 */
package app.upload;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class UploaderFactory implements Factory<Uploader> {
    private final Provider<Context> contextProvider;

    private final Provider<BackendRegistry> backendsProvider;

    private final Provider<EventStore> eventStoreProvider;

    private final Provider<WorkScheduler> schedulerProvider;

    private final Provider<Executor> executorProvider;

    private final Provider<SynchronizationGuard> guardProvider;

    private final Provider<Clock> clockProvider;

    public UploaderFactory(Provider<Context> contextProvider,
                       Provider<BackendRegistry> backendsProvider,
                       Provider<EventStore> eventStoreProvider,
                       Provider<WorkScheduler> schedulerProvider,
                       Provider<Executor> executorProvider,
                       Provider<SynchronizationGuard> guardProvider,
                       Provider<Clock> clockProvider) {
        this.contextProvider = contextProvider;
        this.backendsProvider = backendsProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerProvider = schedulerProvider;
        this.executorProvider = executorProvider;
        this.guardProvider = guardProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * Static entry point that wraps the providers without calling any of them.
     */
    public static UploaderFactory create(Provider<Context> contextProvider,
                                     Provider<BackendRegistry> backendsProvider,
                                     Provider<EventStore> eventStoreProvider,
                                     Provider<WorkScheduler> schedulerProvider,
                                     Provider<Executor> executorProvider,
                                     Provider<SynchronizationGuard> guardProvider,
                                     Provider<Clock> clockProvider) {
        return new UploaderFactory(contextProvider, backendsProvider, eventStoreProvider, schedulerProvider, executorProvider, guardProvider, clockProvider);
    }

    /**
     * Builds an Uploader directly from ready dependencies, with no providers involved. The
     * arguments are passed straight to the constructor in the same order.
     */
    public static Uploader newInstance(Context context, BackendRegistry backends, EventStore eventStore, WorkScheduler scheduler, Executor executor, SynchronizationGuard guard, Clock clock) {
        return new Uploader(context, backends, eventStore, scheduler, executor, guard, clock);
    }

    @Override
    public Uploader get() {
        // The providers are read in constructor order: context, backends, event store, scheduler,
        // executor, guard, clock. A provider that throws stops construction before any Uploader
        // exists.
        return newInstance(contextProvider.get(), backendsProvider.get(), eventStoreProvider.get(), schedulerProvider.get(), executorProvider.get(), guardProvider.get(), clockProvider.get());
    }
}
