/*
 * Fills the rows of the video folder list from a list of maps, one map a row, reusing recycled row
 * views.
 */
package com.belrenex.xcjly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrenex.xcjly.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the video folder list: the drawable under "icon" and the name under "text".
 */
public class FileListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Held as given, not copied. updateData swaps in a new list and redraws.
     */
    private List<Map<String, Object>> items;

    public FileListAdapter(Context context, List<Map<String, Object>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void updateData(List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a different item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered. Both child views are set again on
            // every call, so no earlier row's content remains.
            convertView = inflater.inflate(R.layout.file_list_item, parent, false);
        }
        // Each map needs "icon" as an Integer drawable id and a non-null "text"; the cast and
        // toString below throw otherwise.
        Map<String, Object> item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.fileIcon)).setImageResource((Integer) item.get("icon"));
        ((TextView) convertView.findViewById(R.id.fileText)).setText(item.get("text").toString());
        return convertView;
    }
}
