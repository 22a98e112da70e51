package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Draws the wallpaper: the background, then the panels with the readings it feeds them. The
 * panels lie on the z=15 plane, where the renderer's camera shows mHalfW by mHalfH either side of
 * the centre.
 */
public class DeviceInfoExEffect {
	private DataManager3D mDm3D;
	private SettingInfo mSettingInfo;

	// Glyphs the panels index: lstNum, lstAlpha, lstMark1 and lstBars of the frames.
	private final ArrayList<Object3D> mLstNum = new ArrayList<Object3D>();
	private final ArrayList<Object3D> mLstAlpha = new ArrayList<Object3D>();
	private final ArrayList<Object3D> mLstMark1 = new ArrayList<Object3D>();
	private final ArrayList<Object3D> mLstBars = new ArrayList<Object3D>();
	private final Object3D[] mBack = new Object3D[5];
	private Object3D mSelectRect;

	private DeviceInfoExFrame mDeviceInfo;
	private ClockFrame mClock;
	private CpuFrame mCpu;
	private MemoryFrame mStorage, mSDCard, mRAM;
	private BatteryFrame mBattery;
	private TiltFrame mTilt;
	private CompassFrame mCompass;
	private DrawFrame[] mFrames;

	private float mHalfW, mHalfH;
	private DrawFrame mSelected;
	private float mTouchX, mTouchY;
	private int mSecCount;
	private long mCpuTotal, mCpuIdle;

	public void init(DataManager3D dm3D, SettingInfo si, SharedPreferences prefs) {
		mDm3D = dm3D;
		mSettingInfo = si;
		si.mfTextR = ((si.mnColText >> 16) & 0xff) / 255.0f;
		si.mfTextG = ((si.mnColText >> 8) & 0xff) / 255.0f;
		si.mfTextB = (si.mnColText & 0xff) / 255.0f;
		for (int i = 0; i < 10; i++) {
			mLstNum.add(glyph(6 + i));
		}
		mLstNum.add(glyph(79));		// ':'
		mLstNum.add(glyph(72));		// decimal point
		for (int i = 0; i < 26; i++) {
			mLstAlpha.add(glyph(18 + i));
		}
		// '%', degrees C, cursor, '-', degrees F
		for (int id : new int[] { 58, 73, 77, 80, 83 }) {
			mLstAlpha.add(glyph(id));
		}
		// The device info panel draws its cursor at the size given here.
		mLstAlpha.get(28).SetScale(0.004f * 0.6f, 0.008f * 0.6f);
		// '!' to '.'; 0 is a character with no glyph of its own, which draws nothing.
		for (int id : new int[] { 78, 0, 0, 0, 58, 0, 0, 0, 0, 0, 0, 72, 80, 72 }) {
			mLstMark1.add(id == 0 ? new Object3D() : glyph(id));
		}
		for (int i = 0; i < 20; i++) {
			mLstBars.add(glyph(100 + i));
		}
		float b = si.mnBackBrightness / 100.0f;
		for (int i = 0; i < 5; i++) {
			mBack[i] = new Object3D();
			dm3D.GetObject3DClone(1 + i, mBack[i]);
			mBack[i].SetColor(0, 0, 0);
			mBack[i].SetEmss(b, b, b);
		}
		mSelectRect = glyph(82);
	}

	/** A clone of object id in the text colour, drawn on top of the panels' page shift. */
	private Object3D glyph(int id) {
		Object3D o = new Object3D();
		mDm3D.GetObject3DClone(id, o);
		o.SetInitMatrix(false);
		o.SetColor(mSettingInfo.mfTextR, mSettingInfo.mfTextG, mSettingInfo.mfTextB);
		o.SetEmss(mSettingInfo.mfTextR, mSettingInfo.mfTextG, mSettingInfo.mfTextB);
		return o;
	}

	private Object3D icon() {
		Object3D o = glyph(44);
		o.SetScale(0.006f, 0.006f);
		return o;
	}

	public void onSurfaceChanged(GL11 gl, int w, int h) {
		// The renderer's camera: 10 degrees field of view, eye at z 17 when taller than wide, else 16.4.
		mHalfH = ((w < h) ? 2.0f : 1.4f) * (float) Math.tan(Math.toRadians(5.0));
		mHalfW = mHalfH * w / h;
		for (int i = 0; i < 5; i++) {
			// five bands over the whole screen, top to bottom
			mBack[i].SetScale(mHalfW * 2, mHalfH * 2 / 5);
			mBack[i].SetPos(0, mHalfH - mHalfH * (2 * i + 1) / 5, 15.0f);
		}
		SettingInfo s = mSettingInfo;
		boolean l = w > h;
		float gx = s.mfGridUnitX, gy = s.mfGridUnitY;
		mDeviceInfo = new DeviceInfoExFrame();
		mDeviceInfo.init(mDm3D, l ? s.mfDeviceInfoX_L : s.mfDeviceInfoX, l ? s.mfDeviceInfoY_L : s.mfDeviceInfoY,
				gx * 16, gy * 6, s.mbShowDeviceInfo, icon(), s);
		mClock = new ClockFrame();
		mClock.init(mDm3D, l ? s.mfDateTimeX_L : s.mfDateTimeX, l ? s.mfDateTimeY_L : s.mfDateTimeY,
				gx * 16, gy * 8, s.mbShowDateTime, icon(), s);
		mCpu = new CpuFrame();
		mCpu.init(mDm3D, l ? s.mfCPUUsageX_L : s.mfCPUUsageX, l ? s.mfCPUUsageY_L : s.mfCPUUsageY,
				gx * 10, gy * 7, s.mbShowCPUUsage, icon(), s);
		mStorage = new MemoryFrame();
		mStorage.init(mDm3D, l ? s.mfStorageUsageX_L : s.mfStorageUsageX, l ? s.mfStorageUsageY_L : s.mfStorageUsageY,
				gx * 10, gy * 4, s.mbShowStorageUsage, icon(), 0);
		mSDCard = new MemoryFrame();
		mSDCard.init(mDm3D, l ? s.mfSDCardUsageX_L : s.mfSDCardUsageX, l ? s.mfSDCardUsageY_L : s.mfSDCardUsageY,
				gx * 10, gy * 4, s.mbShowSDCardUsage, icon(), 1);
		mRAM = new MemoryFrame();
		mRAM.init(mDm3D, l ? s.mfRAMUsageX_L : s.mfRAMUsageX, l ? s.mfRAMUsageY_L : s.mfRAMUsageY,
				gx * 10, gy * 4, s.mbShowRAMUsage, icon(), 2);
		mBattery = new BatteryFrame();
		mBattery.init(mDm3D, l ? s.mfBatteryX_L : s.mfBatteryX, l ? s.mfBatteryY_L : s.mfBatteryY,
				gx * 6, gy * 7, s.mbShowBattery, icon(), s);
		mTilt = new TiltFrame();
		mTilt.init(mDm3D, l ? s.mfTiltX_L : s.mfTiltX, l ? s.mfTiltY_L : s.mfTiltY,
				gx * 6, gy * 6, s.mbShowTilt, icon());
		mCompass = new CompassFrame();
		mCompass.init(mDm3D, l ? s.mfCompassX_L : s.mfCompassX, l ? s.mfCompassY_L : s.mfCompassY,
				gx * 6, gy * 8, s.mbShowCompass, icon());
		mFrames = new DrawFrame[] { mDeviceInfo, mClock, mCpu, mStorage, mSDCard, mRAM, mBattery, mTilt, mCompass };
		mSelected = null;
		mSecCount = 0;
	}

	public void draw(GL11 gl, float offset, int w, int h, SystemInfo si) {
		// Flat objects at one depth: drawn in order, each blended over what lies below.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		for (Object3D back : mBack) {
			back.Draw(gl);
		}
		feed();
		gl.glLoadIdentity();
		gl.glTranslatef(pageShift(offset), 0, 0);
		if (mSelected != null) {
			mSelectRect.SetScale(mSelected.fw, mSelected.fh);
			mSelectRect.SetPos(mSelected.fx + mSelected.fw / 2, mSelected.fy - mSelected.fh / 2, 15.0f);
			mSelectRect.Draw(gl);
		}
		mDeviceInfo.Draw(gl, mLstNum, mLstAlpha, mLstMark1, si);
		mClock.Draw(gl, mLstNum, mLstAlpha);
		mCpu.Draw(gl, mLstNum, mLstAlpha);
		mStorage.Draw(gl, mLstNum, mLstAlpha, mLstBars);
		mSDCard.Draw(gl, mLstNum, mLstAlpha, mLstBars);
		mRAM.Draw(gl, mLstNum, mLstAlpha, mLstBars);
		mBattery.Draw(gl, mLstNum, mLstAlpha, mLstMark1);
		mTilt.Draw(gl, mLstNum, mLstAlpha);
		mCompass.Draw(gl, mLstNum, mLstAlpha);
	}

	/**
	 * With a blank page the panels stay on the middle home page: one screen width per page away
	 * from it. Without, nothing moves with the launcher's offset.
	 */
	private float pageShift(float offset) {
		return mSettingInfo.mbProvideBlankPage ? (0.5f - offset) * (mSettingInfo.mnPageNum - 1) * mHalfW * 2 : 0;
	}

	/** Readings: at the panels' first frame, then each second at their interval; tilt and heading every frame. */
	private void feed() {
		SettingInfo s = mSettingInfo;
		if (SystemInfo.bSecChanged || mSecCount == 0) {
			if (mSecCount % s.mnIntervalCPU == 0) {
				mCpu.SetLevel(readCpuUsage());
			}
			if (mSecCount % s.mnIntervalMemory == 0) {
				readMemory();
			}
			if (mSecCount % s.mnIntervalBattery == 0) {
				// -1 hides the battery rows while no broadcast has given a scale.
				int level = (SystemInfo.scale == 0) ? -1 : SystemInfo.level * 100 / SystemInfo.scale;
				mBattery.SetLevel(level, SystemInfo.temperature, SystemInfo.voltage,
						(SystemInfo.status == BatteryManager.BATTERY_STATUS_CHARGING) ? 1 : 0, s.mnUnitOfTemp);
			}
			mSecCount++;
		}
		mTilt.SetLevel(SystemInfo.tilt_enable, SystemInfo.ax, SystemInfo.ay, SystemInfo.az);
		mCompass.SetLevel(SystemInfo.magnetic_enable, SystemInfo.magnetic_degree);
	}

	/** CPU usage in % since the last call, from the first line of /proc/stat (idle and iowait are idle). */
	private int readCpuUsage() {
		String[] v = mDeviceInfo.ReadFile("/proc/stat").trim().split("\\s+");
		long total = 0, idle = 0;
		for (int i = 1; i < v.length; i++) {
			total += Long.parseLong(v[i]);
			if (i == 4 || i == 5) {
				idle += Long.parseLong(v[i]);
			}
		}
		long dTotal = total - mCpuTotal, dIdle = idle - mCpuIdle;
		mCpuTotal = total;
		mCpuIdle = idle;
		return (dTotal > 0) ? (int) ((dTotal - dIdle) * 100 / dTotal) : 0;
	}

	/** RAM from /proc/meminfo, storage of the data directory and of the SD card, all in KB. */
	private void readMemory() {
		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] v = line.split("\\s+");
				if (v[0].equals("MemTotal:")) {
					SystemInfo.mRAMTotal = Long.parseLong(v[1]);
				} else if (v[0].equals("MemFree:")) {
					SystemInfo.mRAMFree = Long.parseLong(v[1]);
				} else if (v[0].equals("Cached:")) {
					SystemInfo.mRAMCached = Long.parseLong(v[1]);
				} else if (v[0].equals("Buffers:")) {
					SystemInfo.mRAMBuffers = Long.parseLong(v[1]);
				}
			}
			br.close();
		} catch (Exception e) {
		}
		mRAM.SetLevel((int) (SystemInfo.mRAMTotal - SystemInfo.mRAMFree - SystemInfo.mRAMCached - SystemInfo.mRAMBuffers),
				(int) SystemInfo.mRAMTotal);

		long[] kb = statKB(Environment.getDataDirectory());
		SystemInfo.mMemoryTotal = kb[0];
		SystemInfo.mMemoryUsed = kb[1];
		mStorage.SetLevel((int) SystemInfo.mMemoryUsed, (int) SystemInfo.mMemoryTotal);

		String path = mSettingInfo.msSDCardPath;
		File dir = (path != null && path.length() > 0) ? new File(path)
				: Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						? Environment.getExternalStorageDirectory() : null;
		// 0 of 0 shows the SD card as unmounted.
		kb = (dir != null && dir.isDirectory()) ? statKB(dir) : new long[2];
		SystemInfo.mMemoryTotalEx = kb[0];
		SystemInfo.mMemoryUsedEx = kb[1];
		mSDCard.SetLevel((int) SystemInfo.mMemoryUsedEx, (int) SystemInfo.mMemoryTotalEx);
	}

	/** Total and used KB of the file system that holds dir; used is what apps can no longer have. */
	private static long[] statKB(File dir) {
		StatFs fs = new StatFs(dir.getPath());
		long size = fs.getBlockSizeLong();
		return new long[] { fs.getBlockCountLong() * size / 1024,
				(fs.getBlockCountLong() - fs.getAvailableBlocksLong()) * size / 1024 };
	}

	/**
	 * Free arrangement with the layout not fixed: a press selects the shown panel under it, moving
	 * drags it, and the release saves where it was left (portrait or _L keys).
	 */
	public void onTouchEvent(MotionEvent e, int w, int h, float offset, SharedPreferences prefs) {
		if (mSettingInfo.mnArrangement != 2 || mSettingInfo.mbFixLayout || mFrames == null) {
			return;
		}
		// The touch on the panels' plane, as the camera shows it.
		float x = (e.getX() * 2 / w - 1) * mHalfW - pageShift(offset);
		float y = (1 - e.getY() * 2 / h) * mHalfH;
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mSelected = null;
			for (DrawFrame f : mFrames) {
				// the last one drawn lies on top
				if (f.isHit(x, y)) {
					mSelected = f;
				}
			}
			SystemInfo.mbDragging = (mSelected != null);
		} else if (mSelected != null) {
			mSelected.move(x - mTouchX, y - mTouchY);
			if (e.getAction() == MotionEvent.ACTION_UP) {
				SharedPreferences.Editor editor = prefs.edit();
				mSelected.savePosition(editor, w > h);
				editor.apply();
				mSelected = null;
				SystemInfo.mbDragging = false;
			}
		}
		mTouchX = x;
		mTouchY = y;
	}
}
