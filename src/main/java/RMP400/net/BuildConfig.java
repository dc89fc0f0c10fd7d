package RMP400.net;

// Fields from build type: debug
public final class BuildConfig {
  public final static boolean DEBUG = true;
}
