/*
 * Drives the wallpaper's renderer against a RecordingGL and reads back what each panel drew,
 * either as text rebuilt from the character textures or as named objects with their positions and
 * emission colours. Each test picks its panels through showOnly and the preferences, makes an
 * engine and a renderer joined to its settings, then draws frames until a redrawn frame shows what
 * it checks. Expected values come from the same sources the panels read: the system clock,
 * /proc/stat and /proc/meminfo, a shadowed StatFs and a battery intent sent as a broadcast.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

/** What each panel draws, through the renderer, the effect and the frames. */
public class PanelsTest extends WallpaperTestBase {

	@Test
	public void deviceInfoTypesTheWelcomeLineOnItsBottomRowThenScrollsItUp() {
		showOnly(R.string.preference_key4);
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(engine(), gl, 480, 800);
		// text() yields only characters that have a texture name, so the expected line has no
		// spaces; the frame kept is the first redrawn one where the whole line is typed.
		frameUntil(r, gl, g -> g.text().endsWith("WELCOMETODEVICEINFOEXLIVEWALLPAPER!"));
		// The y of the first W drawn, on the frame where typing finished, is the baseline to
		// measure the scroll from.
		float typedAt = gl.find("TexAlphW").y;
		frameUntil(r, gl, g -> g.find("TexAlphW").y != typedAt);
		// A positive difference means the row moved up; the first step after typing is 0.008 in
		// modelview units.
		assertEquals(0.008f, gl.find("TexAlphW").y - typedAt, 1e-6f);
	}

	/**
	 * RecordingGL.clientMemory throws if a Buffer pointer is passed while an array or element
	 * buffer is still bound, so two recorded draws mean the second, client-array draw found no
	 * buffer left bound by the first.
	 */
	@Test
	public void anObjectDrawnFromArraysAfterABufferedOneReadsNoBuffer() {
		RecordingGL gl = new RecordingGL(res);
		DataManager3D dm3D = new DataManager3D(res);
		dm3D.SetGL(gl.gl);
		dm3D.Add3DObject(1, R.array.Vert00, R.array.index00, R.array.Texture01, true);
		Object3D buffered = new Object3D();
		dm3D.GetObject3DClone(1, buffered);
		Object3D arrays = new Object3D();
		arrays.SetUseVertexBuffer(false);
		// One triangle: three vertices of three floats, three indices and zeroed normals.
		arrays.SetVertexBuffer(new float[] { 0, 0, 0, 1, 0, 0, 0, 1, 0 }, 9);
		arrays.SetIndexBuffer(new short[] { 0, 1, 2 }, 3);
		arrays.SetNormalBuffer(new float[9], 9);
		// The buffered object is drawn first so that any binding it leaves is still in place when
		// the array object draws.
		buffered.Draw(gl.gl);
		arrays.Draw(gl.gl);
		assertEquals(2, gl.drawn.size());
	}

	@Test
	public void dateTimeShowsTheCurrentTimeAndDateAsSet() {
		showOnly(R.string.preference_key5);
		// The defaults: 24-hour time, seconds shown, month before day.
		assertClock(false, true, false);
		prefs.edit().putBoolean("DateTime_12Hour_key", true).putBoolean("DateTime_ShowSec_key", false)
				.putBoolean("DateTime_Reverse_key", true).commit();
		assertClock(true, false, true);
	}

	/**
	 * A new engine and renderer are made for each call so that preferences changed since the last
	 * call are read through onChangePreference; the clock is read before and after the frame
	 * because a second can tick while it draws, and the text must match one of the two.
	 */
	private void assertClock(boolean h12, boolean seconds, boolean reverse) {
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(engine(), gl, 480, 800);
		Calendar before = Calendar.getInstance();
		frame(r, gl);
		Calendar after = Calendar.getInstance();
		List<String> expected = Arrays.asList(clock(before, h12, seconds, reverse), clock(after, h12, seconds, reverse));
		assertTrue(gl.text() + " not in " + expected, expected.contains(gl.text()));
	}

	/** The colon between hours and minutes blinks: shown on even seconds. */
	private static String clock(Calendar c, boolean h12, boolean seconds, boolean reverse) {
		int hour = c.get(Calendar.HOUR_OF_DAY), second = c.get(Calendar.SECOND);
		String amPm = "";
		if (h12) {
			// AM or PM goes on its own line at the very end of the text.
			amPm = (hour >= 12) ? "\nPM" : "\nAM";
			// Hours 0 and 12 both show as 12; 13 shows as 1.
			hour = (hour % 12 == 0) ? 12 : hour % 12;
		}
		// Example: at 13:05:07, with MONTH+1 = 3, DAY_OF_MONTH = 4 and weekday THU, h12 on,
		// seconds on and reverse off, this gives "DATETIME\n0105\n:07\n03/04THU\nPM"; the colon is
		// missing because 7 is odd.
		return "DATETIME\n" + String.format("%02d", hour) + ((second % 2 == 0) ? ":" : "")
				+ String.format("%02d", c.get(Calendar.MINUTE))
				+ (seconds ? String.format("\n:%02d", second) : "") + "\n"
				+ String.format(reverse ? "%2$02d/%1$02d" : "%1$02d/%2$02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
				+ new SimpleDateFormat("EEE", Locale.US).format(c.getTime()).toUpperCase(Locale.US) + amPm;
	}

	@Test
	public void cpuPanelShowsTheUsageFromProcStat() throws IOException {
		showOnly(R.string.preference_key6);
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(engine(), gl, 480, 800);
		// /proc/stat changes while the frame draws, so the shown usage only has to fall between
		// the readings taken before and after.
		int before = usageSinceBoot();
		frame(r, gl);
		int after = usageSinceBoot();
		String text = gl.text();
		assertTrue(text, text.startsWith("CPU\nCURRENTHISTORY\n") && text.endsWith("%"));
		// The last line holds the number before the trailing '%'.
		int shown = Integer.parseInt(text.substring(text.lastIndexOf('\n') + 1, text.length() - 1));
		assertTrue(shown + " from " + before + ", " + after, Math.min(before, after) <= shown && shown <= Math.max(before, after));
		// The history bar's texture index is the usage rounded to tens: 34 gives (34+5)/10 = 3, 35
		// gives 4.
		assertNotNull(gl.find("CpuMHist" + (shown + 5) / 10));
	}

	/** A first sample has no earlier one: the usage since boot, iowait counted as idle. */
	private static int usageSinceBoot() throws IOException {
		// The first line is the aggregate "cpu" row, so v[0] is its label and v[4] and v[5] are
		// idle and iowait.
		String[] v = Files.readAllLines(Paths.get("/proc/stat")).get(0).trim().split("\\s+");
		long total = 0;
		for (int i = 1; i < v.length; i++) {
			total += Long.parseLong(v[i]);
		}
		// Busy time is the total minus idle and iowait, as a whole percent rounded down: total
		// 1000, idle 600 and iowait 50 give 35.
		return (int) ((total - Long.parseLong(v[4]) - Long.parseLong(v[5])) * 100 / total);
	}

	@Test
	public void storageSdCardAndRamPanelsShowUsedFreeAndTotal() throws IOException {
		// 4000 KB, of which apps can still have 1000
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
		// The folder does not exist, so the SD card panel shows -UNMOUNTED- instead of figures.
		prefs.edit().putString(key(R.string.preference_SDCardFolder), "/no/such/folder").commit();
		showOnly(R.string.preference_key7, R.string.preference_key8, R.string.preference_key9);
		RecordingGL gl = new RecordingGL(res);
		frame(renderer(engine(), gl, 480, 800), gl);
		String text = gl.text();
		// Used is 3000 of 4000 KB, so 75%; free is the 250 available blocks (1000 KB) rather than
		// the 300 free ones, which would show 1.2MB; sizes are shown in MB of 1000 KB.
		assertTrue(text, text.startsWith("STORAGEUSAGE\n75%\nUSAGE3.0MBFREE1.0MB\nTOTAL4.0MB\nSD-CARDUSAGE\n-UNMOUNTED-\nRAMUSAGE\n"));
		assertNotNull(gl.find("MemBar15"));
		long ram = 0;
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemTotal:")) {
				// MemTotal is in kB, the second field of its line.
				ram = Long.parseLong(line.split("\\s+")[1]);
			}
		}
		// in tenths of the unit, as the panel draws them
		String total = (ram >= 1000000) ? ram / 1000000 + "." + ram / 100000 % 10 + "GB" : ram / 1000 + "." + ram / 100 % 10 + "MB";
		// For a MemTotal of 3987654 kB the RAM panel, drawn last, ends TOTAL3.9GB; for 812345 kB
		// it ends TOTAL812.3MB.
		assertTrue(text, text.endsWith("\nTOTAL" + total));
	}

	@Test
	public void batteryRowsShowOnceABroadcastHasComeInTheUnitSet() {
		showOnly(R.string.preference_key10);
		DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e = engine();
		RecordingGL gl = new RecordingGL(res);
		DeviceInfoExRenderer r = renderer(e, gl, 480, 800);
		frame(r, gl);
		// Before any broadcast only the panel's title is drawn.
		assertEquals("BATTERY", gl.text());
		// The engine is made visible before the intent is sent, the order this test keeps for the
		// broadcast to reach the panel's data.
		e.onVisibilityChanged(true);
		service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 285).putExtra(BatteryManager.EXTRA_VOLTAGE, 3800)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// Idling the main looper delivers the queued broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		frameUntil(r, gl, g -> g.text().contains("LEVEL"));
		String text = gl.text();
		// Level 50 of scale 100 shows 50%; a temperature of 285 tenths shows 28.5 ℃; voltage 3800
		// shows 3800MV.
		assertTrue(text, text.contains("\n50%\nTEMP28.5\n\u2103\nVOLT3800MV\nCHARGING"));
		assertNotNull(gl.find("Battery5"));
		prefs.edit().putString(key(R.string.preference_key25), "1").commit();
		// With unit "1" the same temperature is shown in Fahrenheit: 28.5 × 9/5 + 32 = 83.3 ℉,
		// picked up on a later redrawn frame.
		frameUntil(r, gl, g -> g.text().contains("TEMP83.3\n\u2109"));
	}

	@Test
	public void backgroundTextColourAndShownPanelsFollowTheSettings() throws IOException {
		prefs.edit().putString(key(R.string.preference_key), "1").putInt("duration", 40).putInt("colorbar_key", 0x00ff00)
				.putBoolean(key(R.string.preference_key12), false).commit();
		RecordingGL gl = new RecordingGL(res);
		frame(renderer(engine(), gl, 480, 800), gl);
		InputStream in = res.openRawResource(R.raw.tech1_r);
		byte[] red = new byte[in.available()];
		in.read(red);
		// The last image uploaded must begin with the bytes of R.raw.tech1_r.
		assertArrayEquals(red, Arrays.copyOf(gl.texture, red.length));
		// The first five objects drawn are background textures, all with a grey emission of 0.4.
		for (int i = 0; i < 5; i++) {
			assertTrue(gl.drawn.get(i).name.startsWith("Texture"));
			assertArrayEquals(new float[] { 0.4f, 0.4f, 0.4f, 1f }, gl.drawn.get(i).emission, 1e-6f);
		}
		// Text colour 0x00ff00 becomes emission (0, 1, 0, 1): each channel is its byte over 255.
		assertArrayEquals(new float[] { 0f, 1f, 0f, 1f }, gl.find("TexAlphT").emission, 1e-6f);
		assertTrue(gl.text().contains("TILT"));
		// With preference_key12 false the COMPASS title is gone, while TILT, left at its default,
		// is still drawn.
		assertFalse(gl.text().contains("COMPASS"));
	}
}
