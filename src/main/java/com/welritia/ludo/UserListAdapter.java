package com.welritia.ludo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.EventLogger;
import utils.ImageLoader;

/**
 * The rows of the lists of users (buddies, messages, friends to invite): one per entry of a reply's
 * "data" array, with the user's picture "pp" (a path under the config's S3_PATH, or a full URL)
 * and the name "un", followed by the message "m" where the entry has one.
 */
class UserListAdapter extends ArrayAdapter<JSONObject> {

    private final Activity activity;

    UserListAdapter(Activity activity, JSONArray entries) {
        // The adapter fills its own empty list through add() below. A null entries array leaves
        // the list with no rows.
        super(activity, R.layout.list_user, new ArrayList<>());
        this.activity = activity;
        for (int i = 0; entries != null && i < entries.length(); i++) {
            add(entries.optJSONObject(i));
        }
    }

    /** A row tap asks for that user's profile (MP {uid}), as the leaderboard's rows do; the reply opens it. */
    static void openProfileOnTap(ListView list) {
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // The tapped row's "_id" goes as uid. A row without one sends an empty uid.
                EventLogger.send(new JSONObject().put("uid", ((JSONObject) parent.getItemAtPosition(position)).optString("_id")), "MP");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused, and only a missing one is inflated.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.list_user, parent, false);
        }
        JSONObject entry = getItem(position);
        String text = entry.optString("un");
        ((TextView) row.findViewById(R.id.user_text)).setText(entry.has("m") ? text + " : " + entry.optString("m") : text);
        String picture = entry.optString("pp");
        // Any "pp" containing "http" anywhere is taken as a full URL. Any other value gets s3Path
        // in front, so "a.png" becomes s3Path + "a.png".
        if (!picture.contains("http")) {
            picture = game.AppConfig.getInstance().s3Path + picture;
        }
        ImageLoader.getInstance().loadImage(activity, picture, row.findViewById(R.id.user_picture));
        return row;
    }
}
