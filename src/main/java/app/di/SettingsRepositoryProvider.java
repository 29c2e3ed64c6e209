/*
 * Supplies the SettingsRepository binding: RepositoryFactory wraps the given SettingsData in a
 * SettingsRepositoryImpl after rejecting a null argument.
 */
package app.di;

import dagger.internal.Preconditions;
import app.repository.SettingsRepository;
import app.settings.SettingsData;

public final class SettingsRepositoryProvider {
    /**
     * Builds a new SettingsRepository each call, returned through Preconditions.checkNotNullFromProvides.
     */
    public static SettingsRepository provideSettingsRepository(SettingsData settingsData){
        return Preconditions.checkNotNullFromProvides(
                RepositoryFactory.INSTANCE.createSettingsRepository(settingsData)
        );
    }
}
