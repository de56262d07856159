/*
 * Shows a result screen on the order-succeed layout whose ripple-wrapped button only closes the
 * activity, with an options menu that has no items.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.widget.MaterialRippleLayout;

public class EvrentalPayErrorActivity extends BaseActivity {

    Button watchOrderButton;
    MaterialRippleLayout watchOrderRipple;
    ImageView successIcon;
    TextView successText;

    @Override
    public void bindView(View view) {
        this.watchOrderButton = this.findViewById(AppResources.IdRes2.watch_order);
        this.watchOrderRipple = this.findViewById(AppResources.IdRes2.ripple_watch_order);
        this.successIcon = this.findViewById(AppResources.IdRes2.iv_icon_succeed);
        this.successText = this.findViewById(AppResources.IdRes2.tv_order_succeed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_order_succeed);
        bindView(null);
        this.watchOrderRipple = (MaterialRippleLayout) this.findViewById(AppResources.IdRes2.ripple_watch_order);
        // The close listener is set on the ripple wrapper, not on the button inside it.
        this.watchOrderRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvrentalPayErrorActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to the superclass, since this screen inflates no menu of its own.
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



}
