package app.di;

import app.repository.SettingsRepository;
import app.settings.SettingsData;

public final class SettingsRepositoryProvider implements w7.a_2 {
    /**
     * Builds a new SettingsRepository each call, returned through o7.d_2.d.
     */
    public static SettingsRepository provideSettingsRepository(SettingsData settingsData){
        return o7.d_2.d(
                RepositoryFactory.INSTANCE.createSettingsRepository(settingsData)
        );
    }
}
