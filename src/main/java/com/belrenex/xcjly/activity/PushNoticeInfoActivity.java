/*
 * Shows a notice's title and description, taken from the starting intent's "title" and
 * "description" extras, in two text views; onResume sets the title bar.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belrenex.xcjly.R;
import com.belrenex.xcjly.utils.CommonUtils;

public class PushNoticeInfoActivity extends Activity {
    private TextView titleView;
    private TextView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_info_layout);

        // Either extra may be absent, in which case getStringExtra returns null.
        String title = getIntent().getStringExtra("title");
        String description = getIntent().getStringExtra("description");


        titleView = findViewById(R.id.pushInofTextViewTitle);
        detailView = findViewById(R.id.pushInofTextViewDetail);

        titleView.setText(title);
        detailView.setText(description);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.initTitleBar(this,"消息展示",0);
    }
}
