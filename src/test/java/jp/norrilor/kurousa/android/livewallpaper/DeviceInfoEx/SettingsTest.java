/*
 * Opens the settings activity under Robolectric next to an engine made through the service, and
 * checks that each key the tests set has a preference on the screen, that a list choice and the
 * colour dialog's result reach the engine's mSettingInfo, and that Cancel leaves the stored colour
 * as it was. The colour dialog is reached by clicking its row in the list as a user does, and the
 * main looper is idled after each click so that dialog and preference callbacks run.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The settings screen that the wallpaper picker opens, and what reaches the running engine. */
public class SettingsTest extends WallpaperTestBase {

	@Test
	public void screenHasAPreferenceForEveryKeyTheEngineReadsAndAChoiceReachesTheEngine() {
		// The engine is made before the screen, so the changes made there have an engine to reach.
		DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e = engine();
		DeviceInfoExWallpaperSettings screen = Robolectric.setupActivity(DeviceInfoExWallpaperSettings.class);
		// The keys mix string resources and literal keys; the test fails naming the first one that
		// has no preference.
		for (String k : new String[] { key(R.string.preference_key), "duration", key(R.string.preference_key2), "colorbar_key",
				key(R.string.preference_key3), key(R.string.preference_key21), key(R.string.preference_key22),
				"DateTime_12Hour_key", "DateTime_ShowSec_key", "DateTime_Reverse_key", key(R.string.preference_key25),
				key(R.string.preference_CPUInterval), key(R.string.preference_BatteryInterval),
				key(R.string.preference_MemoryInterval), key(R.string.preference_SDCardFolder),
				key(R.string.preference_key4), key(R.string.preference_key5), key(R.string.preference_key6),
				key(R.string.preference_key7), key(R.string.preference_key8), key(R.string.preference_key9),
				key(R.string.preference_key10), key(R.string.preference_key11), key(R.string.preference_key12) }) {
			assertNotNull(k, screen.findPreference(k));
		}
		ListPreference arrangement = (ListPreference) screen.findPreference(key(R.string.preference_key21));
		assertEquals(res.getString(R.string.settings_title21), arrangement.getTitle());
		// The arrangement is 1 before any choice; after setValue the engine holds 2 at once, with
		// no looper idle in between.
		assertEquals(1, e.mSettingInfo.mnArrangement);
		arrangement.setValue("2");
		assertEquals(2, e.mSettingInfo.mnArrangement);
	}

	@Test
	public void colourDialogSavesOnOkAndKeepsTheColourOnCancel() {
		DeviceInfoExWallpaperService.DeviceInfoExEffectEngine e = engine();
		DeviceInfoExWallpaperSettings screen = Robolectric.setupActivity(DeviceInfoExWallpaperSettings.class);
		AlertDialog dialog = openColourDialog(screen);
		// at the default that the screen gives: black
		assertEquals(0, bar(dialog, R.id.SeekBarRed).getProgress() + bar(dialog, R.id.SeekBarGreen).getProgress()
				+ bar(dialog, R.id.SeekBarBlue).getProgress());
		bar(dialog, R.id.SeekBarRed).setProgress(200);
		bar(dialog, R.id.SeekBarGreen).setProgress(100);
		bar(dialog, R.id.SeekBarBlue).setProgress(50);
		// The preview swatch follows the bars as they move: 200, 100 and 50 give Color.rgb(200,
		// 100, 50).
		assertEquals(Color.rgb(200, 100, 50), ((ColorDrawable) dialog.findViewById(R.id.ColorView).getBackground()).getColor());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.rgb(200, 100, 50), prefs.getInt("colorbar_key", 0));
		// OK both stores the colour and hands it to the running engine.
		assertEquals(Color.rgb(200, 100, 50), e.mSettingInfo.mnColText);

		dialog = openColourDialog(screen);
		// Reopening starts the bars from the saved colour.
		assertEquals(200, bar(dialog, R.id.SeekBarRed).getProgress());
		bar(dialog, R.id.SeekBarRed).setProgress(10);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel drops the red of 10 and keeps the saved colour.
		assertEquals(Color.rgb(200, 100, 50), prefs.getInt("colorbar_key", 0));
	}

	/** Taps the text colour row, as a user does. */
	private static AlertDialog openColourDialog(DeviceInfoExWallpaperSettings screen) {
		RgbDialogPreference colour = (RgbDialogPreference) screen.findPreference("colorbar_key");
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by identity with the preference object, then clicked by position.
			if (list.getAdapter().getItem(i) == colour) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// getDialog gives the dialog the click opened.
		return (AlertDialog) colour.getDialog();
	}

	private static SeekBar bar(AlertDialog dialog, int id) {
		return (SeekBar) dialog.findViewById(id);
	}
}
