/*
 * Runs the daily bonus wheel. The intent's JSON supplies the reward list and the prize s_b,
 * parseBonusData lays the rewards out as rotated labels, and spinWheel turns the wheel by an angle
 * derived from the prize's index. When the spin ends, the collect button appears. Tapping it logs
 * a DBC event, re-arms a repeating 21:00 reminder broadcast, flies ten chip icons to the balance
 * and then opens Dashboard. A static Handler, registered with ConnectionManager in onResume, shows
 * server messages, dismisses the loader or forwards other codes to Dashboard. All sizes are scaled
 * from a 720-pixel-wide design, and the rotate sound follows the activity lifecycle until the spin
 * finishes.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import media.MusicPlayer;

import utils.NotifyUser;
import utils.PreferenceManager;
import utils.AppConfig;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.SoundManager;
import utils.BaseActivity;

public class DailyBonus  extends BaseActivity implements View.OnClickListener {
    ///////////////////////////////////Variable Declaration ///////////////////////////////////////////////////////////////////
    TextView titleText,stopText,wheelText,collectText;
    ImageView wheelWin,wheelPointer,closeButton,coinIcon;
    FrameLayout dailyBonusFrame,wheelFrame,wheelNumber;
    LinearLayout stopButton,collectLayout;


    private AppConfig gameSettings = AppConfig.getInstance();
///////////////////////////////////Variable Declaration ///////////////////////////////////////////////////////////////////

    AlarmManager alarmManager;
    public static Handler messageHandler;

    int[] rewardValues,rewardWeights;
    /**
     * Label angles in degrees, from 90 to 430 in steps of 20, one per wheel slot. arrX and arrY
     * hold the matching offsets, index for index, which parseBonusData scales into each label's
     * bottom and left margins.
     */
    int[]
            arr = new int[]{90,110,130,150,170,190,210,230,250,270,290,310,330,350,370,390,410,430},
            arrX = new int[]{260,240,200,130,40,-40,-130,-200,-240,-260,-240,-200,-130,-40,40,130,200,240},
            arrY = new int[]{0,85,170,230,250,250,230,170,85,0,-85,-170,-230,-250,-250,-230,-170,-85};
    /**
     * Number of 20-degree steps spinWheel adds past two full turns. The value 7 stays in use when
     * s_b matches no reward value.
     */
    int randNo = 7;
    /**
     * Exactly 18 labels, one per slot. The loop in parseBonusData walks this length, not the
     * length of s_a.
     */
    TextView[] text = new TextView[18];
    boolean soundFinished = false;
    /**
     * The prize amount. 700 remains only when the intent carries no data extra; otherwise
     * parseBonusData replaces it with data.s_b.
     */
    private int s_b = 700;
    /**
     * Read once when the activity object is built, so the total shown after collecting is this
     * starting balance plus s_b.
     */
    private long coinBalance = gameSettings.chips;
    private LoadingDialog loader;
    private ImageView chipsIcon;
    private Button chipsButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConfig.appendHistory("DailyBonusScreen");
        // Both flags are cleared on entry, and the music is stopped while the wheel screen is
        // open.
        gameSettings.isLoggedIn = false;
        gameSettings.isPremium = false;
        MusicPlayer.stop();

        loader = new LoadingDialog(this);
        bindViews();
        initMessageHandler();

        // Without the data extra nothing is parsed, so rewardValues stays null and spinWheel is
        // never called.
        if (getIntent().hasExtra("data")) {
            String data = getIntent().getStringExtra("data");
            parseBonusData(data);
        }
    }
    /////////////////////////////////////////Daily Reminder /////////////////////////////////////////////
    //Schedule alarm manager
    private void scheduleDailyReminder() {
        try {
            alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Only hour and minute are set: the date stays today, and seconds and milliseconds
            // keep their current values. A tap after 21:00 therefore gives a first trigger time
            // already in the past, which AlarmManager treats as due at once.
            calendar.set(Calendar.HOUR_OF_DAY, 21);
            calendar.set(Calendar.MINUTE, 00);
            Intent intent = new Intent(this, NotifyUser.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // FLAG_NO_CREATE only looks up an existing PendingIntent for the same intent and
            // request code 0. A non-null result leads to cancelling the alarm tied to it before
            // the new one is set.
            boolean alarmUp = (PendingIntent.getBroadcast(this, 0,
                    intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);

            if (alarmUp) {
                alarmManager.cancel(pendingIntent);
            }
            PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // RTC does not wake the device. The broadcast repeats about every INTERVAL_DAY from
            // the first trigger.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pending);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    ///////////////////////////////////// Coin Animation /////////////////////////////////////
    private void animateChipsCollect() {
        SoundManager.playDailyBonusSound();
        // Disabling the button keeps a second tap from starting another coin burst and another
        // navigation.
        collectLayout.setEnabled(false);
        // Both positions are offsets inside the root view, so their difference is the distance
        // from the collect coin to the balance icon. The views must already be laid out for these
        // offsets to be non-zero.
        int x1 = absoluteLeft(coinIcon), y1 = absoluteTop(coinIcon), x2 = absoluteLeft(chipsIcon), y2 = absoluteTop(chipsIcon);
        int count = 10;

        for (int i = 0; i < count; i++) {

            final ImageView img = new ImageView(this);
            img.setBackgroundResource(R.drawable.ic_chips);
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(scaleToScreen(41), scaleToScreen(41));
            lparams.leftMargin = x1;
            lparams.topMargin = y1;
            dailyBonusFrame.addView(img, lparams);

            // Every coin moves by the same delta over 400 ms, each starting 100 ms after the
            // previous one. Coin 9 starts at 900 ms and lands at 1300 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, (x2 - x1), 0, (y2 - y1));
            translateAnimation.setDuration(400);
            translateAnimation.setStartOffset(i * 100);

            final int finalI = i;
            img.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    img.setVisibility(View.GONE);
                    // Only the first coin to land updates the text, so it is set once.
                    if (finalI == 0){
                        // coinBalance was read from chips when the activity was created, so the
                        // shown total is that starting balance plus s_b.
                        chipsButton.setText(gameSettings.formatCount(coinBalance + s_b));
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (messageHandler != null) {
            // 1500 ms comes after the last coin lands at 1300 ms, so all coins finish before
            // Dashboard opens. onDestroy removes this runnable if the screen closes first.
            messageHandler.postDelayed(() -> {
                Intent intent = new Intent(DailyBonus.this, Dashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityWithSlideIn(intent, true);
            }, 1500);
        }

    }

    private void  bindViews() {
        titleText = (TextView) findViewById(R.id.tvDialyTitle);
        stopText = (TextView) findViewById(R.id.stop_text);
        wheelText = (TextView) findViewById(R.id.wheel_text);
        collectLayout = (LinearLayout) findViewById(R.id.collect_lin);
        collectLayout.setOnClickListener(this);
        // Kept hidden until the spin has ended and its one-second delay has passed.
        collectLayout.setVisibility(View.GONE);
        wheelWin = (ImageView) findViewById(R.id.wheel_win);
        wheelPointer = (ImageView) findViewById(R.id.wheel_pointer);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        dailyBonusFrame = (FrameLayout) findViewById(R.id.daily_bonus);
        wheelFrame = (FrameLayout) findViewById(R.id.wheel_frame);
        wheelNumber = (FrameLayout) findViewById(R.id.wheel_number);
        coinIcon = (ImageView) findViewById(R.id.ic_coin_collect);
        collectText = (TextView) findViewById(R.id.txt_collect);
        stopButton = (LinearLayout) findViewById(R.id.stop_btn);
        chipsButton = (Button) findViewById(R.id.btnChips);
        chipsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(28));
        chipsButton.setTypeface(gameSettings.boldFont);
        chipsButton.setPadding(scaleToScreen(70),0,0,0);
        chipsButton.setText(gameSettings.formatCount(gameSettings.chips));
        chipsIcon = (ImageView) findViewById(R.id.ic_chips);


        // scaleToScreen(720) equals screenWidth, so the padding is screenWidth * 20 / 720; at a
        // 1080-pixel width that is 30 px.
        collectLayout.setPadding(0, 0, 0, scaleToScreen(720) * 20 / 720);
        collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(32));
        collectText.setTypeface(gameSettings.boldFont);

        // Must run after the views above are bound, since it reads their layout params.
        layoutViews();
    }


    @SuppressLint("WrongViewCast")
    private void layoutViews() {
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
        lparams.width = scaleToScreen(699);
        // Heights keep the design's aspect ratio: the width is scaled first, then multiplied by
        // design height over design width. At a 720-pixel screen the title is 699 by 479.
        lparams.height = scaleToScreen(699) * 479 / 699;

        lparams = (FrameLayout.LayoutParams) wheelPointer.getLayoutParams();
        lparams.width = scaleToScreen(81);
        lparams.height = scaleToScreen(81) * 136 / 81;
        // The negative margin lifts the pointer by 50 design pixels of its 136-pixel height, so it
        // overlaps the wheel's top edge.
        lparams.topMargin = -scaleToScreen(81) * 50 / 81;

        lparams = (FrameLayout.LayoutParams) stopButton.getLayoutParams();
        lparams.width = scaleToScreen(214);
        lparams.height = lparams.width;


         lparams = (FrameLayout.LayoutParams) collectLayout.getLayoutParams();
         lparams.bottomMargin = scaleToScreen(720) * 60 / 720;
         lparams.width = scaleToScreen(252);
         lparams.height = scaleToScreen(252) * 111 / 252;

          LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) coinIcon.getLayoutParams();
          llparams.height = scaleToScreen(42);llparams.width= llparams.height;
          llparams.rightMargin = scaleToScreen(10);


        llparams = (LinearLayout.LayoutParams) collectText.getLayoutParams();
        llparams.bottomMargin = scaleToScreen(720) * 2 / 720;

        lparams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        lparams.width = scaleToScreen(75);
        lparams.height = lparams.width;
        lparams.bottomMargin = scaleToScreen(720) * 50 / 720;


        lparams = (FrameLayout.LayoutParams)findViewById(R.id.chips_frame).getLayoutParams();
        lparams.height = scaleToScreen(82);
        lparams.leftMargin = lparams.topMargin = scaleToScreen(10);

        lparams = (FrameLayout.LayoutParams)chipsButton.getLayoutParams();
        lparams.width = scaleToScreen(227);

        lparams = (FrameLayout.LayoutParams)findViewById(R.id.ic_plus).getLayoutParams();
        lparams.height = lparams.width = scaleToScreen(75);
        lparams.rightMargin = scaleToScreen(-10);

        lparams = (FrameLayout.LayoutParams)findViewById(R.id.ic_chips).getLayoutParams();
        lparams.height = lparams.width = scaleToScreen(41);
        lparams.leftMargin = scaleToScreen(20);
    }

    private void showMessage(final String body) {
        try {
            // Posting through runOnUiThread lets the handler or any other thread call this.
            runOnUiThread(() -> loader.showMessage(String.format("%s", body)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty body swallows back presses, so Back does not close the wheel screen.
     */
    @Override
    public void onBackPressed() {
    }

    //calculate the angle of the target number, then spin wheel
    private void spinWheel() {

        // Linear scan in which the last match wins. rewardWeights[i] is the length minus i, so
        // with 18 values a prize at index 3 sets randNo to 15.
        for (int i = 0; i < rewardValues.length; i++) {
            if (s_b == rewardValues[i]) {
                randNo = rewardWeights[i];
            }
        }
        logMessage("WWWWWWWWWWWWWWWWWWWWWWW:: 2222222::: "+randNo);
        // 720 degrees of full turns plus 20 per step. randNo 15 gives 720 + 300 = 1020 degrees,
        // and the fallback 7 gives 860.
        int degrees = 1080 - 360 + (randNo * 20);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the 0.5f values pivot on the center of
        // wheelNumber.
        RotateAnimation rotate = new RotateAnimation(
                0, degrees, 1, 0.5f, 1, 0.5f
        );
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setRepeatMode(0);
        // fillAfter keeps the final angle, so the wheel stays where it stopped instead of snapping
        // back to 0.
        rotate.setFillAfter(true);
        rotate.setDuration(7000);
        wheelNumber.startAnimation(rotate);

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playSound();

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set first so that onPause and onResume stop touching the player once the spin is
                // over.
                spinFinished = true;
                messageHandler.postDelayed(() -> {
                    collectLayout.setVisibility(View.VISIBLE);
                    wheelFrame.setBackgroundResource(R.drawable.daily_reward_spinner);
                    // The cast expects daily_reward_spinner to be an animation-list drawable. The
                    // null and isRunning checks avoid a second start.
                    AnimationDrawable animationDrawable = (AnimationDrawable) wheelFrame.getBackground();
                    if (animationDrawable != null && !animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    TranslateAnimation shakeAnimation = new TranslateAnimation(0, 0, 10,
                            -5);
                    shakeAnimation.setDuration(700);
                    shakeAnimation.setRepeatMode(Animation.REVERSE);
                    shakeAnimation.setRepeatCount(Animation.INFINITE);

                }, 1000);
            }


            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    ////////////////////////////////Cancel Reminder /////////////////////////////
    private void cancelDailyReminder() {
        // Uses the same NotifyUser intent and request code 0 as scheduleDailyReminder, so it
        // matches and cancels that alarm. onClick calls it just before rescheduling.
        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 00);
        Intent intent = new Intent(this, NotifyUser.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        boolean alarmUp = (PendingIntent.getBroadcast(this, 0,
                intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);

        if (alarmUp) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Adds each ancestor's left edge until the parent is the root view, giving the x offset inside
     * the root. A view at 20 inside a parent at 100 that sits directly under the root yields 120.
     */
    private int absoluteLeft(View v) {
        if (v.getParent() == v.getRootView()) {
            return v.getLeft();
        } else {
            return v.getLeft() + absoluteLeft((View) v.getParent());
        }
    }

    /**
     * Same walk as absoluteLeft, applied to top edges.
     */
    private int absoluteTop(View v) {
        if (v.getParent() == v.getRootView()) {
            return v.getTop();
        } else {
            return v.getTop() + absoluteTop((View) v.getParent());
        }
    }

    private int scaleToScreen(int dimen) {
        int designed_for_width = 720;
        int target_width = gameSettings.screenWidth;
        // Multiplying before dividing keeps precision, and the result truncates. A width of 1080
        // and dimen 41 give 44280 / 720 = 61.
        return target_width * dimen / designed_for_width;
    }

    ///////////////////////////// Message Handler /////////////////////////////
    private void initMessageHandler() {

        // A Handler built without a Looper binds to the calling thread's looper. onCreate runs on
        // the main thread, so these callbacks run there.
        messageHandler = new Handler(message -> {
            switch (message.what) {
                case 70: {
                    try {
                        // message.obj must hold JSON text. optString gives an empty string when
                        // "message" is absent.
                        JSONObject json = new JSONObject(message.obj.toString());
                        String msg = json.optString("message");
                        showMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 71: {
                    notifyCoins(0);
                    break;
                }
                default:
                    // copyFrom copies what, the args, obj and data into a fresh Message, since the
                    // incoming one is recycled after dispatch. When Dashboard.mainHandler is null,
                    // the message is dropped.
                    if (Dashboard.mainHandler != null) {
                        Message m = new Message();
                        m.copyFrom(message);
                        Dashboard.mainHandler.sendMessage(m);
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        });
    }


    private void parseBonusData(String data) {
        try {
            JSONObject bonusData = new JSONObject(data);
            // Expects data.s_a and data.s_b. A missing key throws JSONException, caught below,
            // which also skips the spin.
            JSONArray bonusArray = bonusData.getJSONObject("data").getJSONArray("s_a");
            rewardValues = new int[bonusArray.length()];
            rewardWeights =  new int[rewardValues.length];
            for (int i=0; i<bonusArray.length(); i++){
                rewardValues[i] =  bonusArray.getInt(i);
                // Weights count down: index 0 gets the array length and the last index gets 1.
                rewardWeights[i] = bonusArray.length() - i;
            }

            s_b = bonusData.getJSONObject("data").getInt("s_b");
            collectText.setText(gameSettings.formatCount(s_b));

            int  wheelDimen = scaleToScreen(657);

            FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) wheelFrame.getLayoutParams();
            lparams.height = wheelDimen;
            lparams.width = wheelDimen;


            // Reads rewardValues[0] through rewardValues[17], so s_a needs at least 18 entries.
            for (int i = 0; i < text.length; i++) {
                 lparams = new FrameLayout.LayoutParams(
                        gameSettings.screenWidth * 180 / 1280,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER);

                // Scales the design offset by wheelDimen / 400 in integer math, then divides by
                // 2.3. At a 720-pixel width, wheelDimen is 657, so slot 0 gets a bottomMargin of
                // (260 * 657 / 400) / 2.3 = 427 / 2.3 = 185 and a leftMargin of 0.
                lparams.bottomMargin =  (int) ((arrX[i] * wheelDimen / 400) / 2.3);
                lparams.leftMargin =  (int) ((arrY[i] * wheelDimen / 400) / 2.3);
                text[i] = new TextView(this);
                text[i].setText(gameSettings.formatCount(rewardValues[i]));
                text[i].setLayoutParams(lparams);
                wheelNumber.addView(text[i]);

                // Each label is turned to its slot's angle. arr steps by 20 degrees, the same step
                // spinWheel uses per unit of randNo.
                text[i].setRotation(arr[i]);
                    text[i].setTextColor(Color.WHITE);
                text[i].setTypeface(gameSettings.boldFont);
                text[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));
                text[i].setGravity(Gravity.LEFT);
            }

            spinWheel();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private MediaPlayer mediaPlayer;
    boolean soundPlaying = false;
    boolean spinFinished = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (messageHandler != null) {
            // A null token removes every pending runnable, including the delayed collect reveal
            // and the Dashboard navigation.
            messageHandler.removeCallbacksAndMessages(null);
        }

        // The music restarts only when it is enabled in preferences.
        if (PreferenceManager.isMusicEnabled()) {
            MusicPlayer.start(getApplicationContext());
        }

    }

    @Override
    public int getLayoutResource() {
        return R.layout.daily_bonus;
    }


    //////////////////////////// Sounds ///////////////////////////////////////////////////////
    public void playSound() {
        try {
            if (SoundManager.canPlaySound()) {
                // The player is created lazily. MediaPlayer.create returns null on failure; the
                // exception that follows is caught, so the spin continues without sound.
                if (mediaPlayer == null)
                    mediaPlayer = MediaPlayer.create(this, R.raw.dialybonus_rotate);
                // On completion the player is released and soundFinished is set. That flag stops
                // onPause and onResume from calling into the released player.
                mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    soundFinished = true;
                    mediaPlayer.release();
                });
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    soundPlaying = true;
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    public void notifyCoins(int coins) {
        try {
            loader.dismissIfShowing(coins);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses only while the spin is running and the sound has started but not completed.
            // After either of those ends, the player has been released.
            if (!spinFinished) {
                if (soundPlaying && !soundFinished) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            logMessage("=====================================================   player is on pause");
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the static handler so ConnectionManager events reach this screen while it is
        // in front.
        ConnectionManager.setEventHandler(messageHandler);
        try {
            if (!spinFinished) {
                if (soundPlaying && !soundFinished) {
                    if (mediaPlayer != null) {
                        if (!(mediaPlayer.isPlaying())) {
                            mediaPlayer.start();
                            logMessage("=====================================================   player is on resume");
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Points the shared controller at this screen while it is active.
        gameSettings.controller.activity = this;
        gameSettings.controller.context = this;
    }

    @Override
    public void onClick(View view) {
        if (view == collectLayout) {
            // Cancels first, then logs the DBC event with dbcs 0, then re-arms the reminder and
            // starts the coin animation. A JSONException while building the event skips both of
            // those last steps.
            cancelDailyReminder();

            JSONObject json = new JSONObject();
            try {
                json.put("uid", PreferenceManager.getUid());
                json.put("dbcs", 0);
                EventLogger.send(json, "DBC");
                scheduleDailyReminder();
                animateChipsCollect();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
