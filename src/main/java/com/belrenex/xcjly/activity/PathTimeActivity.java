/*
 * Lists the recorded drives and opens one on the map. onCreate binds PathTimeAdapter to an empty
 * list and starts RecordLoadTask, which reads all path records from the database on a background
 * thread and passes them to the adapter. Tapping a row sends that record's start time to
 * PathMapShowActivity in the "fTime" extra.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrenex.xcjly.R;
import com.belrenex.xcjly.model.PathRecord;
import com.belrenex.xcjly.adapter.PathTimeAdapter;
import com.belrenex.xcjly.utils.CommonUtils;
import com.belrenex.xcjly.utils.GjDatabaseHelper;

import java.util.ArrayList;
import java.util.List;


public class PathTimeActivity extends Activity {
    private ListView listView;
    private PathTimeAdapter adapter;
    private List<PathRecord> records = new ArrayList<PathRecord>();

    private ProgressBar progressBar;
    private TextView emptyText;


    /**
     * Runs on the task's background thread. It replaces records with the database result as well
     * as returning it, so the click listener reads the same list the adapter shows.
     */
    public List<PathRecord> loadRecords() {
        GjDatabaseHelper databaseHelper = GjDatabaseHelper.getInstance(this);
        records = databaseHelper.getPathRecords();
        return records;
    }

    class RecordLoadTask extends AsyncTask<Void, Void, List<PathRecord>> {

        @Override
        protected List<PathRecord> doInBackground(Void... params) {
            return loadRecords();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<PathRecord> result) {
            onRecordsLoaded(result);
        }


        /**
         * Runs on the UI thread. The empty message is made visible only here and is never hidden
         * again, so once shown it stays for the life of the activity.
         */
        protected void onRecordsLoaded(List<PathRecord> result) {
            super.onPostExecute(result);
            adapter.setRecords(result);

            progressBar.setVisibility(View.GONE);
            if (result.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.path_time_layout);


        progressBar = findViewById(R.id.pathTimeProgress);
        emptyText = findViewById(R.id.pathTimeNoRecord);
        listView = findViewById(R.id.pathTimeListView);
        adapter = new PathTimeAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches an entry in records because the adapter was given the same list
                // in onRecordsLoaded.
                PathRecord record = records.get(position);
                String startTime = record.getStartTime();

                Intent intent = new Intent();
                // PathMapShowActivity reads this extra both as the key for the track points and as
                // a millisecond timestamp.
                intent.putExtra("fTime", startTime);

                intent.setClass(PathTimeActivity.this, PathMapShowActivity.class);
                startActivity(intent);
            }
        });

        new RecordLoadTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.initTitleBar(this,"轨迹记录列表",0);
    }
}
