/*
 * Builds a non-cancelable prompt offering a login button, a decline button and a close button over
 * a transparent theme, with every text size, view size and margin scaled from the screen width
 * against a 720-pixel reference. All sizing happens once in onCreate, so the ratios hold on any
 * screen. Login and decline clicks go to the DialogListener given at construction, while the close
 * button only dismisses. showDialog casts the context to Activity, so the context must be one.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welritia.superstarludo.R;

import listeners.DialogListener;

import utils.AppConfig;

public class ConnectFacebookDialog extends Dialog {

    private Context context;
    private DialogListener listener;
    private Button noThanksButton,closeButton,facebookButton;
    /**
     * Scratch reference reused for each view below; each view's params are edited in place and no
     * setLayoutParams call follows.
     */
    private ConstraintLayout.LayoutParams layoutParams;

    public ConnectFacebookDialog(Context context, DialogListener listener) {
        super(context, R.style.Theme_Transparent);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Multiplies before dividing so truncation happens only once; at width 1080, scale(48) =
     * 1080*48/720 = 72 px.
     */
    private int scale(int p) {
        return AppConfig.getInstance().screenWidth * p/720;
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Shows only while the Activity is alive and the dialog is not already up. The window stays
     * non-focusable during show() while the activity's system UI visibility flags are copied onto
     * the dialog, and becomes focusable again afterwards.
     */
    public void showDialog() {
        if (context != null && !((Activity) context).isFinishing()) {
            if (!isShowing()) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                show();
                this.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) this.context).getWindow().getDecorView().getSystemUiVisibility());
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect_with_facebook);
        // The back key does not close it; closing goes through hideDialog or the listener.
        setCancelable(false);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(48));
        tvTitle.setTypeface(AppConfig.getInstance().boldFont);

        // All four feature icons share this square size, and the caption gaps and the first icon's
        // top margin keep 10:147 and 100:147 ratios to it. At width 1080: imgHeight 220,
        // imgPadding 2200/147 = 14, top margin 22000/147 = 149.
        int imgHeight = scale(147), imgPadding = imgHeight*10/147;
        View ivChipsImage = findViewById(R.id.ivChipsImage);
        layoutParams = (ConstraintLayout.LayoutParams) ivChipsImage.getLayoutParams();

        layoutParams.height = imgHeight;
        layoutParams.width = imgHeight;
        layoutParams.topMargin = imgHeight * 100/147;

        TextView tvGetFbChipsText = findViewById(R.id.tvGetFbChipsText);
        tvGetFbChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32));
        tvGetFbChipsText.setTypeface(AppConfig.getInstance().boldFont);
        // The chip count comes from the remote config at creation, so a later change is not shown
        // until a new dialog is built.
        tvGetFbChipsText.setText("Get " + AppConfig.getInstance().formatCompact(game.AppConfig.getInstance().getInitialChips()) + "\nChips");

        layoutParams = (ConstraintLayout.LayoutParams) tvGetFbChipsText.getLayoutParams();
        layoutParams.topMargin = imgPadding;



        // The later icons get only their size; the 100:147 top margin is applied to the first icon
        // alone.
        View ivPlayWithFriendsImage = findViewById(R.id.ivPlayWithFriendsImage);
        layoutParams = (ConstraintLayout.LayoutParams) ivPlayWithFriendsImage.getLayoutParams();

        layoutParams.height = imgHeight;
        layoutParams.width = imgHeight;


        TextView tvPlayWithFriendsText = findViewById(R.id.tvPlayWithFriendsText);
        tvPlayWithFriendsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32));
        tvPlayWithFriendsText.setTypeface(AppConfig.getInstance().boldFont);

        layoutParams = (ConstraintLayout.LayoutParams) tvPlayWithFriendsText.getLayoutParams();
        layoutParams.topMargin = imgPadding;



        View ivPlayAnyDeviceImage = findViewById(R.id.ivPlayAnyDeviceImage);
        layoutParams = (ConstraintLayout.LayoutParams) ivPlayAnyDeviceImage.getLayoutParams();

        layoutParams.height = imgHeight;
        layoutParams.width = imgHeight;


        TextView tvPlayAnyDeviceText = findViewById(R.id.tvPlayAnyDeviceText);
        tvPlayAnyDeviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32));
        tvPlayAnyDeviceText.setTypeface(AppConfig.getInstance().boldFont);

        layoutParams = (ConstraintLayout.LayoutParams) tvPlayAnyDeviceText.getLayoutParams();
        layoutParams.topMargin = imgPadding;



        View ivSyncProgressImage = findViewById(R.id.ivSyncProgressImage);
        layoutParams = (ConstraintLayout.LayoutParams) ivSyncProgressImage.getLayoutParams();

        layoutParams.height = imgHeight;
        layoutParams.width = imgHeight;


        TextView tvSyncProgressText = findViewById(R.id.tvSyncProgressText);
        tvSyncProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32));
        tvSyncProgressText.setTypeface(AppConfig.getInstance().boldFont);

        layoutParams = (ConstraintLayout.LayoutParams) tvSyncProgressText.getLayoutParams();
        layoutParams.topMargin = imgPadding;

        facebookButton = (Button) findViewById(R.id.btnFacebookLogin);
        facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(42));
        facebookButton.setTypeface(AppConfig.getInstance().boldFont);
        facebookButton.setOnClickListener(view -> listener.onPositiveClick());

        // Height keeps a 506:113 aspect and the top margin is 140:113 of the height; at width 1080
        // that is 759 × 169 with a 209 px margin, each step truncated.
        int fbButtonWidth = scale(506), fbButtonHeight = fbButtonWidth*113/506;

        layoutParams = (ConstraintLayout.LayoutParams) facebookButton.getLayoutParams();
        layoutParams.width = fbButtonWidth;
        layoutParams.height = fbButtonHeight;
        layoutParams.topMargin = fbButtonHeight*140/113;

        TextView tvDestPost = findViewById(R.id.tvDestPost);
        tvDestPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32));
        tvDestPost.setTypeface(AppConfig.getInstance().boldFont);

        noThanksButton = (Button) findViewById(R.id.btnNoThanks);
        noThanksButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(44));
        noThanksButton.setTypeface(AppConfig.getInstance().boldFont);
        noThanksButton.setOnClickListener(view -> listener.onNegativeClick());

        // At width 1080 this button is 570 × 159, and both it and the bottom separator get a
        // 159*80/106 = 120 px top margin.
        int ntButtonWidth = scale(380), ntButtonHeight = ntButtonWidth*106/380;

        layoutParams = (ConstraintLayout.LayoutParams) noThanksButton.getLayoutParams();
        layoutParams.width = ntButtonWidth;
        layoutParams.height = ntButtonHeight;
        layoutParams.topMargin = ntButtonHeight*80/106;


        View ivSeperatorBottom = findViewById(R.id.ivSeperatorBottom);
        layoutParams = (ConstraintLayout.LayoutParams) ivSeperatorBottom.getLayoutParams();
        layoutParams.topMargin = ntButtonHeight*80/106;


        closeButton = (Button) findViewById(R.id.btnClose);
        // Dismisses directly; the listener is not told.
        closeButton.setOnClickListener(view -> hideDialog());

        // At width 1080 the close button is 120 px square with a 30 px top margin, and
        // tvDestPost's 90 px top margin comes from the same width.
        int cButtonWidth = scale(80);


        layoutParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        layoutParams.width = cButtonWidth;
        layoutParams.height = cButtonWidth;
        layoutParams.topMargin = cButtonWidth*20/80;


        layoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.tvDestPost).getLayoutParams();
        layoutParams.topMargin = cButtonWidth*60/80;


    }
}
