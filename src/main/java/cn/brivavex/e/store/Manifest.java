/*
 * Holds the app's custom push message permission name as a string constant.
 */
package cn.brivavex.e.store;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.brivavex.e.store.permission.JPUSH_MESSAGE";
  }
}
