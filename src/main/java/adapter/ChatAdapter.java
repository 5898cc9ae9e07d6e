/*
 * Displays chat messages as rows that are built in code, with the user's own messages on the right
 * and the others on the left. onCreateViewHolder makes an empty vertical row, and MessageHolder
 * adds a text line and a time line to it. onBindViewHolder fills these lines from the shared
 * message list and picks the side by comparing the message key with the stored user id. The time
 * line shows a relative time taken from an ISO UTC string, and it is hidden for the game chat or
 * when a message has no time.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import model.SettingsItem;
import utils.AppConfig;
import utils.PreferenceManager;
import utils.TimeAgoFormatter;

/**
 * Rows of a chat: the text of each message (title), the user's own (key is the user's id) on the
 * right. Private chat rows also show when the message was sent (value, an ISO time); the in-game
 * chat carries no times.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {

    private final Activity activity;
    private final ArrayList<SettingsItem> messages;
    private final boolean gameChat;
    private final TimeAgoFormatter timeFormatter;

    /**
     * The list is held by reference, so rows change only after a notify call; addMessage appends
     * and notifies together.
     */
    public ChatAdapter(Activity activity, ArrayList<SettingsItem> messages, boolean gameChat) {
        this.activity = activity;
        this.messages = messages;
        this.gameChat = gameChat;
        this.timeFormatter = new TimeAgoFormatter(activity);
    }

    public void addMessage(SettingsItem message) {
        messages.add(message);
        // The new message is the last index, so a list that grows from 3 to 4 items inserts
        // position 3.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // These paddings are raw pixels and do not scale with the screen.
        row.setPadding(16, 8, 16, 8);
        return new MessageHolder(row);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        SettingsItem message = messages.get(position);
        boolean own = PreferenceManager.getUid().equals(message.getKey());
        ((LinearLayout) holder.itemView).setGravity(own ? Gravity.END : Gravity.START);
        holder.text.setText(message.getTitle());
        // Rows are recycled, so visibility is set in both branches; otherwise a reused row could
        // keep an earlier message's time.
        if (gameChat || message.getValue() == null) {
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(timeFormatter.getTimeAgo(parseTime(message.getValue())));
        }
    }

    private static long parseTime(String isoTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The trailing Z is matched as a literal and not read as a zone, so GMT is set here to
        // read the time as UTC.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(isoTime).getTime();
        } catch (Exception e) {
            // A string without exactly three millisecond digits fails to parse and falls back to
            // now, so the row shows as just sent.
            return System.currentTimeMillis();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView time;

        MessageHolder(LinearLayout row) {
            super(row);
            text = new TextView(row.getContext());
            text.setTextColor(Color.WHITE);
            text.setTypeface(AppConfig.getInstance().regularFont);
            time = new TextView(row.getContext());
            time.setTextColor(Color.LTGRAY);
            // wrap-content width, so the row's gravity puts the user's own lines on the right
            row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
