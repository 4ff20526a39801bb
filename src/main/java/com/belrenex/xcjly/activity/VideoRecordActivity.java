/*
 * Records camera video to MP4 files with a live SurfaceView preview and starts a new file each
 * time the configured loop interval passes. The surface callbacks open the camera and start the
 * preview and periodic autofocus. startRecord hands the unlocked camera to a MediaRecorder and
 * starts a one-second timer; its ticks reach the main thread through the handler, which updates
 * the elapsed time and file size or calls stopRecord("loop"). stopRecord("loop") keeps the camera
 * and posts startRecord three seconds later, while any other stop releases the camera. Settings
 * come from the "mt_xcjly" preferences, which onCreate loads before initViews reads them.
 */
package com.belrenex.xcjly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrenex.xcjly.R;
import com.belrenex.xcjly.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ---用Surfaceview实现拍摄的预览
 */
public class VideoRecordActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	private MediaRecorder recorder;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	ImageView stopImageBtn, startImageBtn;
	private Button startButton, switchButton;
	private TextView timeText, sizeText, qualityText, loopText;
	private Timer loopTimer, focusTimer;
	/**
	 * Root folder for recordings; createOutputFile adds a year-month subfolder under it.
	 */
	public static final String saveDir = CommonUtils.APP_DIR;
	private Camera camera;
	/**
	 * Path of the segment being written; the handler reads it for the size display and stopRecord
	 * reads it for the media scan. It is null when createOutputFile failed.
	 */
	private String videoPath = "";
	private SharedPreferences prefs;

	/**
	 * Formats whole seconds as mm:ss. For example, 7 gives 00:07, 45 gives 00:45, and 125 gives
	 * min 2 and second 5, so 02:05. Values of 3600 or more reach the last branch and return an
	 * empty string.
	 */
	public static String formatTime(int time) {
		String result = "";
		if(time < 10) {
			result = "00:0" + time;
		} else if(time >= 10 && time < 60) {
			result = "00:" + time;
		} else if(time < 3600) {
			int second = time % 60;
			int min = time / 60;
			String minStr = "";
			System.out.println(second + "--" + min);
			if(min < 10) {
				minStr = "0" + min;
			} else if(min >= 10 && min < 60) {
				minStr = min + "";
			}
			String secondStr = "";

			if(second < 10) {
				secondStr = "0" + second;
			} else {
				secondStr = second + "";
			}
			result = minStr + ":" + secondStr;
		} else {
			System.out.println("超长时间！！！");
		}
		System.out.println(result);
		return result;
	}

	/**
	 * Runs on the main thread, so the timer thread's ticks can touch views and the recorder here.
	 * Message 0 carries the formatted time and refreshes the time and the current file size;
	 * message 1 ends the current segment in loop mode.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					/** 录制时间 */
					timeText.setText(msg.obj + "");
					String size = CommonUtils.formatFileSize(CommonUtils.getFileSize(new File(videoPath)));
					sizeText.setText("视频大小：" + size);
					break;
				case 1:
					/** 结束这一录制 */
					stopRecord("loop");
					break;
			}
		}
	};
	// 1：下次切换到前置摄像头，0：下次切换到后置摄像头
	private int cameraFacing = 1;

	/**
	 * Binds views and listeners and shows the saved loop interval and quality, so prefs must
	 * already be set. Quality 10 shows as 超清, 6 as 高清 and any other value as 普通; startRecord uses
	 * the same value as the bit rate in units of 1024*1024.
	 */
	private void initViews() {
		stopImageBtn = findViewById(R.id.newStopBtn);
		startImageBtn = findViewById(R.id.newStartBtn);
		stopImageBtn.setOnClickListener(this);
		startImageBtn.setOnClickListener(this);
		startButton = findViewById(R.id.start);
		switchButton = findViewById(R.id.switchBtn);
		switchButton.setVisibility(View.GONE);
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(camera != null) {
					switchCamera();
				}
			}
		});
		sizeText = this.findViewById(R.id.videoSize);
		// Defaults to 5 minutes when unset, the same default that startLoopTimer uses to cut
		// segments.
		int recordLoop = prefs.getInt("recordloop_t", 5);
		loopText = this.findViewById(R.id.videoOneTime);
		loopText.setText("循环录制间隔：" + recordLoop + " 分钟");
		qualityText = this.findViewById(R.id.videoQuality);
		int quality = prefs.getInt("record_quality", 10);
		if(quality == 10) {
			qualityText.setText("画质：超清");
		} else if(quality == 6) {
			qualityText.setText("画质：高清");
		} else {
			qualityText.setText("画质：普通");
		}
		timeText = this.findViewById(R.id.videoTime);
		surfaceView = this.findViewById(R.id.recordSurfaceview);
		SurfaceHolder holder = surfaceView.getHolder();// 取得holder
		holder.addCallback(this); // holder加入回调接口
		// Push-buffer surfaces are what camera preview needed on older Android versions; newer
		// versions set the type automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 点击预览画面时手动聚焦
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(camera != null) {
					try {
						camera.autoFocus(new Camera.AutoFocusCallback() {
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
							}
						});
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 返回格式化的文件名
	 *
	 * @param flag "M" 返回年月，其他返回日时分秒
	 * @return
	 */
	public String formatFileName(String flag) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;

		SimpleDateFormat formatter = new SimpleDateFormat("dd日HH时mm分ss秒");
		String retStrFormat = formatter.format(calendar.getTime());
		String addStr = "";
		if(flag.equals("M")) {// 月的格式
			addStr = year + "年" + month + "月";
		} else {
			addStr = retStrFormat;
		}
		return addStr;
	}

	/**
	 * Creates a new focus timer on each call, and surfaceCreated calls it each time the surface
	 * appears. When autoFocus is on (default true), the timer focuses every autoFocus_t seconds
	 * (default 5) after a one-second delay. A stored interval of 0 or less makes Timer.schedule
	 * throw IllegalArgumentException.
	 */
	public void startAutoFocus() {
		boolean autoFocus = prefs.getBoolean("autoFocus", true);
		focusTimer = new Timer();
		if(autoFocus) {
			int focusInterval = prefs.getInt("autoFocus_t", 5);
			focusTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 定时聚焦一次
					if(camera != null) {
						try {
							camera.autoFocus(new Camera.AutoFocusCallback() {
								@Override
								public void onAutoFocus(boolean success, Camera camera) {
								}
							});
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 1000, focusInterval * 1000);
		}
	}

	/**
	 * 录制时间递增，如果超过配置的时间，则切换下一文件开始录制 采用定时器方式实现
	 *
	 * @param flag  具体值为"--" 或 "++",表示时间是递减还是递增
	 * @param rtime 开始录制的时间点
	 */
	public void startLoopTimer(final String flag, int rtime) {
		//获取设置的录制循环时间
		final int loopMins = prefs.getInt("recordloop_t", 5);
		loopTimer = new Timer();
		loopTimer.schedule(new TimerTask() {
			int currentRecordTime = rtime;

			@Override
			public void run() {
				if(flag.equals("--")) {
					currentRecordTime--;
				} else {
					currentRecordTime++;
					if(currentRecordTime >= loopMins * 60) {
						System.out.println("停止这一时段的录制----延迟3s开始下一个--600---");
						handler.obtainMessage(1, null).sendToTarget();
					}
				}
				// In count-down mode this keeps negative values off the screen; in count-up mode
				// it always holds.
				if(currentRecordTime >= 0) {
					//界面上的录制时间
					handler.obtainMessage(0, formatTime(currentRecordTime)).sendToTarget();
				}
			}
		}, 1000, 1000);
	}

	@SuppressLint("SimpleDateFormat")
	public String createOutputFile() {
		// 创建视频目录,同时返回文件路径
		String dirName = saveDir + formatFileName("M") + "/";
		String fileName = dirName + formatFileName("A") + ".mp4";
		File file = new File(dirName);
		try {
			if(!file.exists()) {
				file.mkdirs();
				file.createNewFile();
			}
		} catch(IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			return null;
		}
		return fileName;
	}

	/**
	 * 停止录制，requestFrom 为 "loop" 时 3s 后开始下一段录制，否则释放摄像头
	 *
	 * @param requestFrom
	 */
	public void stopRecord(String requestFrom) {
		// Restores the start-state buttons; onPause reads this tag and the start image's
		// visibility to tell whether recording is active.
		startImageBtn.setVisibility(View.VISIBLE);
		stopImageBtn.setVisibility(View.GONE);
		startButton.setTag("start");
		startButton.setText("开始");
		startButton.setBackground(this.getResources().getDrawable(R.drawable.start_btn));
		Toast.makeText(this, "结束录制", Toast.LENGTH_SHORT).show();
		// Stops further ticks for this segment, so no more stop or time messages are scheduled.
		if(loopTimer != null) {
			loopTimer.cancel();
		}
		// recorder is null when nothing is recording, so a repeated stop skips this block. The
		// finished file is passed to the media scanner so that MediaStore queries, such as the one
		// in VideosIconActivity, can list it.
		if(recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
			CommonUtils.scanMediaRecursively(new File(videoPath), this);
		}
		if(requestFrom.equals("loop")) {
			// 停3s 开始下一个录制; the wait is posted, so the main thread keeps running meanwhile.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startRecord();
				}
			}, 3000);
		} else {
			// A user stop releases the camera; a loop restart keeps it for the next segment.
			if(camera != null) {
				camera.release();
				this.camera = null;
			}
		}
	}

	/**
	 * Configures a fresh MediaRecorder in the order it requires: sources, then output format, then
	 * encoders, size and bit rate, then preview surface and output file, and finally prepare and
	 * start. surfaceHolder must already be set by a surface callback.
	 */
	public void startRecord() {
		startImageBtn.setVisibility(View.GONE);
		stopImageBtn.setVisibility(View.VISIBLE);
		startButton.setTag("stop");
		startButton.setText("停止");
		startButton.setBackground(this.getResources().getDrawable(R.drawable.stop_btn));
		Toast.makeText(this, "开始录制", Toast.LENGTH_SHORT).show();
		recorder = new MediaRecorder();
		if(camera != null) {
			// The camera must be unlocked before MediaRecorder can take it over through setCamera.
			camera.unlock();
			recorder.setCamera(camera);
		}
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// 设置从麦克风采集声音
		boolean needVoice = prefs.getBoolean("recordVoice", true);
		// The audio source and the audio encoder below both depend on recordVoice, so they are
		// always set together or not at all.
		if(needVoice) {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		}
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setVideoSize(1920, 1080);// 设置使用1080P分辨率
		int quality = prefs.getInt("record_quality", 10);
		// For example, quality 10 gives 10*1024*1024 = 10485760 bits per second.
		recorder.setVideoEncodingBitRate(quality * 1024 * 1024);// 默认 10 Mb
		if(needVoice) {
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		// 设置这个才回显示画面
		recorder.setPreviewDisplay(surfaceHolder.getSurface());// 预览
		// Null here if the folder could not be made.
		videoPath = createOutputFile();
		recorder.setOutputFile(videoPath);// 文件路径
		try {
			recorder.prepare();
			recorder.start(); // Recording is now started
			// The loop timer starts only after a successful start and counts up from zero.
			startLoopTimer("++", 0);
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "请在权限管理赋予【声音录制权限】", Toast.LENGTH_SHORT).show();
			// A failed start frees the recorder, so leaving the screen does not stop it, leaves no
			// partial file behind (there is no path if the folder could not be made) and closes
			// the screen.
			recorder.release();
			recorder = null;
			if(videoPath != null) {
				File file = new File(videoPath);
				if(file.exists()) {
					file.delete();
				}
			}
			this.finish();
		}
	}

	/**
	 * 切换摄像头
	 */
	public void switchCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for(int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraFacing == 1) {
				//切换到前置摄像头
				if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					camera.stopPreview();
					camera.release();
					camera = null;
					camera = Camera.open(i);
					try {
						camera.setPreviewDisplay(surfaceHolder);
					} catch(IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();
					cameraFacing = 0;
					return;
				}
			} else {
				//后置摄像头
				if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					camera.stopPreview();
					camera.release();
					camera = null;
					camera = Camera.open(i);
					try {
						camera.setPreviewDisplay(surfaceHolder);
					} catch(IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();
					cameraFacing = 1;
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.start:
				try {
					startRecord();
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.newStartBtn:
				try {
					startRecord();
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.newStopBtn:
				try {
					stopRecord("");
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent window format is commonly set so that the SurfaceView camera preview shows
		// correctly behind the window.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.record_layout);
		Log.i(this.getClass().getSimpleName(), "onCreate----");
		// Keeps the screen on while this screen is visible, so recording is not interrupted by the
		// display sleeping.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		prefs = this.getSharedPreferences("mt_xcjly", MODE_PRIVATE);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loopTimer != null) {
			loopTimer.cancel();
		}
		if(focusTimer != null) {
			focusTimer.cancel();
		}
	}

	/**
	 * Activity 即将停止,退到后台的时候,自动结束录制
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving stops recording, so a next segment still waiting for its start is dropped too.
		handler.removeCallbacksAndMessages(null);
		// Both checks test whether recording is active. After the first stopRecord the start image
		// is visible again, so the second check does not stop twice.
		String tag = (String) startButton.getTag();
		if(tag.equals("stop")) {
			stopRecord("");
		}
		if(startImageBtn.getVisibility() == View.GONE) {
			stopRecord("");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(this.getClass().getSimpleName(), "surfaceCreated----");
		surfaceHolder = holder;
		camera = Camera.open(0);
		if(camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch(IOException e) {
				e.printStackTrace();
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			startAutoFocus();
			if(camera != null) {
				camera.startPreview();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(this.getClass().getSimpleName(), "surfaceDestroyed----");
		recorder = null;
		// The camera opened in surfaceCreated is freed here, so the next surfaceCreated can open it again.
		if(camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
