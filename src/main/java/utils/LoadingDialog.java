package utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritia.superstarludo.R;

/**
 * The screens' loader: a spinner with a message that stays up until the screen dismisses it.
 */
public class LoadingDialog {

    private final Activity activity;
    /**
     * On the main looper, so a delayed dismiss always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView messageText;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(String message) {
        // Showing a dialog for a finishing activity can fail, so the message is dropped.
        if (activity.isFinishing()) {
            return;
        }
        // A new message cancels a dismiss that is still pending.
        handler.removeCallbacksAndMessages(null);
        // Built once and reused; later calls only change the text, so dialogs never stack.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            LinearLayout layout = new LinearLayout(activity);
            layout.setGravity(Gravity.CENTER);
            layout.addView(new ProgressBar(activity));
            messageText = new TextView(activity);
            messageText.setTextColor(Color.WHITE);
            messageText.setTypeface(AppConfig.getInstance().regularFont);
            messageText.setPadding(24, 0, 0, 0);
            layout.addView(messageText);
            dialog.setContentView(layout);
        }
        messageText.setText(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // Hides the loader after delay milliseconds, 0 meaning at once.
    public void dismissIfShowing(int delay) {
        // Only the latest dismiss counts: a pending one is dropped, and a later showMessage
        // cancels this one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, delay);
    }

    // For the screen's onDestroy: hides the loader and drops its dialog.
    public void dismissAndRelease() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The next showMessage builds a fresh dialog.
        dialog = null;
    }
}
