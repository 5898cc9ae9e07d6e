package com.welritia.ludo;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseActivity;
import utils.EventLogger;

/**
 * The friends that can be invited to the table, from the GFIT reply in "data": one row per entry
 * of its "data" array, showing "pp" and "un". Tapping a friend invites them to the table (GFIT with
 * their "_id" as "fid") and closes the list.
 */
public class Activity_Playing_Invite extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.list_title)).setText(R.string.invite_friends);
        findViewById(R.id.back_button).setOnClickListener(v -> closeWithSlideOut());
        JSONArray friends = null;
        try {
            friends = new JSONObject(getIntent().getStringExtra("data")).optJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in a local variable so the click handler can read the tapped row's entry.
        UserListAdapter rows = new UserListAdapter(this, friends);
        ListView list = findViewById(R.id.list_view);
        list.setAdapter(rows);
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // The invite goes out under the same code as the list reply. An entry without
                // "_id" sends an empty "fid".
                EventLogger.send(new JSONObject().put("fid", rows.getItem(position).optString("_id")), "GFIT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The list closes even when building the invite failed.
            closeWithSlideOut();
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_list;
    }
}
