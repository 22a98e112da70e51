/*
 * Plain holder of public, mutable settings with their defaults; it has no methods, so code holding
 * an instance reads and writes the fields directly. Positions come in two parallel sets of nine
 * parts each, one plain and one with the _L suffix, with every coordinate starting at zero. Each
 * of the nine parts also has its own visibility flag.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

public class SettingInfo {
  public float mfGridUnitX = 0.011875f,
               mfGridUnitY = 0.009117647f,
               // 各パーツの座標を記録
               mfDeviceInfoX = 0.0f,
               mfDeviceInfoY = 0.0f,
               mfDateTimeX = 0.0f,
               mfDateTimeY = 0.0f,
               mfCPUUsageX = 0.0f,
               mfCPUUsageY = 0.0f,
               mfRAMUsageX = 0.0f,
               mfRAMUsageY = 0.0f,
               mfStorageUsageX = 0.0f,
               mfStorageUsageY = 0.0f,
               mfSDCardUsageX = 0.0f,
               mfSDCardUsageY = 0.0f,
               mfBatteryX = 0.0f,
               mfBatteryY = 0.0f,
               mfTiltX = 0.0f,
               mfTiltY = 0.0f,
               mfCompassX = 0.0f,
               mfCompassY = 0.0f;
  /**
   * Same nine parts as the set above, in the same X-then-Y order, so the two sets can hold
   * different positions for each part.
   */
  public float mfDeviceInfoX_L = 0.0f,
               mfDeviceInfoY_L = 0.0f,
               mfDateTimeX_L = 0.0f,
               mfDateTimeY_L = 0.0f,
               mfCPUUsageX_L = 0.0f,
               mfCPUUsageY_L = 0.0f,
               mfRAMUsageX_L = 0.0f,
               mfRAMUsageY_L = 0.0f,
               mfStorageUsageX_L = 0.0f,
               mfStorageUsageY_L = 0.0f,
               mfSDCardUsageX_L = 0.0f,
               mfSDCardUsageY_L = 0.0f,
               mfBatteryX_L = 0.0f,
               mfBatteryY_L = 0.0f,
               mfTiltX_L = 0.0f,
               mfTiltY_L = 0.0f,
               mfCompassX_L = 0.0f,
               mfCompassY_L = 0.0f;
  /**
   * Starts null, so no path is available from here until one is assigned.
   */
  public String msSDCardPath = null;
  public int   mnBackColor = 0,
               mnBackBrightness = 100,
               mnSpeed = 1,
               mnIntervalCPU = 1,
               mnIntervalMemory = 1,
               mnIntervalBattery = 1,
               mnArrangement = 1,
               mnDispPage = 2,
               mnPageNum = 5;
  
  public float mfTextR = 0.0f,
               mfTextG = 0.0f,
               mfTextB = 0.0f;
  public float mOffsetStepX = 0.25f;
  /**
   * Every part is shown by default; only mbProvideBlankPage and mbFixLayout start false.
   */
  public boolean mbShowDeviceInfo = true,
               mbShowDateTime = true,
               mbShowCPUUsage = true,
               mbShowRAMUsage = true,
               mbShowStorageUsage = true,
               mbShowSDCardUsage = true,
               mbShowBattery = true,
               mbShowTilt = true,
               mbShowCompass = true,
               mbProvideBlankPage = false,
               mbFixLayout = false;
  public boolean mbDT12Hour = false,
               mbDTShowSec = true,
               mbReverseDate = false;
  /**
   * Integer selectors; mnDTShowDate starts at 2 while the other two start at 0.
   */
  public int   mnColText = 0,
               mnDTShowDate = 2,
               mnUnitOfTemp = 0;
}
