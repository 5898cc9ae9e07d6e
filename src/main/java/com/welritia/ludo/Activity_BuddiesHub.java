package com.welritia.ludo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;

/**
 * The user's buddies, from the RF reply in "data": one row per entry of its "data" array, showing
 * "un".
 */
public class Activity_BuddiesHub extends BaseActivity {
    // Server messages while this screen is in front, and the codes Activity_Chat passes on when no
    // game screen is open; all of them go on to the Dashboard below.
    public static Handler mainHandler;
    private final AppConfig appState = AppConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(msg -> {
            if (Dashboard.mainHandler != null) {
                Message copy = new Message();
                copy.copyFrom(msg);
                Dashboard.mainHandler.sendMessage(copy);
            }
            return false;
        });
        ((TextView) findViewById(R.id.list_title)).setText(R.string.buddies);
        findViewById(R.id.back_button).setOnClickListener(v -> closeWithSlideOut());
        ArrayList<String> rows = new ArrayList<>();
        try {
            JSONArray buddies = new JSONObject(getIntent().getStringExtra("data")).optJSONArray("data");
            for (int i = 0; buddies != null && i < buddies.length(); i++) {
                rows.add(buddies.getJSONObject(i).optString("un"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        appState.controller.activity = this;
        appState.controller.context = this;
        ConnectionManager.setEventHandler(mainHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler = null;
    }
}
