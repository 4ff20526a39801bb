/*
 * Drives MapShowIndexActivity on Robolectric and checks the map against the AMap classes the app
 * uses: GPS fixes set the city and start address, keyword or tip answers place markers and move
 * the camera, and tapping a marker fills the info panel. open has to run first in each test,
 * because every other helper reads the map and view fields it sets. answer stands in for the tips
 * screen by feeding a result back to the map, and spoken reads whatever text-to-speech said last.
 */
package com.belrenex.xcjly;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.belrenex.xcjly.activity.InputTipsActivity;
import com.belrenex.xcjly.activity.MapShowIndexActivity;
import com.belrenex.xcjly.utils.MapLocations;
import com.belrenex.xcjly.utils.ToastHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestBase {
    MapShowIndexActivity map;
    MapView view;

    void open() {
        map = Robolectric.buildActivity(MapShowIndexActivity.class).setup().get();
        view = map.findViewById(R.id.map_show_index);
    }

    /** About 600 m from the nearest listed place, 故宫博物院. */
    void fix() {
        // The fix has zero speed and the current clock time, and it is delivered through the
        // location manager shadow with the looper idled afterwards.
        gpsFix(39.9150, 116.4040, 0);
    }

    AMap aMap() {
        return view.getMap();
    }

    void click(int id) {
        // Idling after the click runs any work the click posted before the caller makes its
        // assertions.
        map.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return map.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Tapping the keyword field must start an activity for result, otherwise the lookup returns
     * null and this throws. Code 102 with a KeyWord extra mimics a typed search, and 101 with an
     * ExtraTip mimics a tapped tip, as the tips screen test shows.
     */
    void answer(int code, Intent data) {
        click(R.id.main_keywords);
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, code, data);
        idle();
    }

    Intent kw(String k) {
        return new Intent().putExtra("KeyWord", k);
    }

    Marker tap(int i) {
        Marker m = aMap().getMapScreenMarkers().get(i);
        // The marker's view under the map view is found by a tag equal to the Marker object
        // itself, and the index follows the order of getMapScreenMarkers.
        view.findViewWithTag(m).performClick();
        idle();
        return m;
    }

    String spoken() {
        // This is null while nothing has been spoken, and the navigation test relies on that.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void fixSetsCityAndStartAddressKeywordShowsItsPlacesMarkerFillsPanelClearEmpties() throws Exception {
        open();
        fix();
        // defaultProvince is reset to an empty string before each test, so this city code can only
        // come from the fix.
        assertEquals("010", MapLocations.defaultProvince);
        // startPoi is private, so reflection reads it; its name holds the address found for the
        // fix.
        Field start = MapShowIndexActivity.class.getDeclaredField("startPoi");
        start.setAccessible(true);
        assertEquals("北京市东城区景山前街4号", ((Poi) start.get(map)).getName());
        answer(102, kw("肯德基"));
        assertEquals(2, aMap().getMapScreenMarkers().size());
        var c = aMap().getCameraPosition().target;
        assertEquals(39.904818, c.latitude, 1e-6);
        assertEquals(116.385998, c.longitude, 1e-6);
        assertTrue(shown(R.id.clean_keywords));
        Marker m = tap(1);
        assertTrue(shown(R.id.showNaviLayout));
        assertEquals("肯德基(西单店)", text(R.id.marker_title));
        assertEquals("北京市西城区西单北大街", text(R.id.marker_address));
        // The info window view added under the map view carries the tapped marker's title.
        assertEquals(m.getTitle(), ((TextView) view.findViewById(R.id.title)).getText().toString());

        // Clearing empties the field, removes every marker and the info window, and hides both the
        // panel and the clear button.
        click(R.id.clean_keywords);
        assertEquals("", text(R.id.main_keywords));
        assertEquals(0, aMap().getMapScreenMarkers().size());
        assertNull(view.findViewById(R.id.title));
        assertFalse(shown(R.id.showNaviLayout) || shown(R.id.clean_keywords));
    }

    @Test
    public void keywordWithoutPlaceInCityToastsNoResultOrOtherCities() {
        open();
        fix();
        answer(102, kw("无此地"));
        assertEquals(map.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
        // A keyword with no place in the city produces the no-result toast and leaves no alert
        // dialog showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answer(102, kw("广州塔"));
        String t = ShadowToast.getTextOfLatestToast();
        // A keyword found only in other cities produces a suggestion toast with the city name and
        // its code, and no markers.
        assertTrue(t, t.startsWith("推荐城市") && t.contains("广州市") && t.contains("020"));
        assertEquals(0, aMap().getMapScreenMarkers().size());
        // A 102 answer without a KeyWord extra leaves the keyword field empty.
        answer(102, new Intent()); // searched text answered without its keyword
        assertEquals("", text(R.id.main_keywords));
    }

    @Test
    public void tipsScreenListsCityTipsAnswersTappedTipOrSearchedText() {
        open();
        fix();
        click(R.id.main_keywords);
        var r = shadowOf(map).getNextStartedActivityForResult();
        // The tips screen is started with request code 100.
        assertEquals(100, r.requestCode);
        var tips = Robolectric.buildActivity(InputTipsActivity.class, r.intent).setup().get();
        ((EditText) tips.findViewById(R.id.inputTipsEdit)).setText("肯德基");
        idle();
        ListView list = tips.findViewById(R.id.inputTipsList);
        assertEquals(2, list.getCount());
        // Each row shows the tip's name, two spaces, then its address.
        assertEquals("肯德基(西单店)  北京市西城区西单北大街", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertTrue(tips.isFinishing());
        assertEquals(101, shadowOf(tips).getResultCode());
        // The tips screen's result is handed back to the map by hand, as the system would do after
        // the tips screen finishes.
        shadowOf(map).receiveResult(r.intent, 101, shadowOf(tips).getResultIntent());
        idle();
        List<Marker> ms = aMap().getMapScreenMarkers();
        assertEquals(1, ms.size());
        assertEquals("肯德基(西单店)", ms.get(0).getTitle());
        assertEquals("肯德基(西单店)", text(R.id.marker_title));
        assertEquals("北京市西城区西单北大街", text(R.id.marker_address));
        var cam = aMap().getCameraPosition();
        assertEquals(39.910924, cam.target.latitude, 1e-6);
        // A tapped tip gives a single marker with its panel filled, and the camera centred on it
        // at zoom 17.
        assertEquals(17f, cam.zoom, 0);

        tips = Robolectric.buildActivity(InputTipsActivity.class, r.intent).setup().get();
        EditText edit = tips.findViewById(R.id.inputTipsEdit);
        // The search action trims the text, so " 广州塔 " comes back as "广州塔" with code 102.
        edit.setText(" 广州塔 ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(tips.isFinishing());
        assertEquals(102, shadowOf(tips).getResultCode());
        assertEquals("广州塔", shadowOf(tips).getResultIntent().getStringExtra("KeyWord"));
    }

    @Test
    public void areaTipSearchesPlacesByName() {
        open();
        // A tip answer named 朝阳区 puts that name in the field and shows the two places found by
        // searching for it.
        answer(101, new Intent().putExtra("ExtraTip",
                new Tip("", "朝阳区", "北京市朝阳区", new LatLonPoint(39.921489, 116.443108))));
        assertEquals("朝阳区", text(R.id.main_keywords));
        List<Marker> ms = aMap().getMapScreenMarkers();
        assertEquals(2, ms.size());
        assertEquals("国家体育场(鸟巢)", ms.get(0).getTitle());
        assertEquals("三里屯太古里", ms.get(1).getTitle());
    }

    @Test
    public void naviSpeaksRouteToMarkerAddressOnlyAfterFix() {
        open();
        // Navigating before any fix speaks nothing. Once a fix exists, the route from it to the
        // marker's address is spoken, about 604 m here.
        answer(102, kw("故宫"));
        tap(0);
        click(R.id.startNaviBtn);
        assertNull(spoken());
        fix();
        click(R.id.startNaviBtn);
        assertEquals("开始导航，前往北京市东城区景山前街4号，全程约604米", spoken());
    }

    @Test
    public void aMapErrorToastsKnownTextOrCode() {
        // A known error code is shown as its text, while an unknown one such as 1805 is shown as
        // "查询失败：" followed by the code.
        ToastHelper.showAMapError(app, 1002);
        assertEquals("用户key不正确或过期", ShadowToast.getTextOfLatestToast());
        ToastHelper.showAMapError(app, 1805);
        assertEquals("查询失败：1805", ShadowToast.getTextOfLatestToast());
    }
}
