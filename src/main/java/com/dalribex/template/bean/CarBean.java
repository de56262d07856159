/*
 * Collects up to ten photo paths in the fixed fields pic1 to pic10 and fills them by number
 * through setPic, so an upload loop can store each result by its position; the numbered setters
 * and getters reach the same fields by name.
 */
package com.dalribex.template.bean;

/**
 * The server paths of the photos uploaded for a report, numbered from 1 in upload order; sent as
 * JSON ({"pic1": ..., "pic2": ...}). A report takes at most ten photos.
 */
public class CarBean {

    /**
     * Each slot starts null, so slots past the last upload stay null; e.g. after three uploads
     * only pic1 to pic3 hold paths.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String pic6;
    private String pic7;
    private String pic8;
    private String pic9;
    private String pic10;

    /** Stores path as photo number index (1 to 10); other numbers are ignored. */
    public void setPic(String path, int index) {
        // Numbers are 1-based: a loop over a 0-based list passes i + 1, so item 0 goes to pic1. A
        // second call with the same number overwrites the earlier path.
        switch (index) {
            case 1:
                pic1 = path;
                break;
            case 2:
                pic2 = path;
                break;
            case 3:
                pic3 = path;
                break;
            case 4:
                pic4 = path;
                break;
            case 5:
                pic5 = path;
                break;
            case 6:
                pic6 = path;
                break;
            case 7:
                pic7 = path;
                break;
            case 8:
                pic8 = path;
                break;
            case 9:
                pic9 = path;
                break;
            case 10:
                pic10 = path;
                break;
            // Numbers outside 1 to 10 land here and are dropped without any error, so an eleventh
            // photo's path is lost.
            default:
                break;
        }
    }

    /**
     * The getters return whatever was stored, null for an unused slot; setPic and the setPicN
     * methods write the same fields, so the last call of either wins.
     */
    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public void setPic4(String pic4) {
        this.pic4 = pic4;
    }

    public String getPic5() {
        return pic5;
    }

    public void setPic5(String pic5) {
        this.pic5 = pic5;
    }

    public String getPic6() {
        return pic6;
    }

    public void setPic6(String pic6) {
        this.pic6 = pic6;
    }

    public String getPic7() {
        return pic7;
    }

    public void setPic7(String pic7) {
        this.pic7 = pic7;
    }

    public String getPic8() {
        return pic8;
    }

    public void setPic8(String pic8) {
        this.pic8 = pic8;
    }

    public String getPic9() {
        return pic9;
    }

    public void setPic9(String pic9) {
        this.pic9 = pic9;
    }

    public String getPic10() {
        return pic10;
    }

    public void setPic10(String pic10) {
        this.pic10 = pic10;
    }
}
