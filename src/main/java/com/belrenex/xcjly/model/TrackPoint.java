package com.belrenex.xcjly.model;

/**
 * One stored point of a track, a row of table gjt. Every value is kept as the text stored in the
 * table: degrees, speed in m/s, bearing in degrees and time in epoch milliseconds.
 */
public class TrackPoint {
    private String longitude;
    private String latitude;
    private String speed;
    private String bearing;
    private String time;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
