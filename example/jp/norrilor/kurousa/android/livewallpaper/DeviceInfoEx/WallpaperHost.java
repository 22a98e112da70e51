/*
 * Runs the whole wallpaper once under Robolectric, playing both host and device. It starts the
 * service and one engine, takes the engine through its surface and visibility callbacks, and sends
 * a battery broadcast and two sensor readings. It then prints the stored readings and how many
 * frames the GL thread swapped while shown, hidden and shown again, and finally the settings
 * screen's row count.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The start: the live wallpaper in its host, here Robolectric, on the GPU stand-in of stubs/.
 * This class plays the host's part (service, engine, surface, visibility, the wallpaper picker's
 * settings screen) and the device's (a battery broadcast, sensor readings), and prints what the
 * stand-in counted. Run it with: mvn -q test -Dtest=WallpaperHost
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	@Test
	public void run() throws Exception {
		// The stand-in is loaded outside Robolectric's sandbox, as android-all's EGL would be.
		AtomicInteger swapped = (AtomicInteger) EGLContext.getEGL().getClass().getField("framesSwapped").get(null);
		DeviceInfoExWallpaperService service = Robolectric.setupService(DeviceInfoExWallpaperService.class);
		// Both sensors go into the shadow sensor manager before the engine exists, so they are
		// already listed from the engine's first callback on.
		ShadowSensorManager sensors = shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);

		// The calls follow the host's order, and the GL thread in GLWallpaperService draws only
		// once it has a holder, a nonzero width, visibility and continuous render mode.
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);

		// With a scale of 100, the effect's battery percentage level * 100 / scale comes to 80;
		// the temperature is in tenths, so the print below shows 28.5.
		service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 285).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 4.9f, 8.5f }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] { -20f, 0f, -40f }).build());
		// Runs what the broadcast and the sensor events posted to the main looper, so the print
		// reads the stored values.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("battery " + SystemInfo.level + "% at " + SystemInfo.temperature / 10.0 + " C, heading "
				+ SystemInfo.magnetic_degree + " degrees");

		Thread.sleep(3000);
		int visible = swapped.get();
		// While hidden, the GL thread releases its surface and context and waits, so swapping
		// stops once it sees the change.
		engine.onVisibilityChanged(false);
		Thread.sleep(1000);
		// The swap counter only grows, so each later interval is its total minus the totals before
		// it.
		int hidden = swapped.get() - visible;
		engine.onVisibilityChanged(true);
		Thread.sleep(1000);
		int shownAgain = swapped.get() - visible - hidden;
		// onSurfaceDestroyed waits until the GL thread has released the window surface; onDestroy
		// then joins the thread.
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("frames swapped: " + visible + " in 3 s visible, " + hidden + " in 1 s hidden, "
				+ shownAgain + " in 1 s shown again");

		DeviceInfoExWallpaperSettings settings = Robolectric.setupActivity(DeviceInfoExWallpaperSettings.class);
		System.out.println("settings screen: " + settings.getListView().getCount() + " rows");
	}
}
