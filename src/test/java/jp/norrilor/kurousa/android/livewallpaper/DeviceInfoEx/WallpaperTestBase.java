package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Engines made through the service as the host makes them, and a renderer joined to an engine's
 * settings and preferences as the engine joins its own, drawn on a RecordingGL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WallpaperTestBase {
	protected DeviceInfoExWallpaperService service;
	protected SharedPreferences prefs;
	protected Resources res;
	private final List<DeviceInfoExWallpaperService.DeviceInfoExEffectEngine> engines = new ArrayList<>();

	@Before
	public void resetDevice() {
		// SystemInfo is static: what an earlier test's engine or device left behind goes.
		SystemInfo.scale = SystemInfo.level = SystemInfo.status = 0;
		SystemInfo.tilt_enable = SystemInfo.magnetic_enable = SystemInfo.magnetic_degree = 0;
		SystemInfo.ax = SystemInfo.ay = SystemInfo.az = 0;
		SystemInfo.bQuickDraw = SystemInfo.mbDragging = false;
		service = Robolectric.setupService(DeviceInfoExWallpaperService.class);
		prefs = service.getSharedPreferences(DeviceInfoExWallpaperService.SHARED_PREFS_NAME, 0);
		res = service.getResources();
	}

	@After
	public void destroyEngines() {
		for (DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e : engines) {
			e.onDestroy();
		}
	}

	protected String key(int id) {
		return res.getString(id);
	}

	/** Shows only the panels whose show/hide keys are given. */
	protected void showOnly(int... shown) {
		SharedPreferences.Editor e = prefs.edit();
		for (int id : new int[] { R.string.preference_key4, R.string.preference_key5, R.string.preference_key6,
				R.string.preference_key7, R.string.preference_key8, R.string.preference_key9,
				R.string.preference_key10, R.string.preference_key11, R.string.preference_key12 }) {
			e.putBoolean(key(id), false);
		}
		for (int id : shown) {
			e.putBoolean(key(id), true);
		}
		e.commit();
	}

	protected DeviceInfoExWallpaperService.DeviceInfoExEffectEngine engine() {
		DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e =
				(DeviceInfoExWallpaperService.DeviceInfoExEffectEngine) service.onCreateEngine();
		engines.add(e);
		return e;
	}

	/** A new renderer on the engine's settings, its GL surface made and sized. */
	protected DeviceInfoExRenderer renderer(DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e,
			RecordingGL gl, int width, int height) {
		DeviceInfoExRenderer r = new DeviceInfoExRenderer(res, new SystemInfo());
		r.mPrefs = e.prefs;
		r.onChangePreference(res, e.mSettingInfo);
		r.onSurfaceCreated(gl.gl, null);
		r.onSurfaceChanged(gl.gl, width, height);
		return r;
	}

	/** Draws until a redrawn frame shows what is asked (the renderer skips unchanged frames); the GL keeps that frame. */
	protected void frameUntil(DeviceInfoExRenderer r, RecordingGL gl, Predicate<RecordingGL> shows) {
		for (int i = 0; i < 400; i++) {
			gl.drawn.clear();
			if (r.onDrawFrame(gl.gl) == 1 && shows.test(gl)) {
				return;
			}
		}
		fail("not drawn; last frame: " + gl.text());
	}

	protected void frame(DeviceInfoExRenderer r, RecordingGL gl) {
		frameUntil(r, gl, g -> true);
	}
}
