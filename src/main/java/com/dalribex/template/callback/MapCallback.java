package com.dalribex.template.callback;

import android.widget.ScrollView;

/**
 * The controller the rental panel (TimeHomeRentalDialogFragment) is handed: it receives the
 * panel's scrolling list so that scrolling and dragging the sliding panel work together.
 */
public interface MapCallback {

    void setScrollView(ScrollView scrollView);
}
