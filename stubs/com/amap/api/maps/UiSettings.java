// Stand-in for AMap's map SDK class UiSettings: remembers which map controls were switched on.
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;
    private boolean compassEnabled;

    UiSettings() {}
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
}
