/*
 * Two String fields, id and name, set and read together. Neither is checked, so either may be
 * null.
 */
package com.dalribex.template.bean;

/** The city the user is in or picked. */
public class ShareCityBean {

    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
