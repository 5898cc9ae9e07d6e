/*
 * Shows a settings menu as RecyclerView rows of two kinds: checkbox rows for items of type 0 and
 * image rows for every other type. Each holder sizes its widgets against a 720 by 1280 reference
 * screen taken from AppConfig and forwards row taps, with its adapter position, to the optional
 * ItemClickListener. Binding copies the title and checked state, or the icon, from the MenuItem at
 * that position.
 */
package com.welritia.ludo;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.ludo.models.MenuItem;
import com.welritia.superstarludo.R;

import java.util.List;

import listeners.ItemClickListener;

import utils.AppConfig;

class SettingsAdapter extends RecyclerView.Adapter {

    private AppConfig config = AppConfig.getInstance();
    private List<MenuItem> items;
    /**
     * Stays null until setItemClickListener is called, and taps are ignored meanwhile; holders
     * read this field at tap time, so a later assignment still applies.
     */
    private ItemClickListener clickListener;

    SettingsAdapter(List<MenuItem> items) {
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // view type 0 is a checkbox row, 1 is an image row
    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Any failure reading the item, such as an out-of-range position, yields -1, for which
        // onCreateViewHolder returns no holder.
        try {
            itemType = items.get(position).getType();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Types other than 0 all map to 1, e.g. type 2 becomes an image row.
        if (itemType == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        switch (item.getType()) {
            case 0:
                CheckItemHolder checkHolder = (CheckItemHolder) holder;
                checkHolder.checkBox.setChecked(item.isChecked());
                checkHolder.text.setText(item.getTitle());
                // Hidden items collapse their checkbox, text and separator with GONE, while the
                // row's own view stays in place.
                if (item.isVisible()) {
                    checkHolder.checkBox.setVisibility(View.VISIBLE);
                    checkHolder.text.setVisibility(View.VISIBLE);
                    checkHolder.separator.setVisibility(View.VISIBLE);
                }
                else {
                    checkHolder.checkBox.setVisibility(View.GONE);
                    checkHolder.text.setVisibility(View.GONE);
                    checkHolder.separator.setVisibility(View.GONE);
                }
                break;
            case 1:
                ImageItemHolder imageHolder = (ImageItemHolder) holder;
                imageHolder.image.setBackgroundResource(item.getIconRes());
                imageHolder.text.setText(item.getTitle());
                // Only the final row hides its separator, e.g. position 4 of 5 items.
                if (position == items.size()-1)
                    imageHolder.separator.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                View view1 = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_text_check, parent, false);
                return new CheckItemHolder(view1);
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_text_image, parent, false);
                return new ImageItemHolder(view2);
            default:
                return null;
        }
    }

    /**
     * Inner rather than static, so the holder can read the adapter's config and clickListener.
     */
    class CheckItemHolder extends RecyclerView.ViewHolder {
        TextView text;
        CheckBox checkBox;
        ImageView separator;

        CheckItemHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text_check);
            checkBox = (CheckBox) view.findViewById(R.id.chk_onoff);
            separator = (ImageView) view.findViewById(R.id.ivSep);

            // On a 1080 by 1920 screen, the checkbox becomes 300 wide and 300*76/200 = 114 high,
            // with margins of 1920*5/1280 = 7 after integer division.
            ConstraintLayout.LayoutParams checkParams = (ConstraintLayout.LayoutParams) checkBox.getLayoutParams();
            checkParams.width = scaleWidth(200);
            checkParams.height = checkParams.width*76/200;
            checkParams.topMargin = checkParams.bottomMargin = scaleHeight(5);

            // Text size is in pixels, e.g. 1080*31/720 = 46 on a 1080-wide screen.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(31));
            text.setTypeface(config.boldFont);

            // getAdapterPosition gives the holder's current position, or NO_POSITION when the row
            // is no longer bound to adapter data.
            view.setOnClickListener(v -> {
                if (clickListener != null)
                    clickListener.onItemClick(getAdapterPosition());
            });
        }
    }

    class ImageItemHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView image;
        ImageView separator;

        ImageItemHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text_img);
            image = (ImageView) view.findViewById(R.id.img_setting);
            separator = (ImageView) view.findViewById(R.id.ivSep);

            ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
            // The icon is square, e.g. 150 by 150 on a 1080-wide screen.
            imageParams.width = scaleWidth(100);
            imageParams.height = imageParams.width;
            imageParams.topMargin = imageParams.bottomMargin = scaleHeight(5);

            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(31));
            text.setTypeface(config.boldFont);

            view.setOnClickListener(v -> {
                if (clickListener != null)
                    clickListener.onItemClick(getAdapterPosition());
            });
        }
    }

    /**
     * Scales a size from the 720-wide reference; multiplying before dividing keeps integer
     * precision, e.g. 480*100/720 = 66.
     */
    private int scaleWidth(int size) {
        return config.screenWidth * size / 720;
    }

    /**
     * Same scaling against the 1280-high reference; a 1280-high screen returns the input
     * unchanged.
     */
    private int scaleHeight(int size) {
        return config.screenHeight * size / 1280;
    }

}
