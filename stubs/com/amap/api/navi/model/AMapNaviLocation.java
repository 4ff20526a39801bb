// Stand-in for AMap's navigation SDK class AMapNaviLocation: a position during navigation, which the route stand-in never reports.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
