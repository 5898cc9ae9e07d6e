/*
 * Fills a RecyclerView with MoreGameItem rows, each inflated from more_game_item and cached in a
 * MoreGameHolder. Binding sets the bold name, shows the progress bar and lets ImageLoader fetch
 * the picture from its disk cache into the holder. Tapping a row that has a package name opens
 * that app's Play Store details page and finishes the hosting activity. The context must be an
 * Activity, because both image loading and finishing cast it to one.
 */
package com.welritia.ludo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;

import model.MoreGameItem;

import utils.AppConfig;
import utils.ImageLoader;

public class MoreGamesAdapter extends RecyclerView.Adapter<MoreGamesAdapter.MoreGameHolder> {
    private Context context;
    private AppConfig config = AppConfig.getInstance();
    private ArrayList<MoreGameItem> games;
    private final ImageLoader loader = ImageLoader.getInstance();

    MoreGamesAdapter(Context context, ArrayList<MoreGameItem> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default item id, NO_ID.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final MoreGameHolder holder, final int position) {
        holder.name.setTypeface(config.regularFont, Typeface.BOLD);
        holder.name.setText(games.get(position).getName());
        // The progress bar is shown first and handed to the loader together with the image view.
        holder.progress.setVisibility(View.VISIBLE);
        loader.loadImageDiskCache((Activity) context, games.get(position).getImageUrl(), holder.image, holder.progress);
        holder.container.setOnClickListener(v -> {
            // A null or empty package name makes the tap do nothing; the item is read again at tap
            // time, using the position captured at bind time.
            if (!TextUtils.isEmpty(games.get(position).getPackageName())) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + games.get(position).getPackageName()));
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public MoreGameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_game_item, parent, false);
        return new MoreGameHolder(view);
    }

    static class MoreGameHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;
        ProgressBar progress;
        ConstraintLayout container;

        /**
         * Looks up the four child views once per holder, so binding avoids repeated findViewById
         * calls.
         */
        MoreGameHolder(View view) {
            super(view);
            container = (ConstraintLayout) view.findViewById(R.id.main_cons);
            name = (TextView) view.findViewById(R.id.more_game_name);
            image = (ImageView) view.findViewById(R.id.more_game_image);
            progress = (ProgressBar) view.findViewById(R.id.more_game_progress);
        }
    }
}
