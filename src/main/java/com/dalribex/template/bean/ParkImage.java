package com.dalribex.template.bean;

import java.util.List;

/** Event with the lot's picture URLs. */
public class ParkImage {

    private List<String> murls;

    public List<String> getMurls() {
        return murls;
    }

    public void setMurls(List<String> murls) {
        this.murls = murls;
    }
}
