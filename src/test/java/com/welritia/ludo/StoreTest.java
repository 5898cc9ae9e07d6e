/*
 * Drives the Dashboard's store, bonus and reward screens under Robolectric against the server that
 * Online starts, and checks both what the screens show and what the server's user record holds
 * afterwards. Most tests start the server, launch the Dashboard and change the user's record
 * inside a lock on the server. They then open each next screen from the Intent the app itself
 * started, so navigation goes through the app's own code. Helpers move the main looper's clock on,
 * read view and dialog texts, and lay a RecyclerView out so its rows can be found. The server is
 * stopped once, after the last test.
 */
package com.welritia.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inapp.util.BillingHelper;
import com.inapp.util.Purchase;
import com.welritia.superstarludo.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import utils.AppConfig;
import utils.PreferenceManager;

/** Stores, bonuses and rewards from the Dashboard's own buttons, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The AppConfig singleton holds the balances the screens update (chips, diamonds), the
     * controller and the formatting helpers that the assertions compare against.
     */
    private final AppConfig app = AppConfig.getInstance();

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test of the class, so whatever Online started is shut down a
        // single time rather than after each test.
        Online.stop();
    }

    /**
     * Finds the signed-in user's record by the uid the app stored through PreferenceManager; tests
     * that change this record do it inside synchronized(server).
     */
    private static JSONObject user(StandInServer server) {
        return server.users().find(PreferenceManager.getUid());
    }

    /** The next screen the app started of that class (others started before it are passed over). */
    private static Intent started(Class<?> screen) {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the matching Intent out.
        Intent[] found = new Intent[1];
        // The check is handed to Online.waitUntil with a 10000 limit, so it is run again until it
        // returns true.
        Online.waitUntil(screen.getSimpleName() + " to start", 10000, () -> {
            // Each call takes one Intent off the application's queue of started activities, so
            // Intents that don't match are used up and skipped; null means the queue is empty.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Intents with no explicit component are skipped, and matching uses the fully
                // qualified class name, so a screen with the same simple name in another package
                // does not count.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // The screen is built from the Intent the app started, so any extras the app put in it
        // reach the screen; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock on and runs every task that falls due, so timers,
        // animations and delayed posts advance without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap on the Dashboard, which takes one tap a second: the clock moves on a second first. */
    private static void tap(Activity dashboard, int id) {
        // 1100 ms leaves a margin over the one-second gap, and any delayed work that falls due in
        // that time also runs before the click.
        idleFor(1100);
        dashboard.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        // The view is cast to TextView, so the id must name a TextView or a subclass such as a
        // Button.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the alert shown last. */
    private static String dialogText() {
        // Dialogs are walked from newest to oldest, so the newest one that is still showing and
        // has a tvDesc view wins; dismissed dialogs and dialogs without that view are passed over.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            TextView text = ShadowDialog.getShownDialogs().get(i).findViewById(R.id.tvDesc);
            if (text != null && ShadowDialog.getShownDialogs().get(i).isShowing()) {
                return text.getText().toString();
            }
        }
        // Returns an empty string rather than null, so callers using equals or contains just see
        // no match.
        return "";
    }

    private static View row(RecyclerView list, int position) {
        // Waits for the adapter and for more than position items; position 6, for example, needs
        // at least 7.
        Online.waitUntil("row " + position, 5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Measuring and laying the list out in a 1080 by 2400 box binds view holders for the rows
        // that fit, so findViewHolderForAdapterPosition returns the row instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The wheel's label that the pointer (top centre) shows once the spin is over. */
    private static String labelAtPointer(DailyBonus wheel) {
        // The spin is an animation set on this one ViewGroup, which turns all the number labels
        // together.
        ViewGroup numbers = wheel.findViewById(R.id.wheel_number);
        Transformation end = new Transformation();
        // Samples the animation at the current animation time; the callers idle past the spin
        // first, so this is the matrix the wheel rests at.
        numbers.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), end);
        TextView top = null;
        // The smallest mapped y wins: the label whose centre ends highest on screen is the one
        // under the pointer.
        float topY = Float.MAX_VALUE;
        for (int i = 0; i < numbers.getChildCount(); i++) {
            View label = numbers.getChildAt(i);
            // The centre in the ViewGroup's own coordinates, before any rotation.
            float[] centre = {label.getLeft() + label.getWidth() / 2f, label.getTop() + label.getHeight() / 2f};
            // Maps the centre through the final matrix in place, giving where it ends after the
            // spin.
            end.getMatrix().mapPoints(centre);
            if (centre[1] < topY) {
                topY = centre[1];
                top = (TextView) label;
            }
        }
        // top stays null only when the ViewGroup has no children, and in that case this line
        // throws.
        return top.getText().toString();
    }

    @Test
    public void dailyBonusShowsAfterTheTutorialSpinsToTheServersValueAndCollectAddsIt() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = Online.launch();
        // the tutorial seen once (as Settings opens it); the next day the app connects and logs in again
        Robolectric.buildActivity(Activity_HowToPlay.class, new Intent(dashboard, Activity_HowToPlay.class)).setup().destroy();
        synchronized (server) {
            user(server).put("db_day", LocalDate.now().minusDays(1).toString());
        }
        // Dropping the connection and connecting again makes the app log in afresh, and that login
        // is when the server checks the changed day.
        Online.disconnectApp();
        app.controller.connectSocket();

        DailyBonus wheel = open(DailyBonus.class);
        // The amount the server chose for this bonus, which both the wheel and the later credit
        // must match.
        long chosen = user(server).getLong("db_value");
        // Nine seconds of clock are enough for the spin to finish before the pointer is read.
        idleFor(9000);
        assertEquals(app.formatCount(chosen), labelAtPointer(wheel));
        assertEquals(app.formatCount(chosen), text(wheel, R.id.txt_collect));

        long before = app.chips;
        wheel.findViewById(R.id.collect_lin).performClick();
        // btnMagic shows the chip balance in compact form, so the credit is awaited there; with a
        // balance of 5000 and a bonus of 700, for example, it must read formatCompact(5700).
        Online.waitUntil("the daily bonus credit on the Dashboard", 10000,
                () -> app.formatCompact(before + chosen).equals(text(dashboard, R.id.btnMagic)));
        // The server's stored balance must agree with the screen, which shows the credit was saved
        // and not only displayed.
        assertEquals(before + chosen, user(server).getLong("Chips"));
    }

    @Test
    public void collectingSetsThe2100ReminderWhoseNotificationOpensTheApp() throws Exception {
        Online.launch();
        // Builds the 18 wheel values 100, 200, …, 1800 for s_a.
        StringBuilder values = new StringBuilder("100");
        for (int i = 2; i <= 18; i++) {
            values.append(',').append(100 * i);
        }
        Context context = RuntimeEnvironment.getApplication();
        // The wheel is opened directly with a DB event body, whose s_b of 700 is one of the s_a
        // values, so no server is needed here.
        Intent bonus = new Intent(context, DailyBonus.class)
                .putExtra("data", "{\"en\":\"DB\",\"flag\":true,\"data\":{\"s_a\":[" + values + "],\"s_b\":700}}");
        DailyBonus wheel = Robolectric.buildActivity(DailyBonus.class, bonus).setup().get();
        idleFor(9000);
        wheel.findViewById(R.id.collect_lin).performClick();

        // The alarm that collecting has scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The reminder fires at hour 21 local time and repeats once a day.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // while the app is on screen nothing is posted; once the user has left it, the reminder is
        alarm.operation.send();
        // Running the main looper lets the broadcast that the alarm sent be handled.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Reporting this process as IMPORTANCE_CACHED makes the app look as if the user has left
        // it, so the second send does post.
        ActivityManager.RunningAppProcessInfo left = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        left.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(left));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification channel must exist, since Android 8 and later post only through a
        // channel.
        assertNotNull(notifications.getNotificationChannel("Ludo"));
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ludo", reminder.getChannelId());
        assertEquals("Your Daily bonus is Ready. Collect now!", shadowOf(reminder).getContentText());
        // Firing the notification's PendingIntent must start the splash screen, the app's entry
        // point.
        reminder.contentIntent.send();
        assertNotNull(started(Activity_splash.class));
    }

    @Test
    public void hourlyBonusOpensWhenTheCountdownIsOverAndCollectCreditsAndRestartsIt() throws Exception {
        StandInServer server = Online.start();
        Online.launch();
        // an hour later the app connects and logs in again
        synchronized (server) {
            // Puts the last hourly bonus one full hour (3600 s) in the past.
            user(server).put("hb_at", System.currentTimeMillis() - 3600 * 1000L);
        }
        Online.disconnectApp();
        app.controller.connectSocket();

        Activity_HourlyBonus bonus = open(Activity_HourlyBonus.class);
        // 600 ms of clock let the screen run its delayed start before polling begins.
        idleFor(600);
        // The amounts of 500 chips and 1 diamond come from the server's hourly bonus.
        Online.waitUntil("the hourly bonus amounts", 5000, () -> "500".equals(text(bonus, R.id.frmChipsHrBonus)));
        assertEquals("1", text(bonus, R.id.frmDiamondHrBonus));

        long chips = app.chips;
        long diamonds = app.diamonds;
        bonus.findViewById(R.id.btnCollectHrBonus).performClick();
        // A value above 3500 shows the countdown has started again at close to a full hour of 3600
        // seconds.
        Online.waitUntil("the countdown to start again", 10000, () -> app.hourlyBonusSeconds > 3500);
        assertTrue(dialogText().contains("500"));
        assertEquals(chips + 500, app.chips);
        assertEquals(diamonds + 1, app.diamonds);
        // Collecting closes the bonus screen.
        assertTrue(bonus.isFinishing());
    }

    @Test
    public void chipsHistoryFromSettingsListsTheServersCreditsAndDebits() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = Online.launch();
        synchronized (server) {
            // Two entries on the server: a 500 debit for a bet, then a 1000 credit for a win.
            server.users().credit(PreferenceManager.getUid(), -500, "Bet");
            server.users().credit(PreferenceManager.getUid(), 1000, "Win");
        }
        tap(dashboard, R.id.btn_setting);
        Activity_Dashboard_Setting settings = open(Activity_Dashboard_Setting.class);
        // Position 6 in the settings list is the entry that opens the chips history.
        row(settings.findViewById(R.id.recycler_view), 6).performClick();
        Chips_History history = open(Chips_History.class);

        RecyclerView rows = history.findViewById(R.id.recycler_view);
        // Waits until a third row exists before any row is read.
        row(rows, 2);
        // The newest entry comes first, so the win is at position 0.
        View win = row(rows, 0);
        assertEquals("Win", ((TextView) win.findViewById(R.id.action_text)).getText().toString());
        assertEquals(" 1K", ((TextView) win.findViewById(R.id.credit_text)).getText().toString());
        // 5.5K is the balance after both entries: 5000 - 500 + 1000 = 5500, which means the
        // account held 5000 before them.
        assertEquals(" 5.5K", ((TextView) win.findViewById(R.id.total_text)).getText().toString());
        View bet = row(rows, 1);
        assertEquals("Bet", ((TextView) bet.findViewById(R.id.action_text)).getText().toString());
        assertEquals(" 500", ((TextView) bet.findViewById(R.id.debit_text)).getText().toString());
        // Three rows: the two entries added here and one more the server already held for this
        // user.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void giftStoreListsTheServersGiftsAndASentGiftIsPaidInChips() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = Online.launch();
        app.sessionId = null;
        // as a seat's gift icon opens it at an online table
        GiftStore store = Robolectric.buildActivity(GiftStore.class, new Intent(dashboard, GiftStore.class)).setup().get();

        RecyclerView categories = store.findViewById(R.id.recCategory);
        RecyclerView gifts = store.findViewById(R.id.recGift);
        // row(gifts, 1) only waits for both gifts to be bound; the first gift's row is taken on
        // the following lines.
        View first = row(gifts, 1);
        assertEquals(1, categories.getAdapter().getItemCount());
        assertEquals(2, gifts.getAdapter().getItemCount());
        first = gifts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("100", ((TextView) first.findViewById(R.id.tvPrice)).getText().toString());

        long chips = user(server).getLong("Chips");
        first.findViewById(R.id.frmMainHolder).performClick();
        // The server's balance must fall by exactly the gift's price of 100.
        Online.waitUntil("the gift paid", 5000, () -> user(server).optLong("Chips") == chips - 100);
        // Sending a gift closes the store.
        assertTrue(store.isFinishing());
    }

    @Test
    public void magicStorePurchaseStaysUnpaidUntilATestSetsOneThenTheServerCreditsIt() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = Online.launch();
        app.connector.setChatData(new JSONObject());
        tap(dashboard, R.id.btnMagic);
        Activity_MagicStore store = open(Activity_MagicStore.class);
        View item = row(store.findViewById(R.id.recycler_view), 0).findViewById(R.id.llContainer);

        long chips = app.chips;
        // With no purchase set for the test, the billing flow ends as cancelled and the alert says
        // so.
        item.performClick();
        assertEquals("Your transaction is cancelled!", dialogText());

        // Supplies a purchase of the chips_10000 product with the signature "signed", which the
        // next click goes on to complete.
        BillingHelper.setPurchaseForTest(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"chips_10000\",\"purchaseToken\":\"t1\"}", "signed"));
        item.performClick();
        // The amount is shown with thousands grouping, as 10,000.
        Online.waitUntil("the purchase credited", 10000, () -> dialogText().contains("10,000 Chips added"));
        // The server credits the 10000 chips, and the app's balance matches it.
        assertEquals(chips + 10000, user(server).getLong("Chips"));
        assertEquals(chips + 10000, app.chips);
    }

    @Test
    public void watchVideoShowsLoadingAndACompletedVideoIsCreditedWithTheCountdownRunning() throws Exception {
        StandInServer server = Online.start();
        Activity dashboard = Online.launch();
        tap(dashboard, R.id.btnWatchVideo);
        // Tapping the button first shows an alert while the video is still loading.
        Online.waitUntil("the loading alert", 5000,
                () -> dashboard.getString(R.string.please_wait_while_video_is_loading).equals(dialogText()));

        long chips = app.chips;
        // Completes the rewarded video directly, without real ad playback.
        Dashboard.rewardedVideoAd.completeForTest();
        // A completed video is worth 300 chips.
        Online.waitUntil("the video bonus", 10000, () -> app.chips == chips + 300);
        assertEquals(chips + 300, user(server).getLong("Chips"));
        // A value above 0 and below 600 shows the countdown to the next video has started and is
        // counting down.
        Online.waitUntil("the video countdown", 5000, () -> app.controller.videoSeconds > 0 && app.controller.videoSeconds < 600);
    }
}
