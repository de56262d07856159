package com.dalribex.template.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;

/**
 * The side menu of the order screens: the DrawerLayout (id id_drawer_layout) of the activity's
 * layout, opened by the toolbar's home button and closed by back.
 */
public class BackNavigator {

    private Activity activity;
    private DrawerLayout drawerLayout;

    public BackNavigator(Activity activity) {
        this.activity = activity;
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.id_drawer_layout);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void openMenu() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public boolean isMenuOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeMenu() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /** Opens the dialer with the customer hotline. */
    public void callHotline() {
        if (activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserPrefs.getHotLine())));
        }
    }

    /** Drops the screen's views when the screen is destroyed. */
    public void release() {
        drawerLayout = null;
        activity = null;
    }
}
