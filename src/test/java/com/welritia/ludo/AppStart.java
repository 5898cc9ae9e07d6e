package com.welritia.ludo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import utils.AppConfig;
import utils.PreferenceManager;

/**
 * Starts the app the way Android's launcher does, with Robolectric as the host: the Application class
 * from the manifest (utils.PreferenceManager), then the launcher activity (Activity_splash), following
 * each activity it starts until the screen settles. Prints that screen's name and texts and writes
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    /** Launches Activity_splash with the launcher's intent and follows the started activities. */
    static Activity launch() {
        // a device has an ANDROID_ID (Robolectric's has none); the lobby's login keeps it when no MAC is found
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5d1e0c0ffee0a11d");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Activity_splash.class);
        Activity activity = null;
        // At most five screens are followed, so one that keeps starting others cannot loop
        // forever.
        for (int hops = 0; intent != null && hops < 5; hops++) {
            // setup() creates, starts, resumes and shows the screen, so it is laid out at the
            // configured size.
            activity = (Activity) Robolectric.buildActivity(classOf(intent), intent).setup().get();
            // Runs work already posted to the main looper before asking what it started.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only explicit intents can be followed: the class comes from the component name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> texts(View view, List<String> out) {
        // Invisible and gone views are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // With a game server at the settings' address (the README's stand-in), wait for the login reply
        Boolean[] reachable = {null};
        // The array gives the lambda a slot to write; null means no answer yet.
        PreferenceManager.isInternetReachableAsync().subscribe(result -> reachable[0] = result);
        Online.waitUntil("the reachability check", 5000, () -> reachable[0] != null);
        if (reachable[0]) {
            try {
                Online.waitUntil("the login reply", 30000, () -> Online.loggedIn(activity));
                System.out.println("Logged in: " + PreferenceManager.getUserName() + ", chips: "
                        + AppConfig.getInstance().chips);
            } catch (AssertionError e) {
                System.out.println("Not logged in: " + e.getMessage());
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(root, new ArrayList<>()));
        // Dialogs have their own windows, so the screen's texts and picture miss them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        // The size comes from layout; 411 by 891 dp at xxhdpi's factor of 3 is about 1233 by 2673
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            // Drawn at the bitmap's top-left, not where its window sits on screen.
            dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        // Relative to the working directory; the stream fails if target does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
