/*
 * Forwards sub-session list calls on a long handle to private native methods. The commit call
 * sends a List<String> of names, while the committed list comes back as List<Long>, so callers get
 * native values rather than the names they sent.
 */
package us.zoom.internal;

import java.util.List;

/**
 * Assists with committing and withdrawing sub-session lists.
 */
public class IZoomVideoSDKSubSessionHelper {
  public static int commitSubSessionList(long handle, List<String> subSessionNameList) {
    return commitSubSessionListImpl(handle, subSessionNameList);
  }
  private static native int commitSubSessionListImpl(long handle, List<String> subSessionNameList);

  public static List<Long> getCommittedSubSessionList(long handle) {
    return getCommittedSubSessionListImpl(handle);
  }
  private static native List<Long> getCommittedSubSessionListImpl(long handle);

  public static int withdrawSubSessionList(long handle) {
    return withdrawSubSessionListImpl(handle);
  }
  private static native int withdrawSubSessionListImpl(long handle);
}
