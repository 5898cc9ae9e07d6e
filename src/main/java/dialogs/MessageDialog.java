/*
 * A non-cancelable alert with a title, a description, a confirm button and a close button, scaled
 * from the screen width against 720 pixels. The confirm button calls onPositiveClick and the close
 * button onNegativeClick; the listener decides whether to dismiss. setContent fills the text and
 * hides a button whose label is null, checking each view for null so a call before the first show
 * does nothing instead of throwing.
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

import com.welritia.superstarludo.R;

import listeners.DialogListener;

import utils.AppConfig;

public class MessageDialog extends Dialog {

    private Context context;
    private DialogListener listener;
    private AppConfig app = AppConfig.getInstance();
    private Button yesButton, closeButton;
    private TextView title, description;

    public MessageDialog(Context context, final DialogListener listener) {
        super(context, R.style.Theme_Transparent);
        this.listener = listener;
        this.context = context;
    }

    /**
     * At width 1080, scale(36) gives 54 px text and scale(20) gives 30 px of side padding on the
     * description.
     */
    private int scale(int p) {
        return app.screenWidth * p/720;
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Returns quietly when the context is null or the Activity is finishing, so callers need not
     * check first. The activity's system UI visibility flags are copied onto the dialog while its
     * window is still non-focusable.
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
    /**
     * String.format("%s", null) yields "null", so a null yes label is written and then hidden; the
     * close label is set only when it is non-null.
     */
    public void setContent(String titleVal, String description, String yes, String close){
        if(yesButton!=null) {
            yesButton.setText(String.format("%s", yes));
        }

        if(this.title!=null) {
            this.title.setText(String.format("%s", titleVal));
        }

        if(this.description!=null) {
            this.description.setText(String.format("%s", description));
        }

        if(yes==null){
            if(yesButton!=null) {
                yesButton.setVisibility(View.GONE);
            }
        }else {
            if(yesButton!=null) {
                yesButton.setVisibility(View.VISIBLE);
				yesButton.setText(String.format("%s", yes));
            }
        }

        if(closeButton !=null){
            if(close==null) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setText(close);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setCancelable(false);

        title = findViewById(R.id.tvDialogTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(48));
        title.setTypeface(app.regularFont);

        description = findViewById(R.id.tvDesc);
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(36));
        description.setPadding(scale(20), 0, scale(20), 0);
        description.setTypeface(app.regularFont);

        yesButton = (Button) findViewById(R.id.btnYes);
        yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
        yesButton.setTypeface(app.regularFont);


        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
        closeButton.setTypeface(app.regularFont);

        yesButton.setOnClickListener(view -> listener.onPositiveClick());

        closeButton.setOnClickListener(view -> listener.onNegativeClick());

    }
}
