package com.welritia.ludo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;

/**
 * The user's buddies, from the RF reply in "data": one row per entry of its "data" array, showing
 * "pp" and "un".
 */
public class Activity_BuddiesHub extends BaseActivity {
    // Server messages while this screen is in front, and the codes Activity_Chat passes on when no
    // game screen is open; all of them go on to the Dashboard below.
    public static Handler mainHandler;
    private final AppConfig appState = AppConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The original Message is recycled once this dispatch ends, so a copy is sent on. While
        // the Dashboard has no handler, messages are dropped.
        mainHandler = new Handler(msg -> {
            if (Dashboard.mainHandler != null) {
                Message copy = new Message();
                copy.copyFrom(msg);
                Dashboard.mainHandler.sendMessage(copy);
            }
            // False leaves the message to the Handler's own handleMessage as well.
            return false;
        });
        ((TextView) findViewById(R.id.list_title)).setText(R.string.buddies);
        findViewById(R.id.back_button).setOnClickListener(v -> closeWithSlideOut());
        JSONArray buddies = null;
        try {
            // If the JSON is invalid, buddies stays null. optJSONArray also gives null when "data"
            // holds no array. In both cases the adapter gets null.
            buddies = new JSONObject(getIntent().getStringExtra("data")).optJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.list_view)).setAdapter(new UserListAdapter(this, buddies));
        UserListAdapter.openProfileOnTap(findViewById(R.id.list_view));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, the controller points at it.
        appState.controller.activity = this;
        appState.controller.context = this;
        // Set in onResume so that server events come back here after another screen has had them.
        ConnectionManager.setEventHandler(mainHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, nothing is forwarded through the destroyed screen.
        mainHandler = null;
    }
}
