/*
 * Broadcast receiver that posts a daily-bonus reminder which opens the splash screen when tapped.
 * onReceive first checks that the app is not in the foreground and that notifications are enabled
 * in PreferenceManager's settings. It then builds the notification, makes sure its channel exists
 * and posts it. Any exception on that path is caught and printed, so a failed build or post leaves
 * no notification and does not crash the receiver.
 */
package utils;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welritia.ludo.Activity_splash;
import com.welritia.superstarludo.R;

public class NotifyUser extends BroadcastReceiver {

    /**
     * Assigned in onReceive just before the channel is created and the notification is posted.
     */
    NotificationManagerCompat notificationManager;

    public NotifyUser() {
    }

    /**
     * True if this app's process is in the foreground, that is shown to the user; a null service
     * counts as not in foreground.
     */
    private boolean isAppInForeground(Context c) {

        boolean inForeground = false;
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Only this process's own importance is asked for; a task left in the background or in
            // recents does not count.
            ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(state);
            // Only the exact foreground importance counts, so lower levels such as visible or
            // service give false.
            inForeground = state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return inForeground;
    }


    public PendingIntent getSplashPendingIntent(Context context) {
        // The intent targets the splash activity, so a tap always enters the app through that
        // screen.
        Intent notificationIntent = new Intent(context, Activity_splash.class);
        // Request code 0 and fixed flags mean each call returns the same PendingIntent for this intent
        // rather than a new one.
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Nothing is posted while the user is in the app, even when notifications are enabled.
            if (!isAppInForeground(context)) {
                // Reads the stored "Notification" setting, which is true until the user turns it
                // off.
                if (PreferenceManager.isNotificationEnabled()) {
                    // The app name resource serves as both the notification title and the channel
                    // name.
                    String title = context.getResources().getString(R.string.app_name);
                    PendingIntent pendingIntent = getSplashPendingIntent(context);
                    // The channel id "Ludo" must match the channel created below, or the post has
                    // no channel on Android 8 and later.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Ludo");
                    // Lollipop and later get a separate silhouette small icon, the launcher image
                    // as the large icon and an expanded big-text style. Older versions get the
                    // launcher icon alone with plain text.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                                com.welritia.superstarludo.R.drawable.ic_launcher);
                        builder.setSmallIcon(com.welritia.superstarludo.R.drawable.silhoutte_icn);
                        builder.setLargeIcon(icon);
                        builder.setContentTitle(title);
                        String msg = "Your Daily bonus is Ready. Collect now!";
                        builder.setContentText(msg);
                        NotificationCompat.BigTextStyle
                                bigStyle = new NotificationCompat.BigTextStyle();
                        bigStyle.bigText(msg);
                        builder.setStyle(bigStyle);
                        // The time shown on the notification is the moment the broadcast arrived.
                        builder.setWhen(System.currentTimeMillis());
                        builder.setContentIntent(pendingIntent);
                    } else {
                        builder.setSmallIcon(com.welritia.superstarludo.R.drawable.ic_launcher);
                        builder.setContentTitle(title);
                        String msg = "Your Daily bonus is Ready. Collect now!";
                        builder.setContentText(msg);
                        builder.setWhen(System.currentTimeMillis());
                        builder.setContentIntent(pendingIntent);
                    }
                    notificationManager = NotificationManagerCompat.from(context);
                    // Android 8 and later post only to a channel that exists.
                    notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("Ludo",
                            NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(title).build());
                    // A fixed id of 0 means each new post replaces the previous reminder instead
                    // of adding another one.
                    int id = 0;
                    notificationManager.notify(id, builder.build());
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and the broadcast ends without a notification.
            e.printStackTrace();
        }
    }
}
