package com.welritia.ludo;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseActivity;

/**
 * The user's messages, from the GGCH reply in "data": one row per entry of its "data" array,
 * showing the sender's "pp" and "un" and the message "m".
 */
public class Activity_Message extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.list_title)).setText(R.string.messages);
        findViewById(R.id.back_button).setOnClickListener(v -> closeWithSlideOut());
        JSONArray messages = null;
        try {
            // Invalid JSON or a "data" that is not an array leaves messages null for the adapter.
            messages = new JSONObject(getIntent().getStringExtra("data")).optJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.list_view)).setAdapter(new UserListAdapter(this, messages));
        // A tap on a row opens that user's profile.
        UserListAdapter.openProfileOnTap(findViewById(R.id.list_view));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_list;
    }
}
