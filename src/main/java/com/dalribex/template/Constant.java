package com.dalribex.template;

/**
 * App-wide constants: the look the app runs with.
 */
public class Constant {

    public enum THEME {
        NEW
    }

    /** The theme in use; DateUtils2.getMenuIcon picks the home-as-up icon by it. */
    public static THEME currentTheme = THEME.NEW;
}
