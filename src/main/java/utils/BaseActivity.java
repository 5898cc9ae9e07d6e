package utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welritia.superstarludo.R;

/**
 * Base of the app's screens: sets the layout the screen names and gives the shared slide
 * transitions and logging; the user's touches and keys start the idle count again.
 */
public abstract class BaseActivity extends Activity {

    public abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called from onCreate, before a subclass's own onCreate has set its fields, so it must
        // return a value that needs none of them.
        setContentView(getLayoutResource());
    }

    // A touch or key of the user starts the idle count again.
    @Override
    public void onUserInteraction() {
        // Runs for every touch or key on every screen, so it must stay cheap.
        AppConfig.getInstance().controller.idleTimer = 600;
    }

    public void logMessage(String message) {
        Logger.log(getClass().getSimpleName(), message);
    }

    // Opens the screen sliding in from the right; finishCurrent also closes this one.
    public void startActivityWithSlideIn(Intent intent, boolean finishCurrent) {
        startActivity(intent);
        // Placed after startActivity so that it applies to this transition. The 0 gives the
        // leaving screen no exit animation.
        overridePendingTransition(R.anim.in_from_right, 0);
        if (finishCurrent) {
            finish();
        }
    }

    public void closeWithSlideOut() {
        finish();
        // Placed after finish so that it applies to the closing transition.
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }
}
