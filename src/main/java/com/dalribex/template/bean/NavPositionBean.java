/*
 * Holds the parsed navigation reply: code, message and a DataBean with the lot's address and name,
 * three latitude/longitude String pairs (vlat/vlng, mlat/mlng and latitude/longitude), an int
 * msource, parktype, radius and a list of ListBean points. Every coordinate is a String, so
 * drawing or measuring needs parsing first; Double.parseDouble("30.5") gives 30.5, but null throws
 * NullPointerException and "" throws NumberFormatException.
 */
package com.dalribex.template.bean;

import java.util.List;

/** Reply of /carRental/navPosition: the car, its lot and the lot's area. */
public class NavPositionBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, built without a NavPositionBean; fields stay null, or 0 for msource, when
     * never set.
     */
    public static class DataBean {

        private String address;
        private String name;
        private String vlat;
        private String vlng;
        /**
         * A separate pair from vlat/vlng and from latitude/longitude; nothing in this class
         * converts between the three pairs or checks that they agree.
         */
        private String mlat;
        private String mlng;
        /**
         * The only int in DataBean, so an absent value reads as 0 instead of null.
         */
        private int msource;
        private String latitude;
        private String longitude;
        private String parktype;
        /**
         * Kept as text; a caller that uses it as a number parses it first, just like the
         * coordinates.
         */
        private String radius;
        /**
         * Null when never set; each entry adds one more latitude/longitude pair, and an empty list
         * leaves only the pairs above.
         */
        private List<ListBean> list;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVlat() {
            return vlat;
        }

        public void setVlat(String vlat) {
            this.vlat = vlat;
        }

        public String getVlng() {
            return vlng;
        }

        public void setVlng(String vlng) {
            this.vlng = vlng;
        }

        public String getMlat() {
            return mlat;
        }

        public void setMlat(String mlat) {
            this.mlat = mlat;
        }

        public String getMlng() {
            return mlng;
        }

        public void setMlng(String mlng) {
            this.mlng = mlng;
        }

        public int getMsource() {
            return msource;
        }

        public void setMsource(int msource) {
            this.msource = msource;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getParktype() {
            return parktype;
        }

        public void setParktype(String parktype) {
            this.parktype = parktype;
        }

        public String getRadius() {
            return radius;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Holds one point as two Strings, with no check that both are set or that the text is
         * numeric.
         */
        public static class ListBean {

            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }
    }
}
