package com.welritia.ludo;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.welritia.superstarludo.R;

import utils.AppConfig;
import utils.BaseActivity;

/**
 * The launcher: fills in the screen size that every screen scales by, then opens the Dashboard, handing on a
 * shared table link.
 */
public class Activity_splash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConfig appState = AppConfig.getInstance();
        // Stored before any other screen opens, because their sizes scale by this width.
        appState.screenWidth = metrics.widthPixels;
        appState.screenHeight = metrics.heightPixels;
        Intent dashboard = new Intent(this, Dashboard.class);
        if (getIntent().getData() != null) {
            // a shared table link: the Dashboard joins that table
            dashboard.putExtra("joinGame", true).setData(getIntent().getData());
        }
        startActivity(dashboard);
        // Finished so that back from the Dashboard does not return to the launcher.
        finish();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_splash;
    }
}
