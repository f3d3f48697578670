/*
 * User management actions on a long handle, each forwarded unchanged to a private native method
 * whose boolean result is returned. Actions aimed at another user take that user as a long pUser,
 * while reclaimHost needs only the handle. changeName also passes the new name String as is, ahead
 * of pUser.
 */
package us.zoom.internal;

/**
 * Assists with user management APIs.
 */
public class IZoomVideoSDKUserHelper {
  public static boolean changeName(long handle, String strName, long pUser) {
    return changeNameImpl(handle, strName, pUser);
  }
  private static native boolean changeNameImpl(long handle, String strName, long pUser);

  public static boolean makeHost(long handle, long pUser) {
    return makeHostImpl(handle, pUser);
  }
  private static native boolean makeHostImpl(long handle, long pUser);

  public static boolean makeManager(long handle, long pUser) {
    return makeManagerImpl(handle, pUser);
  }
  private static native boolean makeManagerImpl(long handle, long pUser);

  public static boolean revokeManager(long handle, long pUser) {
    return revokeManagerImpl(handle, pUser);
  }
  private static native boolean revokeManagerImpl(long handle, long pUser);

  public static boolean removeUser(long handle, long pUser) {
    return removeUserImpl(handle, pUser);
  }
  private static native boolean removeUserImpl(long handle, long pUser);

  public static boolean reclaimHost(long handle) {
    return reclaimHostImpl(handle);
  }
  private static native boolean reclaimHostImpl(long handle);
}
