/*
 * Process-wide state held only in static fields, so no instance is needed and every reader and
 * writer sees the same values. There are no methods or locks here, so callers decide the order in
 * which values are updated and read.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public class SystemInfo {

  public static float    ax,ay,az;
  public static int      temperature;      //温度
  public static int      voltage;          //電圧
  public static int      level;            //レベル
  public static int      health;           //ヘルス
  public static int      plugged;          //プラグ
  public static int      status;           //ステータス
  public static int      scale;            //スケール
  public static boolean  bRegistReceiver = false,
                         bQuickDraw = false;
  
  public static ConnectivityManager mConnectman = null;
  public static WifiManager         mWifiMan = null;
  public static int      mnSensorNum = 0;
  /**
   * These stay null until assigned, while mnSensorNum starts at 0.
   */
  public static String[] mszSensorName = null,
                         mszSensorVendor = null,
                         mszSensorVersion = null,
                         mszSensorPower = null;

  public static boolean  bCursorBlink = false;
  public static boolean  bSecChanged = false;

  public static int      tilt_enable,
                         magnetic_enable,
                         magnetic_degree;
  public static float[]  tilt_value,
                         mag_value;
  
  /**
   * Both totals start at 1 rather than 0, so a used-to-total ratio taken before the first update
   * gives 0/1 = 0 instead of a division by zero.
   */
  public static long     mMemoryTotal = 1,
                         mMemoryUsed = 0,
                         mMemoryTotalEx = 0,
                         mMemoryUsedEx = 0,
                         mRAMTotal = 1,
                         mRAMFree = 0,
                         mRAMCached = 0,
                         mRAMBuffers = 0;

  public static boolean mbDragging = false;
}
