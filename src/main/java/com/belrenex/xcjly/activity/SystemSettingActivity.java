/*
 * Shows the app's settings screen and keeps each control in step with one private
 * SharedPreferences store. initViews opens the store first, then initSettingControls reads each
 * saved value (or its default when absent), sets the control to match, and attaches a listener
 * that writes any change back with commit. Audio and track recording are stored as booleans.
 * Autofocus interval, loop length, quality and track interval are ints picked through radio
 * groups, where each button maps to a fixed number. Version and video folder are shown as plain
 * text, and the title bar is set on every resume.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrenex.xcjly.R;
import com.belrenex.xcjly.utils.CommonUtils;

public class SystemSettingActivity  extends Activity {

	private CheckBox autoFocusBox,audioRecordBox,gjRecordBox;
	private RadioGroup autoFocusGroup,recordLoopGroup,recordQualityGroup,recordGjGroup;
	private TextView versionText,recordPathText;
	private SharedPreferences prefs;

	public void initViews()
	{
		// Must be assigned before initSettingControls, which reads and writes this store for every
		// control.
		prefs = getSharedPreferences("mt_xcjly", MODE_PRIVATE);
		initSettingControls();
		versionText = findViewById(R.id.settingTextVersion);
		versionText.setText("软件版本： " + CommonUtils.getVersionName(SystemSettingActivity.this));

		recordPathText = findViewById(R.id.recordVideoPath);
		recordPathText.setText("视频存放路径："+CommonUtils.APP_DIR);
		
	}
	
	public void initSettingControls(){
		audioRecordBox = findViewById(R.id.videoRecordAudioBox);
		// Defaults to true when the key has never been saved.
		boolean recordVoice = prefs.getBoolean("recordVoice", true);
		// Checked before the listener is attached, so loading the stored value does not trigger a
		// write back.
		audioRecordBox.setChecked(recordVoice);
		audioRecordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					prefs.edit().putBoolean("recordVoice", true).commit();
				}else{
					prefs.edit().putBoolean("recordVoice", false).commit();
				}
			}
		});
		
		autoFocusBox = findViewById(R.id.settingAutoFocus);
		boolean autoFocusBoolean = prefs.getBoolean("autoFocus", true);
		autoFocusBox.setChecked(autoFocusBoolean);
		// This listener uses autoFocusGroup, which is only assigned further down; that works
		// because it fires only on later user changes, after this method has returned.
		autoFocusBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					autoFocusGroup.setVisibility(RadioGroup.VISIBLE);
					prefs.edit().putBoolean("autoFocus", true).commit();
				}else{
					autoFocusGroup.setVisibility(RadioGroup.GONE);
					prefs.edit().putBoolean("autoFocus", false).commit();
				}
			}
		});
		
		autoFocusGroup = findViewById(R.id.autoFocusRadioGroup);
		// The initial setChecked above ran with no listener attached, so the group's starting
		// visibility has to be set here from the saved flag.
		if(autoFocusBoolean)
		{
			autoFocusGroup.setVisibility(RadioGroup.VISIBLE);
		}else{
			autoFocusGroup.setVisibility(RadioGroup.GONE);
		}
		
		final RadioButton autoF2S = findViewById(R.id.autoFRB2S);
		final RadioButton autoF5S = findViewById(R.id.autoFRB5S);
		final RadioButton autoF10S = findViewById(R.id.autoFRB10S);
		final RadioButton autoFNo = findViewById(R.id.autoFRBNo);
		// Interval in seconds, default 5, with -1 stored for the no-interval button; any other
		// saved value leaves no button checked.
		int autoFocusT = prefs.getInt("autoFocus_t", 5);
		if(autoFocusT!=-1){
			switch (autoFocusT) {
			case 2:
				autoF2S.setChecked(true);
				break;
			case 5:
				autoF5S.setChecked(true);
				break;
			case 10:
				autoF10S.setChecked(true);
				break;
			default:
				break;
			}
		}else{
			autoFNo.setChecked(true);
		}
		// Each button id maps to the same number the read above expects, e.g. autoFRB10S stores 10
		// and autoFRBNo stores -1.
		autoFocusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.autoFRB2S:
					prefs.edit().putInt("autoFocus_t", 2).commit();
					break;
				case R.id.autoFRB5S:
					prefs.edit().putInt("autoFocus_t", 5).commit();
					break;
				case R.id.autoFRB10S:
					prefs.edit().putInt("autoFocus_t", 10).commit();
					break;
				case R.id.autoFRBNo:
					prefs.edit().putInt("autoFocus_t", -1).commit();
					break;
				default:
					break;
				}
			}
		});
		
		
		recordLoopGroup = findViewById(R.id.recordLoopRadioGroup);
		final RadioButton loopRB5m = findViewById(R.id.rdLRB5m);
		final RadioButton loopRB10m = findViewById(R.id.rdLRB10m);
		final RadioButton loopRB15m = findViewById(R.id.rdLRB15m);
		// Default 5; a saved value other than 5, 10 or 15 leaves the group with nothing checked.
		int recordLoopT = prefs.getInt("recordloop_t", 5);
		switch (recordLoopT) {
		case 5:
			loopRB5m.setChecked(true);
			break;
		case 10:
			loopRB10m.setChecked(true);
			break;
		case 15:
			loopRB15m.setChecked(true);
			break;
		default:
			break;
		}
		recordLoopGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rdLRB5m:
					prefs.edit().putInt("recordloop_t", 5).commit();
					break;
				case R.id.rdLRB10m:
					prefs.edit().putInt("recordloop_t", 10).commit();
					break;
				case R.id.rdLRB15m:
					prefs.edit().putInt("recordloop_t", 15).commit();
					break;
				default:
					break;
				}
			}
		});
		
		
		recordQualityGroup = findViewById(R.id.recordQualityRadioGroup);
		final RadioButton recordRB10m = findViewById(R.id.rdQRB10m);
		final RadioButton recordRB6m = findViewById(R.id.rdQRB6m);
		final RadioButton recordRB4m = findViewById(R.id.rdQRB4m);
		// Default 10, with 6 and 4 as the other levels; the listener below writes these same three
		// numbers.
		int recordQuality = prefs.getInt("record_quality", 10);
		switch (recordQuality) {
		case 10:
			recordRB10m.setChecked(true);
			break;
		case 6:
			recordRB6m.setChecked(true);
			break;
		case 4:
			recordRB4m.setChecked(true);
			break;
		default:
			break;
		}
		
		recordQualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rdQRB10m:
					prefs.edit().putInt("record_quality", 10).commit();
					break;
				case R.id.rdQRB6m:
					prefs.edit().putInt("record_quality", 6).commit();
					break;
				case R.id.rdQRB4m:
					prefs.edit().putInt("record_quality", 4).commit();
					break;
				default:
					break;
				}
			}
		});
		
		
		// Toggling this box only saves the flag; unlike the autofocus box it does not show or hide
		// its radio group.
		gjRecordBox = findViewById(R.id.gjRecordBox);
		boolean gjRecordBoolean = prefs.getBoolean("recordGj", true);
		gjRecordBox.setChecked(gjRecordBoolean);
		gjRecordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					prefs.edit().putBoolean("recordGj", true).commit();
				}else{
					prefs.edit().putBoolean("recordGj", false).commit();
				}
			}
		});
		
		recordGjGroup = findViewById(R.id.recordGjRadioGroup);
		final RadioButton gjRB5m = findViewById(R.id.rdgj5m);
		final RadioButton gjRB10m = findViewById(R.id.rdgj10m);
		final RadioButton gjRB15m = findViewById(R.id.rdgj15m);
		// Buttons map to stored numbers as rdgj5m to 2, rdgj10m to 5 and rdgj15m to 8, so the
		// default 2 checks rdgj5m; the listener below writes the same mapping, and the two must
		// change together.
		int gjLoopT = prefs.getInt("recordgj_t", 2);
		switch (gjLoopT) {
		case 2:
			gjRB5m.setChecked(true);
			break;
		case 5:
			gjRB10m.setChecked(true);
			break;
		case 8:
			gjRB15m.setChecked(true);
			break;

		default:
			break;
		}
		recordGjGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rdgj5m:
					prefs.edit().putInt("recordgj_t", 2).commit();
					break;
				case R.id.rdgj10m:
					prefs.edit().putInt("recordgj_t", 5).commit();
					break;
				case R.id.rdgj15m:
					prefs.edit().putInt("recordgj_t", 8).commit();
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews, since every findViewById there searches it.
		setContentView(R.layout.system_setting_layout);
		initViews();

	}
	
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes back to the front, not just once on create.
		CommonUtils.initTitleBar(SystemSettingActivity.this, "软件设置", 0);
	}
	

}
