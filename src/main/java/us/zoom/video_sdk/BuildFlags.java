/*
 * Compile-time constants for the SDK build: a build number, version strings, and boolean switches
 * for logging, tracing, preview, stats, audio and video dumps, tests, beta, crash reporting, mocks
 * and experimental features. Only IS_DEBUG_BUILD is derived, as the inverse of
 * BuildConfig.IS_RELEASE.
 */
package us.zoom.video_sdk;

/**
 * App build variants
 */
public class BuildFlags {

  public static final int SDK_BUILD_NUMBER = 0;

  public static final boolean IS_DEBUG_BUILD = !BuildConfig.IS_RELEASE;

  public static final boolean ENABLE_LOGS = false;

  public static final String SDK_VERSION = "66.6.64722.0907";

  public static final boolean ENABLE_TRACING = false;

  public static final boolean ENABLE_PREVIEW = true;

  public static final boolean ENABLE_STATS = false;

  public static final boolean ENABLE_AUDIO_DUMP = false;

  public static final boolean ENABLE_VIDEO_DUMP = false;

  public static final boolean ENABLE_TESTS = false;

  public static final String VERSION_NAME = "66.6.64722.0907";

  public static final boolean ENABLE_BETA = false;

  public static final boolean ENABLE_CRASH_REPORT = true;

  public static final boolean ENABLE_MOCK = false;
  public static final boolean ENABLE_EXPERIMENTAL = false;
}
