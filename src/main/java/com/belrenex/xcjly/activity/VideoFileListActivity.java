/*
 * Lists the entries found in the app's video folder and lets the user open one in
 * VideosIconActivity or delete it with a swipe-revealed button. loadFileList turns the names from
 * CommonUtils.listFileNames into maps holding an icon, the display name and the full path.
 * onCreate hands that list to FileListAdapter inside a SwipeMenuListView. Both click handlers
 * index the fileItems field by list position, so after a delete the list is rebuilt and passed to
 * the adapter to keep positions aligned.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.belrenex.xcjly.R;
import com.belrenex.xcjly.adapter.FileListAdapter;
import com.belrenex.xcjly.utils.CommonUtils;
import com.belrenex.xcjly.widget.SwipeMenu;
import com.belrenex.xcjly.widget.SwipeMenuCreator;
import com.belrenex.xcjly.widget.SwipeMenuItem;
import com.belrenex.xcjly.widget.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFileListActivity extends Activity {

	private FileListAdapter fileAdapter;
	private List<Map<String, Object>> fileItems;
	
	/**
	 * Converts dp to pixels for the current screen density; e.g. 90 dp at density 2.0 gives 180
	 * px, and the int cast drops any fraction.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	public void loadFileList()
	{
		List<String> names = CommonUtils.listFileNames(new File(CommonUtils.APP_DIR), VideoFileListActivity.this);
		// Assigns a new list instead of clearing the old one, so the adapter keeps its previous
		// list until updateData is called with this one.
		fileItems = new ArrayList<Map<String,Object>>();
		for(String name:names)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", R.drawable.ic_launcher);
			item.put("text", name);
			// The full path is APP_DIR with the name appended directly; no separator is added
			// here.
			item.put("FText", CommonUtils.APP_DIR+name);
			fileItems.add(item);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_file_list_layout);
		
		loadFileList();

		final SwipeMenuListView recordList = findViewById(R.id.recordList);
		fileAdapter = new FileListAdapter(VideoFileListActivity.this, fileItems);
		recordList.setAdapter(fileAdapter);
		
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(VideoFileListActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dpToPx(90));
				// set item icon
				deleteItem.setIcon(R.drawable.ic_action_discard);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		recordList.setMenuCreator(creator);
		
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// text is the short name shown in the row and FText the full path; they go out as
				// the extras shortName and fileName.
				String name = fileItems.get(position).get("text").toString();
				String dirPath = fileItems.get(position).get("FText").toString();
				Intent intent = new Intent();
				intent.putExtra("fileName", dirPath);
				intent.putExtra("shortName", name);
				intent.setClass(VideoFileListActivity.this, VideosIconActivity.class);
				startActivity(intent);
			}
		});
		
		// listen for menu item clicks
		recordList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds only one item, so index 0 is always the delete button.
				switch (index) {
				case 0:
					String name = fileItems.get(position).get("FText").toString();
					// Deletes the entry at its full path, then reloads the folder so the rows and
					// fileItems again match what is on disk.
					CommonUtils.deleteRecursively(name);
					loadFileList();
					fileAdapter.updateData(fileItems);
					break;
				}
			}
		});
		
	}
	
	protected void onResume() {
		super.onResume();
		// Sets the title each time the screen returns to the front.
		CommonUtils.initTitleBar(VideoFileListActivity.this, "视频文件夹列表", 0);
	}
	
	
	
}
