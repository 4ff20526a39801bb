// Stand-in for AMap's input tip: one row of the place table in places.csv; Parcelable for Intent extras.
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/** An area's tip has the poi id "". The point may be null. */
public class Tip implements Parcelable {
    private String poiID = "", name = "", address = "", district = "";
    private LatLonPoint point;

    public Tip() {
    }

    public Tip(String poiID, String name, String address, String district, LatLonPoint point) {
        this.poiID = poiID;
        this.name = name;
        this.address = address;
        this.district = district;
        this.point = point;
    }

    public String getPoiID() { return poiID; }
    public void setPoiID(String poiID) { this.poiID = poiID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public LatLonPoint getPoint() { return point; }
    public void setPoint(LatLonPoint point) { this.point = point; }

    @Override
    public String toString() { return name; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(poiID);
        out.writeString(name);
        out.writeString(address);
        out.writeString(district);
        out.writeInt(point == null ? 0 : 1);
        if (point != null) {
            out.writeDouble(point.getLatitude());
            out.writeDouble(point.getLongitude());
        }
    }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel in) {
            Tip t = new Tip(in.readString(), in.readString(), in.readString(), in.readString(), null);
            if (in.readInt() != 0) t.point = new LatLonPoint(in.readDouble(), in.readDouble());
            return t;
        }

        @Override
        public Tip[] newArray(int size) { return new Tip[size]; }
    };
}
