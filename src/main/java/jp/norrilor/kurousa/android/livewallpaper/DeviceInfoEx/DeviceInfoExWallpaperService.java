/*
 * Runs a live wallpaper whose engines each own an OpenGL renderer, a SystemInfo and a SettingInfo.
 * Each engine reads every setting from a named preferences file into SettingInfo and passes it to
 * the renderer. It does this at construction, on any preference change, on a surface change and on
 * a desired-size change. While an engine is visible it registers accelerometer and magnetic-field
 * listeners and a battery receiver, and these write readings into SystemInfo's static fields. When
 * it is hidden or destroyed it unregisters them. A static count of registered engines decides when
 * the shared connectivity and Wi-Fi managers and the sensor flags in SystemInfo are cleared.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.List;

public class DeviceInfoExWallpaperService extends GLWallpaperService {

	/**
	 * Created without a looper argument, so it posts to the looper of the thread that builds the
	 * service; the drawer runnable reschedules itself through it.
	 */
	private final Handler handler = new Handler();
	/**
	 * The settings activity opens the same file name, so its edits reach each engine's preference
	 * listener.
	 */
	public final static String SHARED_PREFS_NAME =
		"jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx.DeviceInfoExWallpaperSettings";
	// Engines whose sensors and receiver are registered. SystemInfo's shared managers and sensor
	// flags are cleared only when the last of them hides.
	private static int mnRegistEngines = 0;
	/**
	 * Each call builds a separate engine with its own renderer and SettingInfo; engines share only
	 * SystemInfo's static fields and the registration count.
	 */
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new DeviceInfoExEffectEngine();
	}

	/**
	 * Ties one renderer to the wallpaper lifecycle and reloads every setting whenever the
	 * preferences file changes.
	 */
	class DeviceInfoExEffectEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		/**
		 * True while this engine's battery receiver and sensor listeners are registered; it gates
		 * both registering and unregistering, so the shared count moves by one per engine.
		 */
		private boolean bRegistReceiver = false;
		/**
		 * Latest visibility, also set false when the surface is destroyed; touch forwarding and
		 * the drawer's delay depend on it.
		 */
		private boolean visible;
		public SystemInfo					mSystemInfo		= null;
		public SettingInfo					mSettingInfo	= null;
		public SensorManager				mSensorManager	= null;
		/**
		 * Its body only reschedules: every 100 ms while visible, or, when hidden, it first removes
		 * pending copies and reposts itself at 1000 ms.
		 */
		private final Runnable drawer = new Runnable() {
			public void run() {
				if (visible) {
					handler.postDelayed(this, 100);
				}
				else
				{
					handler.removeCallbacks(this);
					handler.postDelayed(this, 1000);
				}
			}
		};

		private DeviceInfoExRenderer	renderer;
		SharedPreferences				prefs;

		//
		// Receiver for battery info.
		//
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			// Missing extras read as 0, except scale, which defaults to 100, so a level with no
			// scale still reads as a percentage.
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					SystemInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					SystemInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
					SystemInfo.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
					SystemInfo.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					SystemInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
					SystemInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
					SystemInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				}
			}
		};

		/**
		 * SystemInfo and SettingInfo must exist before the renderer, which takes mSystemInfo, and
		 * before the first preference load, which fills mSettingInfo and then calls the renderer.
		 */
		public DeviceInfoExEffectEngine()
		{
			super();
			
			// 共通オブジェクトを作成
			mSystemInfo = new SystemInfo();
			mSettingInfo = new SettingInfo();
			// These static flags mean a listener is registered for that sensor. With no engine
			// registered, flags left by a destroyed engine are cleared.
			if(mnRegistEngines==0)
			{
				SystemInfo.tilt_enable = 0;
				SystemInfo.magnetic_enable = 0;
			}

			renderer = new DeviceInfoExRenderer(DeviceInfoExWallpaperService.this.getResources(),mSystemInfo);
			// Set our renderer.
			setRenderer(renderer);

			// Render the view continuously
			setRenderMode(GLWallpaperService.GLEngine.RENDERMODE_CONTINUOUSLY);

			prefs = DeviceInfoExWallpaperService.this.getSharedPreferences(
					SHARED_PREFS_NAME, MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);
			// The renderer gets the preferences before the first load, and later touch handling
			// also receives them.
			renderer.mPrefs = prefs;
			// A null key is ignored because every setting is reread, so this call fills
			// SettingInfo and pushes it to the renderer before the first frame.
			this.onSharedPreferenceChanged(prefs, null);
		}
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {

			super.onCreate(surfaceHolder);
			// Without this, onTouchEvent would not receive touches.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			renderer.release();
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			if(bRegistReceiver)
			{
				unregisterReceiver(mBroadcastReceiver);
				bRegistReceiver = false;
				mnRegistEngines--;
			}
			if(mSensorManager!=null)
			{
				mSensorManager.unregisterListener(mSensorListener);
				mSensorManager = null;
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Reloads every setting so the renderer gets a fresh SettingInfo for the new surface
			// size.
			onSharedPreferenceChanged(prefs, null);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Stops touch forwarding and moves the drawer to its slow rate as soon as the surface
			// is gone.
			this.visible = false;
		}

		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
			// Same full reload as for a surface change.
			onSharedPreferenceChanged(prefs, null);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			if(mSettingInfo!=null)
			{
				// Page count from the launcher's offset step. For example, a step of 0.25 gives
				// floor(1 / 0.25) + 1 = 5 pages; a step of 0 (a single page) gives 1.
				mSettingInfo.mnPageNum = (xOffsetStep > 0) ? (int) Math.floor( (1.0 / xOffsetStep) )+ 1 : 1;	// オフセットＸの幅からページ数を計算
			}
			// The raw offsets go to the renderer; the page count above only updates SettingInfo.
			renderer.OffsetsChanged(xOffset, yOffset);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {

			this.visible = visible;
			// The renderer is told before any registration, so it sees the new state even when no
			// sensors exist.
			renderer.onVisibilityChanged(visible);
			if (visible)
			{
				// センサーからのデータ取得を開始。
				mSensorManager = (SensorManager) DeviceInfoExWallpaperService.this.getSystemService(Context.SENSOR_SERVICE);
				// センサー一覧の取得
				List<Sensor> sensor_all = mSensorManager.getSensorList(Sensor.TYPE_ALL);
				// The sensor snapshot is rebuilt into static arrays on every show. Power uses one
				// decimal in the default locale, so 0.23 becomes "0.2" and may use a comma
				// separator.
				if ( sensor_all!=null && !sensor_all.isEmpty()) {
					SystemInfo.mnSensorNum = sensor_all.size();
					SystemInfo.mszSensorName	= new String[SystemInfo.mnSensorNum];
					SystemInfo.mszSensorVendor	= new String[SystemInfo.mnSensorNum];
					SystemInfo.mszSensorVersion	= new String[SystemInfo.mnSensorNum];
					SystemInfo.mszSensorPower	= new String[SystemInfo.mnSensorNum];
					for(int i=0;i<SystemInfo.mnSensorNum;i++)
					{
						Sensor sn = sensor_all.get(i);
						SystemInfo.mszSensorName[i]		= sn.getName();
						SystemInfo.mszSensorPower[i]	= String.format("%.1f", sn.getPower());
						SystemInfo.mszSensorVendor[i]	= sn.getVendor();
						SystemInfo.mszSensorVersion[i]	= String.format("%d", sn.getVersion());
					}
				}

				List<Sensor> sensors;
				// Each engine registers its own listener; bRegistReceiver, set below, stops a
				// repeated visible=true from registering it twice.
				if(!bRegistReceiver)
				{
					// Only the first accelerometer is used; tilt_enable tells readers that tilt
					// data will arrive.
					sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
					if (sensors != null && sensors.size()>0) {
						SystemInfo.tilt_enable = 1;
						Sensor s = sensors.get(0);
						mSensorManager.registerListener(mSensorListener, s, SensorManager.SENSOR_DELAY_UI);
					}
				}
				// bRegistReceiver is not set until the receiver block, so this runs exactly when
				// the accelerometer block did.
				if(!bRegistReceiver)
				{
					// Both sensors feed the same listener, which tells them apart by sensor type.
					sensors = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
					if (sensors != null && sensors.size()>0) {
						SystemInfo.magnetic_enable = 1;
						Sensor s = sensors.get(0);
						mSensorManager.registerListener(mSensorListener, s, SensorManager.SENSOR_DELAY_UI);
					}
				}

				// 必要な情報を受け取るためのreceiverの登録
				if(!bRegistReceiver)
				{
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_BATTERY_CHANGED);
					// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
					// last battery state at once and the battery fields fill without waiting for a
					// change.
					registerReceiver(mBroadcastReceiver, filter);
					bRegistReceiver = true;
					// Counted once per engine, matched by the decrement when hidden or destroyed.
					mnRegistEngines++;
				}

				// Managers are fetched lazily and set to null when the last engine hides, so they
				// are obtained again on the next show.
				if(SystemInfo.mConnectman==null)
				{
					// ConnectMan生成
					SystemInfo.mConnectman = (ConnectivityManager) DeviceInfoExWallpaperService.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				}
				// A manager is fetched only if no earlier show, in this or another engine, has set
				// it.
				if(SystemInfo.mWifiMan==null)
				{
					// WifiMan生成
					SystemInfo.mWifiMan = (WifiManager) DeviceInfoExWallpaperService.this.getSystemService(Context.WIFI_SERVICE);
				}
			} else {
				// 受け取っていたreceiverの登録を解除
				if(bRegistReceiver)
				{
					// The battery receiver is released only if this engine registered it, which
					// keeps the count from going below the number of live registrations.
					unregisterReceiver(mBroadcastReceiver);
					bRegistReceiver = false;
					mnRegistEngines--;
				}
				if(mSensorManager!=null)
				{
					// Unregistering without a sensor argument removes the listener from both
					// sensors.
					mSensorManager.unregisterListener(mSensorListener);
					mSensorManager = null;
				}
				// Another engine that is still visible keeps using them.
				if(mnRegistEngines==0)
				{
					// Clearing these makes the next show fetch fresh managers and re-set the
					// flags.
					SystemInfo.mConnectman = null;	// ConnectMan破棄
					SystemInfo.mWifiMan = null;		// WifiMan破棄
					SystemInfo.tilt_enable = 0;
					SystemInfo.magnetic_enable = 0;
				}
			}
			super.onVisibilityChanged(visible);
		}


	    /**
	     * One listener serves both sensors. It stores the latest reading of each, and once both
	     * have arrived it recomputes the compass heading on every event from either sensor.
	     */
	    SensorEventListener mSensorListener = new SensorEventListener() {
	        @Override
	        public void onAccuracyChanged(Sensor sensor, int accuracy) {
	        }

	        @Override
	        public void onSensorChanged(SensorEvent event) {
	            // 加速度と地磁気の値から方位を計算
	            //
	            switch(event.sensor.getType()) {
	            case Sensor.TYPE_ACCELEROMETER:
	            	// Only three-value accelerometer events are taken; the array is copied because
	            	// the framework may reuse the event object.
	            	if ( event.values.length == 3 ){
	            		SystemInfo.ax = event.values[SensorManager.DATA_X];
	            		SystemInfo.ay = event.values[SensorManager.DATA_Y];
	            		SystemInfo.az = event.values[SensorManager.DATA_Z];
	            		SystemInfo.tilt_value = event.values.clone();
	                }
	            	break;
	            case Sensor.TYPE_MAGNETIC_FIELD:
	            	SystemInfo.mag_value = event.values.clone();
		    		break;
				default:
					break;
	            }
	            // The static arrays persist across engines and hides, so after both sensors have
	            // reported once the heading updates on each later event.
	            if(SystemInfo.tilt_value != null && SystemInfo.mag_value != null)
	            {
            		// getRotationMatrix accepts 16-element (4x4) arrays as well as 3x3.
            		float[] R = new float[16];
            		float[] I = new float[16];
            		float[] remapR = new float[16];
            		float[] values = new float[3];
            		SensorManager.getRotationMatrix(R,I,SystemInfo.tilt_value,SystemInfo.mag_value);
            		// Mapping AXIS_X to X and AXIS_Y to Y leaves the matrix unchanged.
            		SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Y, remapR);
            		SensorManager.getOrientation(remapR, values);
            		// values[0] is the azimuth in radians, from -π to π.
            		SystemInfo.magnetic_degree = toOrientationDegrees(values[0]);
	            }
	        }
	        // Turns azimuth radians into whole degrees from 0 upward. For example 0.5 gives 28.6,
	        // which floors to 28, and -π/2 gives -90 + 360 = 270.
	        private int toOrientationDegrees(final float rad) {
	            return (int) Math.floor((rad >= 0) ? Math.toDegrees(rad) : (360 + Math.toDegrees(rad)));
	        }
	    };

	    @Override
		public void onTouchEvent(MotionEvent event) {
			// While visible, every event reaches the base engine, but the renderer gets only down,
			// move and up; cancel and other actions are not forwarded.
			if (visible) {
				super.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_UP) {
					renderer.onTouchEvent(event, prefs);
				}
			}
		}

		@Override
		public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key )
		{
			mSettingInfo.mnBackColor = Integer.parseInt(prefs.getString(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key), "0"));
			mSettingInfo.mnBackBrightness = prefs.getInt("duration",50);
			mSettingInfo.mnSpeed = Integer.parseInt(prefs.getString(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key2), "1"));
			// Stored colour; with no saved value the text colour defaults to 0xffffff.
			mSettingInfo.mnColText = prefs.getInt("colorbar_key", 0xffffff);
			mSettingInfo.mbProvideBlankPage = prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key3), false);
			mSettingInfo.mnArrangement = Integer.parseInt(prefs.getString(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key21), "1"));
			mSettingInfo.mbFixLayout = prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key22), false);

			mSettingInfo.mbDT12Hour = prefs.getBoolean("DateTime_12Hour_key", false);
			mSettingInfo.mbDTShowSec = prefs.getBoolean("DateTime_ShowSec_key", true);
			mSettingInfo.mbReverseDate = prefs.getBoolean("DateTime_Reverse_key", false);

			mSettingInfo.mnUnitOfTemp = Integer.parseInt(prefs.getString(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key25), "0"));
			mSettingInfo.mnIntervalCPU = Integer.parseInt(prefs.getString(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_CPUInterval), "1"));
			mSettingInfo.mnIntervalBattery = Integer.parseInt(prefs.getString(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_BatteryInterval), "1"));
			mSettingInfo.mnIntervalMemory = Integer.parseInt(prefs.getString(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_MemoryInterval), "1"));

			mSettingInfo.msSDCardPath = prefs.getString(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_SDCardFolder), null);

			// Device Info
			mSettingInfo.mbShowDeviceInfo	= prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key4), true);
			mSettingInfo.mbShowDateTime	= prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key5), true);
			mSettingInfo.mbShowCPUUsage	= prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key6), true);
			mSettingInfo.mbShowRAMUsage		= prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key7), true);
			mSettingInfo.mbShowStorageUsage	= prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key8), true);
			mSettingInfo.mbShowSDCardUsage = prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key9), true);
			mSettingInfo.mbShowBattery = prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key10), true);
			mSettingInfo.mbShowTilt = prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key11), true);
			mSettingInfo.mbShowCompass = prefs.getBoolean(DeviceInfoExWallpaperService.this.getResources().getString(R.string.preference_key12), true);
			// Hiding the device info clears bQuickDraw; showing it again does not set it here.
			if(!mSettingInfo.mbShowDeviceInfo)
			{
				SystemInfo.bQuickDraw = false;
			}
			// 表示位置
			final float grid_width_p = mSettingInfo.mfGridUnitX;
			final float grid_height_p = mSettingInfo.mfGridUnitY;
			final float grid_width_l = mSettingInfo.mfGridUnitY;
			final float grid_height_l = mSettingInfo.mfGridUnitX;
			// Arrangement 2 uses saved frame positions, whose defaults equal the automatic layout
			// for the current grid units. Any other value always applies the automatic layout,
			// whatever positions are saved.
			if( mSettingInfo.mnArrangement==2 )
			{
				// 自由配置
				mSettingInfo.mfDeviceInfoX		= prefs.getFloat("DeviceInfoFrameX", -grid_width_p * 8);
				mSettingInfo.mfDeviceInfoY		= prefs.getFloat("DeviceInfoFrameY", grid_height_p * 17);
				mSettingInfo.mfDateTimeX		= prefs.getFloat("DateTimeFrameX", -grid_width_p * 8);
				mSettingInfo.mfDateTimeY		= prefs.getFloat("DateTimeFrameY", grid_height_p * 11);
				mSettingInfo.mfCPUUsageX		= prefs.getFloat("CPUUsageFrameX", -grid_width_p * 8);
				mSettingInfo.mfCPUUsageY		= prefs.getFloat("CPUUsageFrameY", grid_height_p * 3);
				mSettingInfo.mfRAMUsageX		= prefs.getFloat("RAMUsageFrameX",-grid_width_p * 8);
				mSettingInfo.mfRAMUsageY		= prefs.getFloat("RAMUsageFrameY",-grid_height_p * 4);
				mSettingInfo.mfStorageUsageX	= prefs.getFloat("StorageUsageFrameX",-grid_width_p * 8);
				mSettingInfo.mfStorageUsageY	= prefs.getFloat("StorageUsageFrameY",-grid_height_p * 8);
				mSettingInfo.mfSDCardUsageX = prefs.getFloat("SDCardUsageFrameX",-grid_width_p * 8);
				mSettingInfo.mfSDCardUsageY = prefs.getFloat("SDCardUsageFrameY",-grid_height_p * 12);
				mSettingInfo.mfBatteryX = prefs.getFloat("BatteryFrameX",grid_width_p * 2);
				mSettingInfo.mfBatteryY = prefs.getFloat("BatteryFrameY",grid_height_p * 3);
				mSettingInfo.mfTiltX = prefs.getFloat("TiltFrameX",grid_width_p *2);
				mSettingInfo.mfTiltY = prefs.getFloat("TiltFrameY",-grid_height_p *4);
				mSettingInfo.mfCompassX = prefs.getFloat("CompassFrameX",grid_width_p *2);
				mSettingInfo.mfCompassY = prefs.getFloat("CompassFrameY",-grid_height_p *10);

				mSettingInfo.mfDeviceInfoX_L = prefs.getFloat("DeviceInfoFrameX_L", -grid_width_l * 4);
				mSettingInfo.mfDeviceInfoY_L = prefs.getFloat("DeviceInfoFrameY_L", grid_height_l * 8);
				mSettingInfo.mfDateTimeX_L = prefs.getFloat("DateTimeFrameX_L", -grid_width_l * 10);
				mSettingInfo.mfDateTimeY_L = prefs.getFloat("DateTimeFrameY_L", grid_height_l * 3);
				mSettingInfo.mfCPUUsageX_L = prefs.getFloat("CPUUsageFrameX_L", -grid_width_l * 18);
				mSettingInfo.mfCPUUsageY_L = prefs.getFloat("CPUUsageFrameY_L", grid_height_l * 8);
				mSettingInfo.mfRAMUsageX_L = prefs.getFloat("RAMUsageFrameX_L", -grid_width_l * 18);
				mSettingInfo.mfRAMUsageY_L = prefs.getFloat("RAMUsageFrameY_L", -grid_height_l * 3);
				mSettingInfo.mfStorageUsageX_L = prefs.getFloat("StorageUsageFrameX_L", -grid_width_l * 5);
				mSettingInfo.mfStorageUsageY_L = prefs.getFloat("StorageUsageFrameY_L", -grid_height_l * 3);
				mSettingInfo.mfSDCardUsageX_L = prefs.getFloat("SDCardUsageFrameX_L", -grid_width_l * 18);
				mSettingInfo.mfSDCardUsageY_L = prefs.getFloat("SDCardUsageFrameY_L", -grid_height_l * 6);
				mSettingInfo.mfBatteryX_L = prefs.getFloat("BatteryFrameX_L", -grid_width_l * 18);
				mSettingInfo.mfBatteryY_L = prefs.getFloat("BatteryFrameY_L", grid_height_l * 3);
				mSettingInfo.mfTiltX_L = prefs.getFloat("TiltFrameX_L", grid_width_l * 9);
				mSettingInfo.mfTiltY_L = prefs.getFloat("TiltFrameY_L", grid_height_l * 3);
				mSettingInfo.mfCompassX_L = prefs.getFloat("CompassFrameX_L", grid_width_l * 9);
				mSettingInfo.mfCompassY_L = prefs.getFloat("CompassFrameY_L", -grid_height_l * 3);
			}
			else
			{
				// 自動配置
				mSettingInfo.mfDeviceInfoX = -grid_width_p * 8;
				mSettingInfo.mfDeviceInfoY = grid_height_p * 17;
				mSettingInfo.mfDateTimeX = -grid_width_p * 8;
				mSettingInfo.mfDateTimeY = grid_height_p * 11;
				mSettingInfo.mfCPUUsageX = -grid_width_p * 8;
				mSettingInfo.mfCPUUsageY = grid_height_p * 3;
				mSettingInfo.mfRAMUsageX = -grid_width_p * 8;
				mSettingInfo.mfRAMUsageY = -grid_height_p * 4;
				mSettingInfo.mfStorageUsageX = -grid_width_p * 8;
				mSettingInfo.mfStorageUsageY = -grid_height_p * 8;
				mSettingInfo.mfSDCardUsageX = -grid_width_p * 8;
				mSettingInfo.mfSDCardUsageY = -grid_height_p * 12;
				mSettingInfo.mfBatteryX = grid_width_p * 2;
				mSettingInfo.mfBatteryY = grid_height_p * 3;
				mSettingInfo.mfTiltX = grid_width_p * 2;
				mSettingInfo.mfTiltY = -grid_height_p * 4;
				mSettingInfo.mfCompassX = grid_width_p * 2;
				mSettingInfo.mfCompassY = -grid_height_p * 10;

				mSettingInfo.mfDeviceInfoX_L = -grid_width_l * 4;
				mSettingInfo.mfDeviceInfoY_L = grid_height_l * 8;
				mSettingInfo.mfDateTimeX_L = -grid_width_l * 10;
				mSettingInfo.mfDateTimeY_L = grid_height_l * 3;
				mSettingInfo.mfCPUUsageX_L = -grid_width_l * 18;
				mSettingInfo.mfCPUUsageY_L = grid_height_l * 8;
				mSettingInfo.mfRAMUsageX_L = -grid_width_l * 18;
				mSettingInfo.mfRAMUsageY_L = -grid_height_l * 3;
				mSettingInfo.mfStorageUsageX_L = -grid_width_l * 5;
				mSettingInfo.mfStorageUsageY_L = -grid_height_l * 3;
				mSettingInfo.mfSDCardUsageX_L = -grid_width_l * 18;
				mSettingInfo.mfSDCardUsageY_L = -grid_height_l * 6;
				mSettingInfo.mfBatteryX_L = -grid_width_l * 18;
				mSettingInfo.mfBatteryY_L = grid_height_l * 3;
				mSettingInfo.mfTiltX_L = grid_width_l * 9;
				mSettingInfo.mfTiltY_L = grid_height_l * 3;
				mSettingInfo.mfCompassX_L = grid_width_l * 9;
				mSettingInfo.mfCompassY_L = -grid_height_l * 3;
 			}
			// Called last so the renderer sees every field of SettingInfo already updated.
			renderer.onChangePreference(DeviceInfoExWallpaperService.this.getResources(), mSettingInfo);
		}
	}
}
