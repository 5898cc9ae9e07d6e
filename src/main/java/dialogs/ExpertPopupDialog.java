/*
 * A non-cancelable dialog with a title, a description and up to two buttons, sized from both
 * screen dimensions against a 720×1280 reference. onCreate styles the views and wires button one
 * to onPositiveClick and button two to onNegativeClick; setContent then fills the text and hides
 * any button whose label is null. setContent needs the views, so it works only after the first
 * show has created the dialog.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import listeners.DialogListener;

import utils.AppConfig;

public class ExpertPopupDialog extends Dialog {

    private Context context;
    private DialogListener listener;
    private AppConfig app = AppConfig.getInstance();
    private Button oneButton,twoButton;
    private TextView title, description;
     /**
      * Set in onCreate and shared by both buttons so the second matches the first.
      */
     int buttonWidth,buttonHeight;

    public ExpertPopupDialog(Context context, final DialogListener listener) {
        super(context, R.style.Theme_Transparent);
        this.listener = listener;
        this.context = context;
    }

    private int scaleWidth(int p) {
        return app.screenWidth * p/720;
    }

    /**
     * Vertical counterpart of scaleWidth, against 1280; at height 1920, scaleHeight(60) = 90.
     */
    private int scaleHeight(int p){
        return app.screenHeight*p/1280;
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * The context is cast to Activity without a null check, so it must be a non-null Activity. The
     * window stays non-focusable while show() runs and becomes focusable afterwards.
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
    /**
     * A null label still becomes the text "null" through concatenation, but that button is then
     * hidden; passing null for twoText gives a one-button dialog. A call before onCreate throws
     * because the view fields are still null.
     */
    public void setContent(String titleVal, String description,String oneText,String twoText){
        oneButton.setText(""+oneText);
        title.setText(""+titleVal);
        this.description.setText(""+description);

        if(oneText==null){
            oneButton.setVisibility(View.GONE);
        }else {
            oneButton.setVisibility(View.VISIBLE);
            oneButton.setText(""+oneText);
        }

        if(twoText==null){
            twoButton.setVisibility(View.GONE);
        }else {
            twoButton.setVisibility(View.VISIBLE);
            twoButton.setText(""+twoText);
        }
    }

    @Override  @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expert_popup);
        setCancelable(false);

        title = findViewById(R.id.tvDialogTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
        title.setTypeface(app.regularFont);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ivSeperator).getLayoutParams();
        layoutParams.topMargin=scaleHeight(10);
        layoutParams.bottomMargin=scaleHeight(50);

        description = findViewById(R.id.tvDesc);
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        description.setTypeface(app.regularFont);

        LinearLayout.LayoutParams layoutParamsMarginVertical = (LinearLayout.LayoutParams) findViewById(R.id.llButtonContainer).getLayoutParams();
        layoutParamsMarginVertical.topMargin=scaleHeight(60);

        oneButton = (Button) findViewById(R.id.btnOne);
        oneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        oneButton.setTypeface(app.regularFont);

        // Buttons keep a 240:80 aspect; at width 1080 each is 360 × 120, and the second sits 30 px
        // to the right of the first.
        buttonWidth =scaleWidth(240);
        buttonHeight = buttonWidth*80/240;
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) oneButton.getLayoutParams();
        layoutParams2.width=buttonWidth;
        layoutParams2.height=buttonHeight;


        twoButton = (Button) findViewById(R.id.btnTwo);
        twoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        twoButton.setTypeface(app.regularFont);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) twoButton.getLayoutParams();
        layoutParams3.width=buttonWidth;
        layoutParams3.height=buttonHeight;
        layoutParams3.leftMargin=scaleWidth(20);


        oneButton.setOnClickListener(view -> listener.onPositiveClick());
        twoButton .setOnClickListener(view -> listener.onNegativeClick());
    }
}
