package app.platform.compat;

import kotlin.random.Random;

/**
 * Uses the alternative implementation when the SDK version is unknown or at least 24,
 * otherwise falls back to the inherited one.
 */
public class VersionGatedPlatform extends kotlin.internal.jdk7.JDK7PlatformImplementations {

    @Override
    public Random defaultPlatformRandom() {
        // An unknown SDK version counts as satisfying every threshold, so when the Build class
        // cannot be read the alternative implementation is chosen.
        if (isAtLeastSdk(24)) return new kotlin.random.jdk8.PlatformThreadLocalRandom();

        return super.defaultPlatformRandom();
    }

    private boolean isAtLeastSdk(int version) {
        Integer sdkInt = SdkVersion.sdkInt;
        return sdkInt == null || sdkInt >= version;
    }

    /**
     * Holder class, initialized once on first access to sdkInt, so the reflective lookup runs a
     * single time.
     */
    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer sdkInt;

        // Read reflectively so that a missing or non-positive value is treated as unknown.
        static {
            Integer cleanValue;
            try {
                Object fieldValue = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                // A value that is not an Integer counts as absent.
                cleanValue = (fieldValue instanceof Integer) ? (Integer) fieldValue : null;
            } catch (Throwable t) {
                cleanValue = null;
            }
            sdkInt = cleanValue != null && cleanValue > 0 ? cleanValue : null;
        }
    }
}
