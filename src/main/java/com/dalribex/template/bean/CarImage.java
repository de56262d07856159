package com.dalribex.template.bean;

import java.util.List;

/** Event with the car's picture URLs. */
public class CarImage {

    private List<String> murls;

    public List<String> getMurls() {
        return murls;
    }

    public void setMurls(List<String> murls) {
        this.murls = murls;
    }
}
