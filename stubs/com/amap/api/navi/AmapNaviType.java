// Stand-in for AMap's navigation SDK enum AmapNaviType: the travel mode of a route.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE
}
