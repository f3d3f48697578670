package us.zoom.video_sdk;

public class BuildConfig {
    public static final boolean IS_RELEASE = true;
    public static final boolean IS_PRODUCTION = true;
    public static final boolean IS_INTERNAL = false;
    public static final boolean IS_BETA = false;
    public static final boolean IS_TEST = false;
    public static final boolean USE_LEGACY = false;
    public static final boolean HAS_ANALYTICS = false;
    public static final boolean ENABLE_TRACE = false;
    public static final boolean ENABLE_PROFILING = false;
    public static final boolean ENABLE_CRASH_REPORT = true;
    public static final boolean ENABLE_MOCK = false;
    public static final boolean ENABLE_DEBUG_UI = false;

    public static final int VERSION_CODE = 0;

    public static final String VERSION_NAME = "66.6.64722.0907";
    public static final String SDK_VERSION_NAME = "66.6.64722.0907";
}
