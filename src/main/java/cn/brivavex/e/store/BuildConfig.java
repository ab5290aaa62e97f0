package cn.brivavex.e.store;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
