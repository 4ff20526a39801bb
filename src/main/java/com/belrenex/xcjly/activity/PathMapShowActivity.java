/*
 * Shows one recorded drive on an AMap map. onCreate reads the start time from the "fTime" extra
 * and runs TraceLoadTask, which loads that drive's track points from the database on a background
 * thread. Back on the UI thread, the points go to LBSTraceClient for correction. On success,
 * drawTrace draws the corrected line with start and end markers and keeps the end marker in
 * infoMarker. On failure, drawRawPath draws the uncorrected points in red. Tapping the share area
 * calls saveScreenshot, which captures the map to a PNG, adds it to the media library and offers
 * to share it.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.belrenex.xcjly.R;
import com.belrenex.xcjly.model.TrackPoint;
import com.belrenex.xcjly.utils.CommonUtils;
import com.belrenex.xcjly.utils.GjDatabaseHelper;
import com.belrenex.xcjly.utils.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PathMapShowActivity extends Activity {
    MapView mapView = null;
    AMap aMap = null;
    GjDatabaseHelper databaseHelper;
    /**
     * Start time taken from the "fTime" extra. It is used both as the database key for
     * getTrackPoints and, parsed as milliseconds, as the start time shown in the info text.
     */
    String startTime;

    private ProgressBar progressBar;
    private TextView infoText;
    private ImageView shotShareImage;
    private LinearLayout shotShareLayout;

    //终点标记，用于显示轨迹信息
    Marker infoMarker;


    /**
     * 将指定的 定位点列表 转换为 高德轨迹点列表
     *
     * @param locations 位置列表
     * @return 高德轨迹点列表
     */
    public static List<TraceLocation> toTraceLocations(List<TrackPoint> locations) {
        // TrackPoint holds its values as strings, so each field is parsed here. A value that is
        // not numeric throws NumberFormatException and ends the whole conversion. A null list
        // gives an empty list rather than null.
        List<TraceLocation> traceLocations = new ArrayList<TraceLocation>();
        if (locations == null) {
            return traceLocations;
        }
        for (int i = 0; i < locations.size(); i++) {
            TraceLocation traceLocation = new TraceLocation();
            TrackPoint point = locations.get(i);
            traceLocation.setBearing(Float.parseFloat(point.getBearing()));
            traceLocation.setLatitude(Double.parseDouble(point.getLatitude()));
            traceLocation.setLongitude(Double.parseDouble(point.getLongitude()));
            traceLocation.setSpeed(Float.parseFloat(point.getSpeed()));
            traceLocation.setTime(Long.parseLong(point.getTime()));
            traceLocations.add(traceLocation);
        }
        return traceLocations;
    }

    /**
     * Keeps only the latitude and longitude of each point, in order, for drawing the uncorrected
     * path. A null list gives an empty list.
     */
    public static List<LatLng> toLatLngs(List<TrackPoint> locations) {
        List<LatLng> points = new ArrayList<LatLng>();
        if(locations==null) {
            return points;
        }
        for(int i=0;i<locations.size();i++) {
            TrackPoint point = locations.get(i);
            double lat = Double.parseDouble(point.getLatitude());
            double lng = Double.parseDouble(point.getLongitude());

            LatLng latLng = new LatLng(lat, lng);
            points.add(latLng);
        }
        return points;
    }

    /**
     * 将坐标点进行边界拓展
     */
    private LatLngBounds buildBounds(List<LatLng> points) {

        // Grows the bounds to take in every point, so the camera can frame the whole path.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (points == null) {
            return builder.build();
        }
        for (int i = 0; i < points.size(); i++) {
            builder.include(points.get(i));
        }
        return builder.build();
    }

    /**
     * 绘制轨迹到地图中
     *
     * @param latLngs
     * @param distance 终点信息窗口显示的轨迹信息
     */
    private void drawTrace(List<LatLng> latLngs, String distance) {
        if (latLngs == null) {
            return;
        }
        // A line needs a start and an end. With fewer than two points nothing is drawn and
        // infoMarker is left as it was.
        if (latLngs.size() < 2) {
            return;
        }
        LatLng start = latLngs.get(0);
        LatLng end = latLngs.get(latLngs.size() - 1);
        //过去轨迹线
        aMap.addPolyline(new PolylineOptions()
                //轨迹线样式纹理
                .setCustomTexture(BitmapDescriptorFactory
                        .fromResource(R.drawable.grasp_trace_line))
                        //轨迹线宽
                .width(20)
                .addAll(latLngs));

        // 缩放地图，使所有overlay都在合适的视野内
        try {
            // Fits the line's bounding box into view with 50 of padding. A failure here is only
            // logged, so the markers below are still added.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buildBounds(latLngs), 50));
        } catch (Exception e) {
            e.printStackTrace();
        }

        aMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
        // Only this end marker gets a title and snippet and is kept in infoMarker, so
        // saveScreenshot can show the trace info in its window.
        infoMarker = aMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.end))
                .title("行车导航助手").snippet(distance));
    }

    /**
     * Opens the end marker's info window so it appears in the image, then asks AMap for a
     * screenshot. The result arrives in the two-argument callback, which saves it and hides the
     * window again.
     */
    public void saveScreenshot() {
        //点击图片同时显示消息框
        if(infoMarker!=null) {
            infoMarker.showInfoWindow();
        }

        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            /**
             * 地图截屏回调。
             * @param bitmap 截屏成功后得到的bitmap对象
             */
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            /**
             * 地图截屏回调。
             * <p>
             * * @param bitmap 截屏成功后得到的bitmap对象
             * *
             * * @param status 监测地图渲染完成情况的状态值。
             * *            <p>
             * *            status=0:表明绘制时，屏幕完整，并且地图渲染完成情况下
             * *            的截屏。<br>
             * *            status!=0:绘制时，屏幕存在黑块或绘制未完全完成状态下
             * *            的截屏。
             */
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                // A null bitmap returns at once, and the info window stays shown.
                if (null == bitmap) {
                    return;
                }
                try {
                    // The file name is path_ followed by the current time as yyyyMMddHHmmss, so
                    // shots taken in different seconds get different files.
                    String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/path_" + dateFormat.format(new Date()) + ".png";
                    // If the file can't be opened, the catch below shows the failure and the info
                    // window stays shown.
                    FileOutputStream fos = new FileOutputStream(fileName);
                    // PNG is lossless and ignores the quality value. A false result only changes
                    // the toast; the file is still flushed and closed.
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    StringBuffer buffer = new StringBuffer();
                    if (saved) {
                        buffer.append("保存成功,请到手机相册查看。 ");

                        //生成图片已插入媒体库中
                        CommonUtils.scanMediaRecursively(new File(fileName), PathMapShowActivity.this);
                        //分享
                        CommonUtils.shareFile(PathMapShowActivity.this, new File(fileName));
                    } else {
                        buffer.append("保存失败 ");
                    }
                    ToastHelper.showToast(getApplicationContext(),buffer.toString());

                    if (infoMarker != null) {
                        infoMarker.hideInfoWindow();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastHelper.showToast(getApplicationContext(), "保存失败 ");
                }
            }
        });
    }

    /**
     * 绘制起点、终点和轨迹
     */
    public void drawRawPath(List<LatLng> latLngs) {
        if (latLngs == null) {
            return;
        }
        if (latLngs.size() < 2) {
            return;
        }
        LatLng start = latLngs.get(0);
        LatLng end = latLngs.get(latLngs.size() - 1);

        //过去轨迹线
        aMap.addPolyline(new PolylineOptions().color(Color.RED).addAll(latLngs));

        // 缩放地图，使所有overlay都在合适的视野内
        try {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buildBounds(latLngs), 50));
        } catch (Exception e) {
            e.printStackTrace();
        }

        aMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
        aMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
    }

    /**
     * Loads the track points for one start time off the UI thread, then hands them to
     * onTracesLoaded on the UI thread.
     */
    class TraceLoadTask extends AsyncTask<String, Void, List<TrackPoint>> {

        @Override
        protected List<TrackPoint> doInBackground(String... params) {
            return loadTraces(params);
        }

        protected List<TrackPoint> loadTraces(String... params) {
            // params[0] is the start time passed to execute in onCreate.
            return databaseHelper.getTrackPoints(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<TrackPoint> result) {
            onTracesLoaded(result);
        }


        /**
         * Runs on the UI thread from onPostExecute. It builds the info text in a buffer shared
         * with the trace listener. When there is at least one point, it asks LBSTraceClient to
         * correct the track; with no points nothing is drawn and only the start time is shown.
         */
        protected void onTracesLoaded(final List<TrackPoint> points) {
            super.onPostExecute(points);

            final StringBuffer buffer = new StringBuffer();
            // Long.parseLong throws NumberFormatException if startTime is missing or not a whole
            // number.
            buffer.append("开始时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Long.parseLong(startTime)) + "\n");

            if (points.size() > 0) {
                LBSTraceClient traceClient = new LBSTraceClient(getApplicationContext()); //需要传入context
                // Request id 1 comes back as requestType in each callback. TYPE_AMAP tells the
                // client the points are AMap coordinates.
                traceClient.queryProcessedTrace(1, toTraceLocations(points), LBSTraceClient.TYPE_AMAP, new TraceListener() {
                    @Override
                    public void onFinished(int requestType, List<LatLng> linePoints, int distance, int time) {
                        Log.i("fliao", "onFinished");

                        // Appends to the shared buffer, so both the marker snippet and infoText
                        // show the start time followed by these result lines.
                        buffer.append("轨迹纠偏成功！\n");
                        buffer.append("总距离(m)：" + distance + "\n");
                        //绘制轨迹
                        drawTrace(linePoints,buffer.toString());
                        infoText.setText(buffer.toString());
                    }

                    @Override
                    public void onRequestFailed(int requestType, String errorInfo) {
                        Log.i("fliao", "onRequestFailed: " + errorInfo);
                        buffer.append("轨迹纠偏错误：" + errorInfo + "\n");
                        infoText.setText(buffer.toString());

                        //绘制轨迹
                        drawRawPath(toLatLngs(points));
                    }

                    @Override
                    public void onTraceProcessing(int requestType, int index, List<LatLng> segments) {
                        Log.i("fliao", "onTraceProcessing");
                    }
                });
            }
            // These lines run as soon as the request has been handed to the client, whatever its
            // result. The callbacks set infoText again from the same buffer, so the text shown
            // last holds every line appended so far.
            progressBar.setVisibility(View.GONE);
            infoText.setText(buffer.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_show);

        progressBar = findViewById(R.id.pathProgressBar);
        infoText = findViewById(R.id.mapShowInfoText);
        shotShareImage = findViewById(R.id.pathShotShare);
        shotShareLayout = findViewById(R.id.pathShotShareLinear);

        mapView = findViewById(R.id.mapShow);
        // MapView must get the activity's lifecycle calls. This call, and the forwarding in
        // onResume, onPause, onSaveInstanceState and onDestroy, keeps its state and rendering in
        // step with the activity.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        databaseHelper = GjDatabaseHelper.getInstance(this);

        startTime = getIntent().getStringExtra("fTime");

        // The task starts only after aMap and databaseHelper are set, because it uses both.
        new TraceLoadTask().execute(startTime);

        shotShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveScreenshot();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        CommonUtils.initTitleBar(this,"轨迹显示",0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
