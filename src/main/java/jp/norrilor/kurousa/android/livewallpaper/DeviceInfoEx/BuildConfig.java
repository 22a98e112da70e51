package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
