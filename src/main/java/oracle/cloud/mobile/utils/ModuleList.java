package oracle.cloud.mobile.utils;

/**
 * Names the header that tells the backend which module of the library made a request.
 */
public final class ModuleList {

    private static final String KEY = "Oracle-Mobile-Client-Module";

    private ModuleList() {
    }

    public static String getKey() {
        return KEY;
    }

    public static String getTrackHeaderValue(String moduleName) {
        // For example, "facebook" gives "social-android:facebook".
        return "social-android:" + moduleName;
    }
}
