// Stand-in for AMap's input tip: one row of the place table in places.csv; Parcelable for Intent extras.
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/** An area's tip has the poi id "". The point may be null. */
public class Tip implements Parcelable {
    private String poiID = "", name = "", address = "";
    private LatLonPoint point;

    /**
     * AMap's Tip is built with a no-argument constructor and setters, while this stub has only
     * this constructor.
     */
    public Tip(String poiID, String name, String address, LatLonPoint point) {
        this.poiID = poiID;
        this.name = name;
        this.address = address;
        this.point = point;
    }

    public String getPoiID() { return poiID; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public LatLonPoint getPoint() { return point; }

    @Override
    public String toString() { return name; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(poiID);
        out.writeString(name);
        out.writeString(address);
        out.writeInt(point == null ? 0 : 1);
        if (point != null) {
            out.writeDouble(point.getLatitude());
            out.writeDouble(point.getLongitude());
        }
    }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel in) {
            Tip t = new Tip(in.readString(), in.readString(), in.readString(), null);
            if (in.readInt() != 0) t.point = new LatLonPoint(in.readDouble(), in.readDouble());
            return t;
        }

        @Override
        public Tip[] newArray(int size) { return new Tip[size]; }
    };
}
