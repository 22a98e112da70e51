/*
 * Preference screen built from the settings XML that reads and writes the wallpaper's named
 * preferences file, which the engines listen on; it also listens for changes while it exists and
 * gives the colour picker a black default.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class DeviceInfoExWallpaperSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener { // 環境設定画面を作るクラスとして使う時は、extends
											// PreferenceActivityで継承させる。
	RgbDialogPreference	ColorSelectDlg1;

	@Override
	protected void onCreate(Bundle savedInstanceState) { // プログラムの入り口
		super.onCreate(savedInstanceState);
		// This must come before addPreferencesFromResource so the widgets use the wallpaper's file
		// and not the default one.
		getPreferenceManager().setSharedPreferencesName(
				DeviceInfoExWallpaperService.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings); // どのXMLファイルを表示する？
		// PreferenceManagerは設定のデータ・設定画面を管理する
		// 入力値が変更した時にリスナで通知を受け取る設定
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		this.ColorSelectDlg1 = (RgbDialogPreference) findPreference("colorbar_key");
		this.ColorSelectDlg1.setDefault(Color.rgb(0, 0, 0));
	}

	// Activityが消える時に、Listenerも消す
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy to match the registration made in onCreate.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	// preference変更時
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
