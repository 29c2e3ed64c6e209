package app.settings.loader;

import n4.i_2;

/**
 * interface for settings loading
 */
public interface SettingsProvider
{
    /**
     * Implementations provide the cache policy and settings data through separate getters.
     */
    a6.SettingsCachePolicy getSettingsCache();

    i_2<a6.SettingsData> getSettingsTask();
}
