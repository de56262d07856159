package com.dalribex.template.bean;

/** A lot category of the older map controller. */
public class ParkCategoryBean {
}
