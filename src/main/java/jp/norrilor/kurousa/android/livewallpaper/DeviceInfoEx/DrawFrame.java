package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.content.SharedPreferences;

/**
 * Base of the panels: the top-left corner (fx, fy) and size (fw, fh) on the z=15 plane, whether
 * the panel is shown, and the keys under which a dragged position is saved (portrait and _L).
 */
public class DrawFrame {
	protected float fx, fy, fw, fh;
	protected boolean mbShow;
	protected String msPrefKeyX, msPrefKeyY, msPrefKeyX_L, msPrefKeyY_L;

	public void init(float x, float y, float w, float h, boolean bShow) {
		fx = x;
		fy = y;
		fw = w;
		fh = h;
		mbShow = bShow;
	}

	/** Keeps a digit index within 0-9 for lstNum. */
	protected int safeOneNum(int n) {
		return Math.max(0, Math.min(9, n));
	}

	/** Whether (x, y) lies on this panel while it is shown. */
	public boolean isHit(float x, float y) {
		return mbShow && x >= fx && x <= fx + fw && y <= fy && y >= fy - fh;
	}

	public void move(float dx, float dy) {
		fx += dx;
		fy += dy;
	}

	public void savePosition(SharedPreferences.Editor editor, boolean bLandscape) {
		editor.putFloat(bLandscape ? msPrefKeyX_L : msPrefKeyX, fx);
		editor.putFloat(bLandscape ? msPrefKeyY_L : msPrefKeyY, fy);
	}
}
