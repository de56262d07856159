/*
 * Holds only nested types: the outer class and DataBean declare no fields and serve just as
 * namespaces for ListBean, a car marker, and ParkingListBean, a lot marker with a rent count. Each
 * marker keeps its coordinates as strings and offers plain getters and setters.
 */
package com.dalribex.template.bean;

/** Car and lot markers of the older map controller. */
public class GetMapCarListBean {

    public static class DataBean {

        public static class ListBean {

            /**
             * Here id and isOpenEvent are ints, so an absent value reads as 0, while
             * GetCanCarListBean keeps fields of the same names as strings.
             */
            private int id;
            private String latitude;
            private String longitude;
            private int isOpenEvent;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public int getIsOpenEvent() {
                return isOpenEvent;
            }

            public void setIsOpenEvent(int isOpenEvent) {
                this.isOpenEvent = isOpenEvent;
            }
        }

        public static class ParkingListBean {

            private String latitude;
            private String longitude;
            /**
             * The rent count is text, so it must be parsed before any arithmetic or comparison.
             */
            private String rentCount;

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

            public String getRentCount() {
                return rentCount;
            }

            public void setRentCount(String rentCount) {
                this.rentCount = rentCount;
            }
        }
    }
}
