package adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Frames of the flipper that stands in an empty seat while opponents are searched for: a disc in
 * each of the four token colours in turn.
 */
public class FlipAdapter extends BaseAdapter {

    /**
     * The frames show in this order, and getCount follows the length of this array.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE};

    private final Activity activity;

    public FlipAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return COLOURS.length;
    }

    @Override
    public Object getItem(int position) {
        return COLOURS[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, since each colour appears once.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView. The disc is new on each call
        // because its colour depends on the position.
        ImageView frame = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(COLOURS[position]);
        frame.setImageDrawable(disc);
        return frame;
    }
}
