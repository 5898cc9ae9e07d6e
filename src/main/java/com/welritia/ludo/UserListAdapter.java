package com.welritia.ludo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.ImageLoader;

/**
 * The rows of the lists of users (buddies, messages, friends to invite): one per entry of a reply's
 * "data" array, with the user's picture "pp" (a path under the config's S3_PATH, or a full URL)
 * and the name "un", followed by the message "m" where the entry has one.
 */
class UserListAdapter extends ArrayAdapter<JSONObject> {

    private final Activity activity;

    UserListAdapter(Activity activity, JSONArray entries) {
        super(activity, R.layout.list_user, new ArrayList<>());
        this.activity = activity;
        for (int i = 0; entries != null && i < entries.length(); i++) {
            add(entries.optJSONObject(i));
        }
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.list_user, parent, false);
        }
        JSONObject entry = getItem(position);
        String text = entry.optString("un");
        ((TextView) row.findViewById(R.id.user_text)).setText(entry.has("m") ? text + " : " + entry.optString("m") : text);
        String picture = entry.optString("pp");
        if (!picture.contains("http")) {
            picture = game.AppConfig.getInstance().s3Path + picture;
        }
        ImageLoader.getInstance().loadImage(activity, picture, row.findViewById(R.id.user_picture));
        return row;
    }
}
