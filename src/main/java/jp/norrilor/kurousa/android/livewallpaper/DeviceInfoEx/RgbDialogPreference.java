package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoEx;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A colour preference: a dialog with red, green and blue seek bars (0-255) and a preview of the
 * colour. It opens at the saved colour, or at the one given by setDefault; OK saves the colour as
 * an int under the preference's key, Cancel changes nothing.
 */
public class RgbDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private int mDefault;
	private View mColorView;
	private SeekBar mRed, mGreen, mBlue;

	public RgbDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.rgbdlg);
	}

	public void setDefault(int color) {
		mDefault = color;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		int color = getPersistedInt(mDefault);
		mColorView = view.findViewById(R.id.ColorView);
		mRed = bindSeekBar(view, R.id.SeekBarRed, Color.red(color));
		mGreen = bindSeekBar(view, R.id.SeekBarGreen, Color.green(color));
		mBlue = bindSeekBar(view, R.id.SeekBarBlue, Color.blue(color));
		mColorView.setBackgroundColor(getColor());
	}

	private SeekBar bindSeekBar(View view, int id, int value) {
		SeekBar bar = (SeekBar) view.findViewById(id);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(this);
		return bar;
	}

	private int getColor() {
		return Color.rgb(mRed.getProgress(), mGreen.getProgress(), mBlue.getProgress());
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mColorView.setBackgroundColor(getColor());
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		int color = getColor();
		if (positiveResult && callChangeListener(color)) {
			persistInt(color);
		}
	}
}
