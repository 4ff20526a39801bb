/*
 * Shows a grid of the videos MediaStore has indexed under a folder passed in the intent, newest
 * first. Each onResume starts a background thread that runs loadVideos. loadVideos builds one map
 * per existing file with its path, names, formatted size and duration, thumbnail path and decoded
 * bitmap. The result is posted to the handler, which swaps it into videoList and the adapter on
 * the main thread. Clicking a cell opens that entry's filePath.
 */
package com.belrenex.xcjly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belrenex.xcjly.R;
import com.belrenex.xcjly.adapter.VideoGridAdapter;
import com.belrenex.xcjly.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideosIconActivity extends Activity {
	File videoDir;
	private List<Object> videoList = new ArrayList<Object>();
	private VideoGridAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// A null result, from a failed query, becomes an empty list. The message's what value is
		// not checked.
		public void handleMessage(Message msg) {
			// The list is built apart and taken over here on the main thread, so a click never indexes one being filled.
			videoList = msg.obj == null ? new ArrayList<Object>() : (List<Object>) msg.obj;
			adapter.setItems(videoList);
		}
	};

	/**
	 * Returns null if the query cursor is null; otherwise it returns a list that may be empty.
	 * With sync true it first asks MediaStore to make the micro thumbnail so that the thumbnail
	 * query can find it. The async path passes false, so videos with no stored thumbnail get an
	 * empty path and a null image.
	 */
	private List<Object> loadVideos(boolean sync) {
		List<Object> videos = new ArrayList<Object>();
		String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };
		String[] mediaColumns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE };
		String selection = MediaStore.Video.Media.DATA + " like ?";
		// The trailing /% makes this a path prefix match, so files in subfolders match too.
		String whereArgs[] = { videoDir.getAbsolutePath() + "/%" };
		Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns,
				selection, whereArgs, MediaStore.Video.Media.DATE_MODIFIED + " desc");
		if(cursor == null) {
			return null;
		}
		if(cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
				Map<String, Object> map = new HashMap<String, Object>();
				if(sync) {
					MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
				}
				// One extra query per video; it finds the stored thumbnail row by the video's id.
				Cursor thumbCursor = this.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
				String pathString = "";
				if(thumbCursor.moveToFirst()) {
					int dataColumn = thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
					pathString = thumbCursor.getString(dataColumn);// 这个就是视频小的缩略图地址
				}
				if(thumbCursor != null) {
					thumbCursor.close();
				}
				String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
				String size = CommonUtils.formatFileSize((cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
				// An empty path means no thumbnail row was found. smallImage is set to null here
				// but is then overwritten with the empty string below.
				if("".equals(pathString)) {
					map.put("smallImage", null);
					map.put("image", null);
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(pathString);
					map.put("image", bitmap);
				}
				map.put("filePath", filePath);
				map.put("smallImage", pathString);
				map.put("fileName", name);
				map.put("title", title);
				map.put("size", size);
				map.put("duration", CommonUtils.formatDuration(duration));
				map.put("imageId", id);
				// Rows whose file is gone from disk are skipped, since MediaStore can still list
				// files that were deleted.
				File file = new File(filePath);
				if(file.exists()) {
					videos.add(map);
				}
			} while(cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return videos;
	}

	/**
	 * The adapter starts with the initial empty list. The click listener reads videoList at click
	 * time, so it indexes whichever list the handler last installed.
	 */
	public void initGridView() {
		GridView gridView = this.findViewById(R.id.videosIconGridView);
		adapter = new VideoGridAdapter(this, videoList, gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				String filePath = ((Map<?, ?>) videoList.get(position)).get("filePath").toString();
				CommonUtils.openVideo(VideosIconActivity.this, filePath);
			}
		});
	}

	/**
	 * 在后台线程加载视频文件
	 */
	public void loadVideosAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(1, VideosIconActivity.this.loadVideos(false)).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_icon_layout);
		// 获取fromActivity传过来的值
		Intent intent = getIntent();
		String dirPath = intent.getStringExtra("fileName");
		videoDir = new File(dirPath);
		initGridView();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取fromActivity传过来的值
		Intent intent = getIntent();
		String shortName = intent.getStringExtra("shortName");
		CommonUtils.initTitleBar(this, shortName + " 视频文件列表", 0);
		loadVideosAsync();
	}

}
