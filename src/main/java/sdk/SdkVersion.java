package sdk;

/**
 * The Android API level the code runs on, read once by reflection; null off Android.
 */
public final class SdkVersion {
    public static final Integer apiLevel = readApiLevel();

    private SdkVersion() {
    }

    private static Integer readApiLevel() {
        try {
            Object level = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return level instanceof Integer && (Integer) level > 0 ? (Integer) level : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
