/*
 * Shows each PathRecord as a two-line row, turning its stored millisecond text into a readable
 * date and time.
 */
package com.belrenex.xcjly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrenex.xcjly.model.PathRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the track list: each track's start and end time as dates.
 */
public class PathTimeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * One formatter is shared by all rows. Locale.CHINA sets only the symbols; the time zone is
     * the device default.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private List<PathRecord> records;

    public PathTimeAdapter(Context context, List<PathRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    public void setRecords(List<PathRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The record's own id, so an item-click listener gets the track's table id rather than the
        // row position.
        return records.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's two-line row: text1 shows the start, text2 the end.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PathRecord record = records.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("开始：" + formatTime(record.getStartTime()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("结束：" + formatTime(record.getEndTime()));
        return convertView;
    }

    private String formatTime(String millis) {
        // The text must be whole milliseconds; null or non-numeric text makes parseLong throw
        // NumberFormatException.
        return dateFormat.format(Long.parseLong(millis));
    }
}
