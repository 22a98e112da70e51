package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.hardware.SensorManager;

import org.junit.Test;

/** The compass and tilt panels show the readings that the engine's sensor listener stores. */
public class CompassTiltTest extends WallpaperTestBase {

	@Test
	public void needleIsTurnedToTheHeadingOnlyWhileTheSensorIsOn() {
		showOnly(R.string.preference_key12);
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(engine(), gl, 480, 800);
		SystemInfo.magnetic_enable = 1;
		SystemInfo.magnetic_degree = 120;
		frame(r, gl);
		assertNotNull(gl.find("Compass"));
		assertEquals(120f, gl.find("CompassHari").angle, 0f);
		SystemInfo.magnetic_enable = 0;
		frame(r, gl);
		assertNotNull(gl.find("Compass"));
		assertNull(gl.find("CompassHari"));
	}

	@Test
	public void tiltMarkerRollsTowardTheLowerSide() {
		showOnly(R.string.preference_key11);
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(engine(), gl, 480, 800);
		SystemInfo.tilt_enable = 1;
		SystemInfo.az = SensorManager.GRAVITY_EARTH;
		frame(r, gl);
		RecordingGL.Drawn grid = gl.find("TiltGrid");
		assertEquals(grid.x, gl.find("Cursor").x, 1e-6f);
		assertEquals(grid.y, gl.find("Cursor").y, 1e-6f);
		// left and top edges up: half of gravity along +x and +y
		SystemInfo.ax = SystemInfo.ay = SensorManager.GRAVITY_EARTH / 2;
		frame(r, gl);
		assertEquals(grid.x - grid.sx / 4, gl.find("Cursor").x, 1e-6f);
		assertEquals(grid.y - grid.sy / 4, gl.find("Cursor").y, 1e-6f);
	}
}
