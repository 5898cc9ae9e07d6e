/*
 * A non-cancelable rating prompt with a title, a message, an image acting as the rate button and
 * an image acting as the close button, sized from the screen width against 720 pixels. Taps on the
 * two images go to onPositiveClick and onNegativeClick; the dialog never dismisses itself.
 * setContent sets both texts and makes both images visible, and needs the views created by the
 * first show.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welritia.superstarludo.R;

import listeners.DialogListener;

import utils.AppConfig;

public class RateUsDialog extends Dialog {

    private Context context;
    private DialogListener listener;
    private AppConfig app = AppConfig.getInstance();
    private ImageView rateNowButton, closeButton,backgroundImage;
    private TextView title, message;
    /**
     * Scratch values reused for three different views in onCreate.
     */
    int size,height;


    public RateUsDialog(Context context, final DialogListener listener) {
        super(context, R.style.Theme_Transparent);
        this.listener = listener;
        this.context = context;
    }

    private int scale(int p) {
        return app.screenWidth * p/720;
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Requires the context to be an Activity; shows only once, and only while that Activity is not
     * finishing.
     */
    public void showDialog() {
        if (!((Activity) context).isFinishing()) {
            if (!isShowing()) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                show();
                this.getWindow().getDecorView().setSystemUiVisibility(
                        this.getWindow().getDecorView().getSystemUiVisibility());
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }
    public void setContent(String titleVal, String message){
        this.title.setText(""+titleVal);
        this.message.setText(""+message);
        rateNowButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rateus_dailog);
        setCancelable(false);

        title = (TextView) findViewById(R.id.tvTitleRate11);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(48));
        title.setTypeface(app.regularFont);

        message = (TextView) findViewById(R.id.txt_message);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(36));
        message.setTypeface(app.regularFont);


        rateNowButton = (ImageView) findViewById(R.id.iv_rateNow);

        closeButton = (ImageView) findViewById(R.id.close_rateUs);

        backgroundImage=(ImageView)findViewById(R.id.main_back) ;

        // The rate button keeps a 234:70 aspect; at width 1080 it is 351 × 105.
        size=scale(234);
        height=size*70/234;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rateNowButton.getLayoutParams();
        layoutParams.width=size;
        layoutParams.height=height;


        // size now means the close button's side; at width 1080 that is 120 px with a 135 px left
        // margin.
        size=scale(80);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        layoutParams1.height=size;
        layoutParams1.width=size;
        layoutParams1.leftMargin=size*90/80;


        // Background height is tied to the close button size at 559:80, e.g. 120*559/80 = 838 px;
        // only the height is set, so the width stays as the layout defines it.
        height=size*559/80;
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
        layoutParams2.height=height;


        rateNowButton.setOnClickListener(view -> listener.onPositiveClick());

      closeButton.setOnClickListener(view -> listener.onNegativeClick());

    }
}
