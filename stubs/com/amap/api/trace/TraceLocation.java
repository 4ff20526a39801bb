// Stand-in for AMap's trace SDK class TraceLocation: one recorded point sent for trace correction.
package com.amap.api.trace;

/**
 * AMap's TraceLocation also has a constructor taking latitude, longitude, speed, bearing and time.
 */
public class TraceLocation {
    private float bearing;
    private double latitude;
    private double longitude;
    private float speed;
    private long time;

    public float getBearing() { return bearing; }
    public void setBearing(float bearing) { this.bearing = bearing; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
