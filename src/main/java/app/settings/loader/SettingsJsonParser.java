/*
 * Turns a settings JSON object into a result by reading its "settings_version" field. Version 3 is
 * parsed by SettingsSchemaV3 and every other value by SettingsSchemaV2, using the source given at
 * construction. Any exception, including JSONException for a missing key, is rethrown without
 * being wrapped.
 */
package app.settings.loader;

import org.json.JSONObject;

import s5.SettingsSource;

/**
 * Class for creating settings data from JSON
 */
public class SettingsJsonParser {

    private final SettingsSource source;

    SettingsJsonParser(SettingsSource source) {
        this.source = source;
    }

    private static SettingsSchema createStrategy(int settingsVersion) {
        switch (settingsVersion) {
            case 3:
                return new SettingsSchemaV3();

            // Any version other than 3, such as 1 or 4, falls back to the V2 schema.
            default:
                return new SettingsSchemaV2();
        }
    }

    public a6.SettingsResult parseSettings(JSONObject settingsJson) {
        try {
            int settingsVersion = settingsJson.getInt("settings_version");

            return createStrategy(settingsVersion).parse(source, settingsJson);
        } catch (Throwable thrown) {
            // sneakyThrow always throws; the throw keyword here only satisfies the compiler's
            // return check.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
