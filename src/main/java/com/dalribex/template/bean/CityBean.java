package com.dalribex.template.bean;

/** A city of the city list. */
public class CityBean {

    public static class DataEntity {

        /** Event posted when a city is picked. */
        public static class ListEntity {

            private String id;
            private String showname;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getShowname() {
                return showname;
            }

            public void setShowname(String showname) {
                this.showname = showname;
            }
        }
    }
}
