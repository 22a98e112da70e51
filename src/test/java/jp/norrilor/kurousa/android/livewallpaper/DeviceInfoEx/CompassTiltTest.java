/*
 * Sets the shared SystemInfo readings, directly or through shadow sensors, and checks what the
 * compass and tilt panels draw from them. It also checks that hiding one of two engines leaves the
 * sensor readings flowing.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The compass and tilt panels show the readings that the engine's sensor listener stores. */
public class CompassTiltTest extends WallpaperTestBase {

	@Test
	public void needleIsTurnedToTheHeadingOnlyWhileTheSensorIsOn() {
		showOnly(R.string.preference_key12);
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(engine(), gl, 480, 800);
		// feed copies magnetic_enable and magnetic_degree into the compass frame on every frame,
		// without waiting for an interval.
		SystemInfo.magnetic_enable = 1;
		SystemInfo.magnetic_degree = 120;
		frame(r, gl);
		assertNotNull(gl.find("Compass"));
		assertEquals(120f, gl.find("CompassHari").angle, 0f);
		// With the sensor off, the dial is still drawn but the needle is left out.
		SystemInfo.magnetic_enable = 0;
		frame(r, gl);
		assertNotNull(gl.find("Compass"));
		assertNull(gl.find("CompassHari"));
	}

	@Test
	public void anEngineStillShownKeepsTheSensorsWhenAnotherHides() {
		ShadowSensorManager sensors = shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);
		// home and preview share the static SystemInfo readings, so hiding home must not turn them
		// off while preview is shown.
		DeviceInfoExWallpaperService.DeviceInfoExEffectEngine home = engine(), preview = engine();
		home.onVisibilityChanged(true);
		preview.onVisibilityChanged(true);
		home.onVisibilityChanged(false);
		assertEquals(1, SystemInfo.magnetic_enable);
		assertNotNull(SystemInfo.mConnectman);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 4.9f, 8.5f }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] { -20f, 0f, -40f }).build());
		// The same pair of readings that WallpaperHost sends gives a heading of 45 degrees.
		assertEquals(45, SystemInfo.magnetic_degree);
	}

	@Test
	public void tiltMarkerRollsTowardTheLowerSide() {
		showOnly(R.string.preference_key11);
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(engine(), gl, 480, 800);
		SystemInfo.tilt_enable = 1;
		// Lying flat, with all of gravity on z, leaves the cursor at the grid's centre.
		SystemInfo.az = SensorManager.GRAVITY_EARTH;
		frame(r, gl);
		RecordingGL.Drawn grid = gl.find("TiltGrid");
		assertEquals(grid.x, gl.find("Cursor").x, 1e-6f);
		assertEquals(grid.y, gl.find("Cursor").y, 1e-6f);
		// left and top edges up: half of gravity along +x and +y
		SystemInfo.ax = SystemInfo.ay = SensorManager.GRAVITY_EARTH / 2;
		frame(r, gl);
		// Half of gravity on an axis moves the cursor by a quarter of the grid's size on that
		// axis, here left and down.
		assertEquals(grid.x - grid.sx / 4, gl.find("Cursor").x, 1e-6f);
		assertEquals(grid.y - grid.sy / 4, gl.find("Cursor").y, 1e-6f);
	}
}
