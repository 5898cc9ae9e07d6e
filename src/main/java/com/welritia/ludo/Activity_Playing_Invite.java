package com.welritia.ludo;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseActivity;
import utils.EventLogger;

/**
 * The friends that can be invited to the table, from the GFIT reply in "data": one row per entry
 * of its "data" array, showing "un". Tapping a friend invites them to the table (GFIT with
 * their "_id" as "fid") and closes the list.
 */
public class Activity_Playing_Invite extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.list_title)).setText(R.string.invite_friends);
        findViewById(R.id.back_button).setOnClickListener(v -> closeWithSlideOut());
        ArrayList<String> rows = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        try {
            JSONArray friends = new JSONObject(getIntent().getStringExtra("data")).optJSONArray("data");
            for (int i = 0; friends != null && i < friends.length(); i++) {
                rows.add(friends.getJSONObject(i).optString("un"));
                ids.add(friends.getJSONObject(i).optString("_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.list_view);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                EventLogger.send(new JSONObject().put("fid", ids.get(position)), "GFIT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            closeWithSlideOut();
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_list;
    }
}
