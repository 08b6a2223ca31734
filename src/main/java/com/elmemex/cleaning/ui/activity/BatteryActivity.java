/*
 * Shows a screen whose back button finishes the activity, and places a ChargeFragment in the
 * fl_battery container on a fresh start only. ImmersionBar makes the status bar transparent before
 * the layout is set.
 */
package com.elmemex.cleaning.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elmemex.cleaning.R;
import com.elmemex.cleaning.ui.fragment.ChargeFragment;
import com.gyf.immersionbar.ImmersionBar;

public class BatteryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarColor(android.R.color.transparent)
                .init();
        setContentView(R.layout.activity_battery);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A non-null bundle means the activity is being recreated, so another add here would put a
        // second fragment on top of the restored one.
        if (savedInstanceState != null) {
            return; // the fragment manager restores the charge fragment itself
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_battery, new ChargeFragment());
        transaction.commit();
    }
}
