/*
 * Shows an AMap map centred on the user's location and lets the user pick a place, then starts
 * driving navigation to it. Each location fix is reverse-geocoded asynchronously. That lookup sets
 * startPoi and MapLocations.defaultProvince, and searchPois later uses that code as its search
 * city. A place comes back from InputTipsActivity in onActivityResult and becomes either a single
 * tip marker or a keyword POI search whose results onPoiSearched draws as markers. Tapping a
 * marker, or showing a tip, sets endPoi through showMarkerInfo. The navigate button passes
 * startPoi and endPoi to AmapNaviPage, and the spoken navigation text it sends back is played
 * through VoiceBroadcaster.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belrenex.xcjly.R;
import com.belrenex.xcjly.utils.CommonUtils;
import com.belrenex.xcjly.utils.MapLocations;
import com.belrenex.xcjly.utils.PoiMarkerManager;
import com.belrenex.xcjly.utils.ToastHelper;
import com.belrenex.xcjly.utils.VoiceBroadcaster;

import java.util.List;

/**
 * The activity is the listener for view clicks, the info window, marker taps, location changes,
 * navigation callbacks and POI search results, so every callback below reads and writes the same
 * instance fields.
 */
public class MapShowIndexActivity extends Activity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, INaviInfoCallback, PoiSearch.OnPoiSearchListener {

    MapView mapView = null;
    /**
     * Obtained once from mapView in initMap and kept for the activity's lifetime.
     */
    AMap aMap = null;
    private String keyword = "";

    /**
     * Created lazily on the first search and reused for later ones.
     */
    private ProgressDialog progressDialog = null;// 搜索时进度条

    /**
     * searchPois resets this to 1 on every search, so only the first page of up to 20 results is
     * ever requested.
     */
    private int pageNum = 1;
    private Marker selectedMarker;
    private ImageView cleanKeywordsView;
    private LatLng currentLatLng;

    private LatLng markerLatLng;
    /**
     * Stays null until a reverse geocode succeeds in onMyLocationChange.
     */
    private Poi startPoi;
    /**
     * Stays null until showMarkerInfo runs for a tapped or tip marker.
     */
    private Poi endPoi;
    private VoiceBroadcaster voiceBroadcaster;
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query poiQuery;// Poi查询条件类
    private PoiSearch poiSearch;
    private TextView keywordsText;

    /**
     * Runs at the end of initMap and routes the clear icon, the keyword field and the navigate
     * button to onClick.
     */
    public void initViews() {
        keyword = "";

        cleanKeywordsView = findViewById(R.id.clean_keywords);
        cleanKeywordsView.setOnClickListener(this);

        keywordsText = findViewById(R.id.main_keywords);
        keywordsText.setOnClickListener(this);

        naviLayout = findViewById(R.id.showNaviLayout);
        markerTitleView = findViewById(R.id.marker_title);
        markerAddressView = findViewById(R.id.marker_address);
        startNaviButton = findViewById(R.id.startNaviBtn);
        startNaviButton.setOnClickListener(this);

    }

    private LinearLayout naviLayout;
    private TextView markerTitleView;
    private TextView markerAddressView;
    private Button startNaviButton;

    /**
     * mapView.onCreate must get the saved state before getMap is used; the rest of the lifecycle
     * is forwarded to the MapView in the overrides below.
     */
    public void initMap(Bundle savedInstanceState) {
        // 获取地图控件引用
        mapView = findViewById(R.id.map_show_index);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();

        }

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The clear-keywords branch of onClick applies this same location type again.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.setMyLocationEnabled(true);

        // Level 17 is also the zoom showTipMarker uses when it centres on a tip.
        CameraUpdate zoomTo = CameraUpdateFactory.zoomTo(17);
        aMap.moveCamera(zoomTo);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);

        // Started once here and released in onDestroy.
        voiceBroadcaster = VoiceBroadcaster.getInstance(getApplicationContext());
        voiceBroadcaster.start();

        // Runs last, after the map listeners are set.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_show_index_layout);
        initMap(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        CommonUtils.initTitleBar(this, "导航", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Pairs with the start() call in initMap.
        voiceBroadcaster.release();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();

        showMarkerInfo(marker);

        // Returning false lets AMap also run its default handling for the tap.
        return false;
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // Builds the whole window from the marker's title and snippet; because this is never null,
        // getInfoContents returning null has no effect.
        View infoWindow = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri, null);
        TextView title = infoWindow.findViewById(R.id.title);
        title.setText(marker.getTitle());

        TextView snippet = infoWindow.findViewById(R.id.snippet);
        snippet.setText(marker.getSnippet());
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Each fix shows a toast, updates currentLatLng and starts a fresh reverse-geocode request, so
     * several lookups can be in flight at once.
     */
    @Override
    public void onMyLocationChange(Location location) {
        Toast.makeText(MapShowIndexActivity.this, "定位成功！", Toast.LENGTH_SHORT).show();

        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                System.out.println("GeocodeResult" + geocodeResult);
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // A failed lookup (e.g. no network) brings no result: city and start point stay as they were.
                if (rCode != 1000 || regeocodeResult == null)
                    return;
                System.out.println("onRegeocodeSearched" + regeocodeResult.getRegeocodeAddress().getCityCode());
                // This city code becomes the search area for every later searchPois call.
                MapLocations.defaultProvince = regeocodeResult.getRegeocodeAddress().getCityCode();

                // currentLatLng is read when the result arrives, so a newer fix can pair its
                // position with an older address.
                startPoi = new Poi(regeocodeResult.getRegeocodeAddress().getFormatAddress(), currentLatLng, "");           //获取地址描述
            }
        });
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);
    }


    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onStopSpeaking() {
        // Navigation voice output is routed through the shared VoiceBroadcaster, not the
        // navigation page's own speech.
        voiceBroadcaster.stop();
    }

    @Override
    public void onGetNavigationText(String text) {
        voiceBroadcaster.speak(text);

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {
    }

    /**
     * The dialog cannot be cancelled by the user; onPoiSearched is what dismisses it, whatever the
     * outcome.
     */
    private void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在搜索:\n" + keyword);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissProgressDialog();// 隐藏对话框
        // Only 1000 is treated as success; any other code goes to ToastHelper.showAMapError.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results from an earlier query, after searchPois has replaced poiQuery, are
                // dropped without any toast.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {

                        // This also removes any tip marker from showTipMarker.
                        aMap.clear();// 清理之前的图标
                        // A new manager is built for each result; its markers replace whatever the
                        // map held.
                        PoiMarkerManager poiMarkerManager = new PoiMarkerManager(
                                aMap, poiItems);
                        poiMarkerManager.removeMarkers();
                        poiMarkerManager.addMarkers();
                        poiMarkerManager.focusCamera();

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestedCities(suggestionCities);
                    } else {
                        ToastHelper.showToastResource(MapShowIndexActivity.this,
                                R.string.no_result);
                    }
                }
            } else {
                ToastHelper.showToastResource(MapShowIndexActivity.this, R.string.no_result);
            }
        } else {
            ToastHelper.showAMapError(MapShowIndexActivity.this,
                    rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }


    /**
     * Stores the keyword for the progress message, builds a query with an empty type and the city
     * code from the last reverse geocode, and starts an asynchronous search that reports to
     * onPoiSearched.
     */
    protected void searchPois(String keyword) {
        this.keyword = keyword;
        showProgressDialog();// / 显示进度框
        pageNum = 1;
        poiQuery = new PoiSearch.Query(keyword, "",
                MapLocations.defaultProvince);
        // keyWord表示搜索字符串，
        // 第二个参数表示POI搜索类型，二者选填其一，
        // cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内搜索
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);// 设置查询页码


        poiSearch = new PoiSearch(MapShowIndexActivity.this, poiQuery);
        poiSearch.setOnPoiSearchListener(MapShowIndexActivity.this);
        poiSearch.searchPOIAsyn();
    }

    private void showSuggestedCities(List<SuggestionCity> cities) {
        // Builds one toast listing each city's name, city code and adcode on its own line.
        String information = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            information += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastHelper.showToast(MapShowIndexActivity.this,
                information);
    }

    /**
     * Adds an empty marker first and fills it in afterwards. If the tip has no point, the marker
     * keeps its default position and the camera stays put, but the title, snippet and info panel
     * are still set.
     */
    private void showTipMarker(Tip tip) {
        if (tip == null) {
            return;
        }

        selectedMarker = aMap.addMarker(new MarkerOptions());
        LatLonPoint point = tip.getPoint();

        if (point != null) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            selectedMarker.setPosition(latLng);

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }
        selectedMarker.setTitle(tip.getName());
        selectedMarker.setSnippet(tip.getAddress());
        selectedMarker.showInfoWindow();
        // This is what sets endPoi for a tip chosen from the input screen.
        showMarkerInfo(selectedMarker);


    }


    /**
     * Only the result code is checked, not the request code. 101 brings a Tip and 102 a plain
     * keyword. The clear icon is shown only when the text is non-empty. For example, 102 with an
     * empty keyword skips the search, empties the field and returns before the icon is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 输入提示返回
        if (resultCode == 101 && data != null) {
            aMap.clear();
            Tip tip = data.getParcelableExtra("ExtraTip");
            // A tip without a POI ID has no fixed place, so its name is run as a keyword search; a
            // tip with an ID gets a marker directly.
            if (tip.getPoiID() == null || tip.getPoiID().equals("")) {
                searchPois(tip.getName());
            } else {
                showTipMarker(tip);
            }
            keywordsText.setText(tip.getName());
            if (tip.getName().equals(""))
                return;
        } else if (resultCode == 102 && data != null) {
            aMap.clear();
            String keywords = data.getStringExtra("KeyWord");

            if (!(keywords == null || keywords.equals("")))
                searchPois(keywords);
            keywordsText.setText(keywords);
            if (keywords == null || keywords.equals(""))
                return;
        } else {

            return;
        }
        cleanKeywordsView.setVisibility(View.VISIBLE);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets the field, markers and info panel, and applies the locate style from initMap
            // again.
            case R.id.clean_keywords:         //cleanKeywordsView
                keywordsText.setText("");
                aMap.clear();
                cleanKeywordsView.setVisibility(View.GONE);
                naviLayout.setVisibility(View.GONE);
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                aMap.setMyLocationStyle(myLocationStyle);
                break;
            case R.id.main_keywords:
                // 跳到输入界面
                startActivityForResult(new Intent(this,
                        InputTipsActivity.class), 100);
                break;
            case R.id.startNaviBtn:
                Log.i(getLocalClassName(), "开始导航");
                // Driving route with no waypoints. The start comes from the last successful
                // reverse geocode and the end from the last showMarkerInfo, and this activity
                // receives the navigation callbacks.
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),
                        new AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER), MapShowIndexActivity.this);
        }


    }

    /**
     * endPoi is named after the marker's snippet (its address), not its title, and uses the
     * marker's current position.
     */
    public void showMarkerInfo(Marker marker) {
        naviLayout.setVisibility(View.VISIBLE);
        markerTitleView.setText(marker.getTitle());
        markerAddressView.setText(marker.getSnippet());
        markerLatLng = marker.getPosition();
        endPoi = new Poi(marker.getSnippet(), markerLatLng, "");
    }
}
