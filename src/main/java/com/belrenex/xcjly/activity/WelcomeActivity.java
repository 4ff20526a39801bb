/*
 * Shows a three-page intro pager on the first launch of each app version, then hands over to
 * MainActivity. The stored "version" preference is compared with the running version name, and a
 * match goes straight to MainActivity. Either the button on the last page or dragging past the
 * right edge saves the current version and moves on, so the intro stays hidden until the version
 * changes. A row of three dots marks the selected page.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrenex.xcjly.R;
import com.belrenex.xcjly.adapter.IndexViewPagerAdapter;
import com.belrenex.xcjly.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */

public class WelcomeActivity extends Activity {
	private ViewPager viewPager;
	private List<View> pageViews;// 装载引导页面得容器
	private LinearLayout dotLayout;// 装载指示点容器
	private Button currentDot;// 当前指示点
	private EdgeEffectCompat leftEdge;
	private EdgeEffectCompat rightEdge;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = this.getSharedPreferences("mt_xcjly", MODE_PRIVATE);
		String version = CommonUtils.getVersionName(this);
		// An empty default means a first install never matches, so the intro is shown.
		String oldVersionInLocal = prefs.getString("version", "");
		Log.i("version compare....", version + "----old version:" + oldVersionInLocal);
		// finish() does not end onCreate, so the setup below still runs in this case.
		if(version.equals(oldVersionInLocal)) {
			// 不是第一次启动，直接进入主界面
			Intent it = new Intent();
			it.setClass(WelcomeActivity.this, MainActivity.class);
			startActivity(it);
			finish();
		}
		// 直接在视窗显示WelcomeActivity
		setContentView(R.layout.welcome_layout);
		pageViews = new ArrayList<View>();
		viewPager = this.findViewById(R.id.welcome_viewpager);
		dotLayout = this.findViewById(R.id.welcome_pageNumLiner);
		// 实例化滑动页集合
		View p1 = getLayoutInflater().inflate(R.layout.welocme_page1, null);
		TextView versionNum = p1.findViewById(R.id.welcomeVerson);
		versionNum.setText(CommonUtils.getVersionName(this));
		View p2 = getLayoutInflater().inflate(R.layout.welocme_page2, null);
		View p3 = getLayoutInflater().inflate(R.layout.welocme_page3, null);
		Button button = p3.findViewById(R.id.startMainButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更新配置
				prefs.edit().putString("version", CommonUtils.getVersionName(WelcomeActivity.this)).commit();
				Intent in = new Intent();
				in.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(in);
				finish();// 最后一个引导界面点击按钮，记得需要finish下欢迎界面哦。
			}
		});
		//这里就是引导图片
		pageViews.add(p1);
		pageViews.add(p2);
		pageViews.add(p3);
		final IndexViewPagerAdapter adapter = new IndexViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		Bitmap dot = BitmapFactory.decodeResource(getResources(), R.drawable.nav_dot_02);
		// One dot per page, three in all, so the dot children line up with pager positions. The
		// first dot starts as current.
		for(int i = 0; i < 3; i++) {
			Button dotButton = new Button(this);
			// Each dot is two-thirds of the dot bitmap's size; for example, a 30 by 30 pixel
			// bitmap gives 20 by 20.
			ViewGroup.LayoutParams dotParams = new ViewGroup.LayoutParams(dot.getWidth() * 2 / 3, dot.getHeight() * 2 / 3);
			dotButton.setLayoutParams(dotParams);
			if(i == 0) {
				currentDot = dotButton;
				dotButton.setBackgroundResource(R.drawable.nav_dot_01);
			} else {
				dotButton.setBackgroundResource(R.drawable.nav_dot_02);
			}
			dotLayout.addView(dotButton);
		}

		// 通过反射取得 ViewPager 的边缘效果，用于判断是否滑过最后一页
		try {
			// Reads ViewPager's private edge-effect fields. If they are absent or of another type,
			// the exception is logged and rightEdge stays null, which turns off the overscroll
			// exit and leaves only the button.
			Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
			Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
			Log.i("leftEdgeField", leftEdgeField + "----rightEdgeField:" + rightEdgeField);
			if(leftEdgeField != null && rightEdgeField != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeField.setAccessible(true);
				leftEdge = (EdgeEffectCompat) leftEdgeField.get(viewPager);
				rightEdge = (EdgeEffectCompat) rightEdgeField.get(viewPager);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.i("leftEdgeField", e.getMessage());
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 若当前页面到了最后一页，再往下就直接进入主界面
				if(rightEdge != null && !rightEdge.isFinished()) {
					prefs.edit().putString("version", CommonUtils.getVersionName(WelcomeActivity.this)).commit();
					// 下次启动就直接进入主界面
					Intent in = new Intent();
					in.setClass(WelcomeActivity.this, MainActivity.class);
					startActivity(in);
					finish();
				}
			}

			@Override
			public void onPageSelected(int position) {
				if(currentDot != null) {
					currentDot.setBackgroundResource(R.drawable.nav_dot_02);
				}
				Button dotButton = (Button) dotLayout.getChildAt(position);
				dotButton.setBackgroundResource(R.drawable.nav_dot_01);
				currentDot = dotButton;
			}
		});
	}
}
