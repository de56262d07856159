/*
 * Pairs a map Marker with the return lot it was drawn for, keeping both in one object. Next to the
 * full lot it keeps its own copies of the name, address, distance, free spaces and inside flag,
 * with latitude and longitude as doubles. Those copies are separate fields, so calling setDataBean
 * does not update them. A caller that changes the lot must also set these fields again.
 */
package com.dalribex.template.bean;

import com.baidu.mapapi.map.Marker;

/** A return-lot marker on the map with the lot it stands for. */
public class ReturnMakerBean {

    private Marker marker;
    private ReturnCarBean.DataBean dataBean;
    /**
     * Defaults to 0 if never set.
     */
    private int id;
    private String name;
    private String position;
    /**
     * Stored as doubles, unlike the String coordinates of ReturnCarBean.DataBean, so values are
     * parsed when copied from a lot.
     */
    private double latitude;
    private double longitude;
    private String distance;
    private String remainSiteNum;
    /**
     * A primitive, so it is false until set, whatever the lot's own flag says.
     */
    private boolean inside;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public ReturnCarBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(ReturnCarBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRemainSiteNum() {
        return remainSiteNum;
    }

    public void setRemainSiteNum(String remainSiteNum) {
        this.remainSiteNum = remainSiteNum;
    }

    public boolean isInside() {
        return inside;
    }

    public void setInside(boolean inside) {
        this.inside = inside;
    }
}
