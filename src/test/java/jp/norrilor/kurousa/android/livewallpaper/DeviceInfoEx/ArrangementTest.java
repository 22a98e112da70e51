/*
 * Drives the renderer's touch and offset calls and checks three things: in free arrangement a
 * dragged panel is saved and redrawn where it was dropped; automatic arrangement or a fixed layout
 * ignores drags; and a blank page moves the panels off the middle page while a one-page home
 * screen keeps them. Touches are given in pixels and turned into plane coordinates with HALF_W and
 * HALF_H.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

/** Free arrangement by dragging, and the blank page, through the renderer's touches and offsets. */
public class ArrangementTest extends WallpaperTestBase {
	// what the camera shows of the panels' plane either side of the centre, 480 x 800
	private static final float HALF_H = 2 * (float) Math.tan(Math.toRadians(5)), HALF_W = HALF_H * 480 / 800;

	@Test
	public void dragSavesThePanelWhereItWasLeftAndTheNextSurfaceShowsItThere() {
		// Arrangement 2 is the only one for which DeviceInfoExEffect.onTouchEvent moves panels.
		prefs.edit().putString(key(R.string.preference_key21), "2").commit();
		showOnly(R.string.preference_key6);
		DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e = engine();
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(e, gl, 480, 800);
		frame(r, gl);
		float headerX = gl.find("TexAlphC").x, headerY = gl.find("TexAlphC").y;
		float x0 = e.mSettingInfo.mfCPUUsageX, y0 = e.mSettingInfo.mfCPUUsageY;

		drag(r, gl, e, x0 + 0.01f, y0 - 0.01f);
		// 48 of 480 px is a tenth of the width, 2 * HALF_W / 10, about 0.0210; 80 of 800 px
		// downward lowers y by 2 * HALF_H / 10, about 0.0350.
		float x1 = x0 + 48f / 480 * 2 * HALF_W, y1 = y0 - 80f / 800 * 2 * HALF_H;
		assertEquals(x1, prefs.getFloat("CPUUsageFrameX", 0), 1e-6f);
		assertEquals(y1, prefs.getFloat("CPUUsageFrameY", 0), 1e-6f);
		// The engine's settings hold the new position too, and the effect's onSurfaceChanged
		// rebuilds the frames from them.
		assertEquals(x1, e.mSettingInfo.mfCPUUsageX, 1e-6f);
		assertEquals(y1, e.mSettingInfo.mfCPUUsageY, 1e-6f);
		assertFalse(SystemInfo.mbDragging);

		r.onSurfaceChanged(gl.gl, 480, 800);
		frame(r, gl);
		// The header glyph moves by the same amount as the panel corner.
		assertEquals(headerX + x1 - x0, gl.find("TexAlphC").x, 1e-6f);
		assertEquals(headerY + y1 - y0, gl.find("TexAlphC").y, 1e-6f);
	}

	@Test
	public void automaticArrangementOrAFixedLayoutMovesNothing() {
		showOnly(R.string.preference_key6);
		// Each pass meets onTouchEvent's early return, so no position key is written.
		for (String arrangement : new String[] { "1", "2" }) {
			prefs.edit().putString(key(R.string.preference_key21), arrangement)
					.putBoolean(key(R.string.preference_key22), arrangement.equals("2")).commit();
			DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e = engine();
			RecordingGL gl = new RecordingGL(res);
			DeviceInfoExRenderer r = renderer(e, gl, 480, 800);
			drag(r, gl, e, e.mSettingInfo.mfCPUUsageX + 0.01f, e.mSettingInfo.mfCPUUsageY - 0.01f);
			assertFalse(prefs.contains("CPUUsageFrameX"));
		}
	}

	/** Presses at (x, y) on the panels' plane, moves 48 px right and 80 px down, checks the selection, releases. */
	private void drag(DeviceInfoExRenderer r, RecordingGL gl, DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e,
			float x, float y) {
		// Inverts onTouchEvent's mapping with no page shift: the plane point x = 0, y = 0 gives
		// pixel (240, 400).
		float px = (x / HALF_W + 1) / 2 * 480, py = (1 - y / HALF_H) / 2 * 800;
		r.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0), e.prefs);
		r.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, px + 48, py + 80, 0), e.prefs);
		// Only a press that selected a panel sets mbDragging; a frame drawn then shows the
		// selection rectangle.
		if (SystemInfo.mbDragging) {
			frame(r, gl);
			assertNotNull(gl.find("SelectRect"));
		}
		r.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, px + 48, py + 80, 0), e.prefs);
	}

	@Test
	public void blankPageKeepsThePanelsOnTheMiddleHomePage() {
		for (boolean blankPage : new boolean[] { true, false }) {
			prefs.edit().putBoolean(key(R.string.preference_key3), blankPage).commit();
			RecordingGL gl = new RecordingGL(res);
			DeviceInfoExRenderer r = renderer(engine(), gl, 480, 800);
			// At offset 0.5, pageShift's factor 0.5 - offset is 0, so the panels stay where they
			// were placed whether or not a blank page is on.
			r.OffsetsChanged(0.5f, 0);
			frame(r, gl);
			assertTrue(panelsOnScreen(gl));
			r.OffsetsChanged(1.0f, 0);
			frame(r, gl);
			for (RecordingGL.Drawn d : gl.drawn) {
				// the background stays; with a blank page the panels are two pages away
				assertTrue(d.name.startsWith("Texture") || (Math.abs(d.x) <= HALF_W) != blankPage);
			}
		}
	}

	@Test
	public void aSinglePageHomeScreenKeepsThePanelsOnIt() {
		prefs.edit().putBoolean(key(R.string.preference_key3), true).commit();
		DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e = engine();
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(e, gl, 480, 800);
		// a launcher with one page gives an offset step of 0
		e.onOffsetsChanged(0f, 0f, 0f, 0f, 0, 0);
		// pageShift at offset 0 is (mnPageNum - 1) * HALF_W with a blank page, so it is 0 only
		// when the page count is 1.
		r.OffsetsChanged(0f, 0);
		frame(r, gl);
		assertTrue(panelsOnScreen(gl));
	}

	/**
	 * True when every drawn object but the background lies within the screen's half width of the
	 * centre; an empty draw list passes.
	 */
	private static boolean panelsOnScreen(RecordingGL gl) {
		for (RecordingGL.Drawn d : gl.drawn) {
			if (!d.name.startsWith("Texture") && Math.abs(d.x) > HALF_W) {
				return false;
			}
		}
		return true;
	}
}
