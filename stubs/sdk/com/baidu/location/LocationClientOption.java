package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient reports. */
public class LocationClientOption {

    int scanSpan;
    boolean isNeedAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    /** The mode, coordinate type, GPS and notify settings change nothing in the stand-in's fix. */
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    /** Interval between fixes in ms; below 1000 a single fix is reported per start or request. */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setLocationNotify(boolean notify) {
    }
}
