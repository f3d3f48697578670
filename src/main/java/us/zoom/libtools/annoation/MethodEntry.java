/*
 * Five fixed entry kinds, plus a helper that returns all of them in declaration order.
 */
package us.zoom.libtools.annoation;

public enum MethodEntry {
  NONE,
  NORMAL,
  START,
  PROCESS,
  END,;

  /**
   * Builds a new array on each call, so callers may change the array freely.
   */
  public static MethodEntry[] allEntries() {
    return new MethodEntry[] {NONE,NORMAL,START,PROCESS,END};
  }
}
