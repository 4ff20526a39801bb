/*
 * Draws each video of a folder as a grid cell from maps the caller prepares: a thumbnail, or the
 * launcher icon when the thumbnail is null, and three labelled text fields. The list is held as
 * given, and setItems swaps it and redraws.
 */
package com.belrenex.xcjly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrenex.xcjly.R;

import java.util.List;
import java.util.Map;

/**
 * Cells of a folder's video grid. Each item is a map with "image" (a thumbnail Bitmap, or null
 * for the placeholder), "title", "size" and "duration". The grid it fills is the caller's; a
 * change of items reaches it through notifyDataSetChanged.
 */
public class VideoGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<Object> items;

    public VideoGridAdapter(Context context, List<Object> items, GridView gridView) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<Object> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_grid_item, parent, false);
        }
        // Each item must be a Map, or the cast throws ClassCastException. A missing title, size or
        // duration is shown as the text "null".
        Map<?, ?> item = (Map<?, ?>) items.get(position);
        ImageView image = convertView.findViewById(R.id.gridImage);
        // The "image" value must be a Bitmap or absent; an absent key reads as null and gets the
        // placeholder.
        Bitmap thumbnail = (Bitmap) item.get("image");
        // Both branches set the image, so a recycled cell never keeps a previous thumbnail.
        if (thumbnail != null) {
            image.setImageBitmap(thumbnail);
        } else {
            image.setImageResource(R.drawable.ic_launcher);
        }
        ((TextView) convertView.findViewById(R.id.gridTitle)).setText(String.valueOf(item.get("title")));
        ((TextView) convertView.findViewById(R.id.gridSize)).setText("大小：" + item.get("size"));
        ((TextView) convertView.findViewById(R.id.gridDuration)).setText("时长：" + item.get("duration"));
        return convertView;
    }
}
