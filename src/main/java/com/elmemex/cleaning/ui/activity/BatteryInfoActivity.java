/*
 * Hosts a BatteryInfoFragment in fl_batteryInfo below a back button that finishes the activity,
 * after ImmersionBar has made the status bar transparent. The fragment is added only when there is
 * no saved state.
 */
package com.elmemex.cleaning.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elmemex.cleaning.R;
import com.elmemex.cleaning.ui.fragment.BatteryInfoFragment;
import com.gyf.immersionbar.ImmersionBar;

public class BatteryInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.transparent)
                .init();
        setContentView(R.layout.activity_battery_info);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning early on recreation keeps one fragment in the container, because a second add
        // would overlay the instance the manager restores.
        if (savedInstanceState != null) {
            return; // the fragment manager restores the battery info fragment itself
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_batteryInfo, new BatteryInfoFragment());
        transaction.commit();
    }
}
