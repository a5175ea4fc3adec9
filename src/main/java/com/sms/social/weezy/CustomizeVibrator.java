/*
 * Edits a vibration pattern in Android's Vibrator format (a start delay, then alternating on and
 * off times in ms) for normal or social notifications, chosen by the "social" extra. The UI shows
 * the pattern as three counts of fixed pulses (125, 250 and 500 ms) and one shared pause.
 * updateViews turns a stored pattern into seek bar positions and labels, and buildPattern turns
 * the labels back into a pattern. onStop saves the rebuilt pattern when patternChanged is set, and
 * the default pattern otherwise.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.VibratorApplyClickListener;
import unnamed.VibratorDurationListener;
import unnamed.VibratorToggleListener;

public class CustomizeVibrator extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Count bars hold ten steps per pulse; the text labels hold the values that buildPattern
	 * parses.
	 */
	private SeekBar shortSeek, mediumSeek, longSeek, pauseSeek;
	private TextView shortText, mediumText, longText;
	public TextView pauseText;
	/**
	 * Fixed pulse lengths; updateViews does not count a stored on-time that matches none of them.
	 */
	private int shortDuration = 125, mediumDuration = 250, longDuration = 500;
	public long[] vibrationPattern, defaultPattern;
	private boolean socialMode;
	public boolean patternChanged;
	private AdManager activityHelper;
	
	
	// ----- CALLBACKS -----
	
	public static void triggerBuildPattern(CustomizeVibrator activity) {
		activity.buildPattern();
	}
	
	
	// ----- FUNCTIONS -----
	
	private void buildPattern() {
		// pauseText always reads "N ms", so dropping the last three characters leaves N.
		int pause = Integer.valueOf(pauseText.getText().toString().substring(0, pauseText.getText().toString().length() - 3));
		int shortVibratorsCount = Integer.valueOf(shortText.getText().toString());
		int mediumVibratorsCount = Integer.valueOf(mediumText.getText().toString());
		int longVibratorsCount = Integer.valueOf(longText.getText().toString());
		
		// The length works out to 2 × total pulses. For example, 1 short and 1 medium pulse with a
		// 100 ms pause gives [0, 125, 100, 250].
		vibrationPattern = new long[1 + (shortVibratorsCount * 2) + (mediumVibratorsCount * 2) + (longVibratorsCount * 2) - 1]; // The "1 +" is the initial pause. -1 because we don't need the last useless pause duration.
		if (vibrationPattern.length > 0) {
			vibrationPattern[0] = 0;
			int i = 1;
			
			for (int k = 0; k < shortVibratorsCount; k++) {
				vibrationPattern[i] = shortDuration;
				// The pause after a pulse is written only while room remains, which drops the
				// final pause. In the example, ++i reaches 4 after the medium pulse, so nothing
				// more is written.
				if (++i < vibrationPattern.length) vibrationPattern[i++] = pause;
			}
			for (int k = 0; k < mediumVibratorsCount; k++) {
				vibrationPattern[i] = mediumDuration;
				if (++i < vibrationPattern.length) vibrationPattern[i++] = pause;
			}
			for (int k = 0; k < longVibratorsCount; k++) {
				vibrationPattern[i] = longDuration;
				if (++i < vibrationPattern.length) vibrationPattern[i++] = pause;
			}
		} else {
			// With no pulses at all the length is 0, and it is replaced by {0}: a zero delay with
			// no vibration.
			vibrationPattern = new long[1];
		}
	}
	
	private void updateViews() {
		int pause = 0;
		// The pause is taken from the first off time at index 2; a pattern with one pulse or none
		// shows a pause of 0.
		if (vibrationPattern.length > 2) 
			pause = (int) vibrationPattern[2];
		
		int shortVibratorsCount = 0;
		int mediumVibratorsCount = 0;
		int longVibratorsCount = 0;
		int i = 1;
		// i walks the on times at odd indices 1, 3, 5 and so on, while k only bounds the loop. For
		// example, the default {0, 250, 225, 250} gives two medium pulses and a 225 ms pause.
		for (int k = 0; k < vibrationPattern.length; k++) {
			if (i < vibrationPattern.length) {
				if (vibrationPattern[i] == shortDuration) shortVibratorsCount++; 
				else if (vibrationPattern[i] == mediumDuration) mediumVibratorsCount++; 
				else if (vibrationPattern[i] == longDuration) longVibratorsCount++;
				i += 2;
			}
		}
		if (pause == 225) pause = 220; // The pause seek bar works in steps of 10 ms
		
		// Count × 10 matches onProgressChanged, which divides by 10 to get the count back.
		shortSeek.setProgress(shortVibratorsCount * 10);
		mediumSeek.setProgress(mediumVibratorsCount * 10);
		longSeek.setProgress(longVibratorsCount * 10);
		pauseSeek.setProgress(pause / 10);
		
		shortText.setText(String.valueOf(shortVibratorsCount));
		mediumText.setText(String.valueOf(mediumVibratorsCount));
		longText.setText(String.valueOf(longVibratorsCount));
		// buildPattern strips this " ms" suffix when it parses the pause.
		pauseText.setText(String.valueOf(pause) + " ms");
	}
	
	
	// ----- OVERRIDDEN FUNCTIONS -----
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		activityHelper.rearrangeAd();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (AppDataStore.isNightMode(this)) {
			setTheme(R.style.Theme_AppCompat);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customize_vibrator);

		activityHelper = new AdManager(this, true);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(ChatList.accentColor));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		AppUtils.setSystemBarsColor(this, ChatList.accentColor);

		activityHelper.setBackgroundTint(ChatList.accentColor);
		
		LinearLayout vibratorLayout = (LinearLayout) this.findViewById(R.id.layout_vibrator);
		RadioGroup vibrateRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup_vibrator);
		RadioButton vibrateRadioCustom = (RadioButton) this.findViewById(R.id.radio_vibrator_custom);
		shortSeek = (SeekBar) this.findViewById(R.id.seekBar_vibrator_short);
		mediumSeek = (SeekBar) this.findViewById(R.id.seekBar_vibrator_medium);
		longSeek = (SeekBar) this.findViewById(R.id.seekBar_vibrator_long);
		pauseSeek = (SeekBar) this.findViewById(R.id.seekBar_vibrator_pause);
		shortText = (TextView) this.findViewById(R.id.txt__vibrator_short);
		mediumText = (TextView) this.findViewById(R.id.txt__vibrator_medium);
		longText = (TextView) this.findViewById(R.id.txt__vibrator_long);
		pauseText = (TextView) this.findViewById(R.id.txt__vibrator_pause);
		
		Intent intent = this.getIntent();
		if (intent.getBooleanExtra("social", false)) {
			socialMode = true;
		}
		
		// Loaded before the default is chosen so the two can be compared below.
		vibrationPattern = AppDataStore.getVibratorPattern(socialMode);
		if (!socialMode) { // Default pattern: 250ms on, 225ms off, 250ms on
			defaultPattern = new long[]{0, 250, 225, 250};
		} else {
			// The social default is a single 250 ms pulse with no pause.
			defaultPattern = new long[]{0, 250};
		}
		
		updateViews();
		
		// A stored pattern that differs from the default counts as custom: the custom controls are
		// shown and patternChanged makes onStop save the rebuilt pattern.
		if (!Arrays.equals(vibrationPattern, defaultPattern)) {
			patternChanged = true;
			vibratorLayout.setVisibility(View.VISIBLE);
			vibrateRadioCustom.setChecked(true);
		}

		((Button) this.findViewById(R.id.btn_test)).setOnClickListener(new VibratorApplyClickListener(this, vibrateRadioGroup, vibrateRadioCustom));
		
		vibrateRadioGroup.setOnCheckedChangeListener(new VibratorToggleListener(this, vibrateRadioCustom, vibratorLayout));
		
		shortSeek.setOnSeekBarChangeListener(this);
		mediumSeek.setOnSeekBarChangeListener(this);
		longSeek.setOnSeekBarChangeListener(this);
		// The pause bar has its own listener, so onProgressChanged only handles the three count
		// bars.
		pauseSeek.setOnSeekBarChangeListener(new VibratorDurationListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // Home button
			// There is no break, so super.onOptionsItemSelected still runs after finish.
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		activityHelper.hideAd();

		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 to 9 means no pulse; otherwise the tens give the count, so 37 shows 3.
		if (progress < 10) progress = 0;
		else progress /= 10;
		
		switch (seekBar.getId()) {
		case R.id.seekBar_vibrator_short:
			shortText.setText(String.valueOf(progress));
			break;
		case R.id.seekBar_vibrator_medium:
			mediumText.setText(String.valueOf(progress));
			break;
		case R.id.seekBar_vibrator_long:
			longText.setText(String.valueOf(progress));
		}
	}

	@Override
	protected void onResume() {
		activityHelper.onResume();

		super.onResume();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	protected void onStop() {
		if (patternChanged) {
			// The pattern is rebuilt from the labels, so a stored 225 ms pause is saved as 220 ms.
			buildPattern();
			AppDataStore.saveVibratorPattern(vibrationPattern, socialMode);
		} else {
			AppDataStore.saveVibratorPattern(defaultPattern, socialMode);
		}
		
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
