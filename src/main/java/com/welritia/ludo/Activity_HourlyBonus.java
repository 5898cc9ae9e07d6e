/*
 * Shows a countdown to a periodic free bonus and lets the player collect it once the countdown
 * reaches zero. onCreate binds the views, sizes them against a 720x1280 reference screen, creates
 * a static Handler, fills the timer from the shared remaining seconds and starts a ring animation.
 * onResume registers that Handler with the shared ConnectionManager. Incoming code 1068 redraws
 * the timer, 30105 fills in the chip and diamond amounts, and the remaining codes go on to the
 * dashboard's handler. Once the timer reads zero, the collect button is armed, and a tap sends an
 * event and closes the screen.
 */
package com.welritia.ludo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welritia.superstarludo.R;

import ui.effects.particles.ParticleEffect;

import game.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.SoundManager;

import view.circleprogress.DonutProgress;

/**
 * Screen activity that also listens for its own two buttons; updateTimer decides whether the
 * collect button has a listener at all.
 */
public class Activity_HourlyBonus extends BaseActivity implements View.OnClickListener {

    /**
     * Static so code outside this activity can reach the live screen's handler. Assigned in
     * createHandler and set back to null in finish.
     */
    public static Handler hourlyHandler;
    private DonutProgress   progressRing;
    private TextView        titleText,timeText;
    private ImageView       magicBoxImage;
    private Button          diamondButton,chipsButton,collectButton,closeButton;
    /**
     * The utils singleton supplies fonts, screen size, formatting, the connection and the shared
     * remaining seconds; the game singleton supplies the full bonus period used for the
     * percentage.
     */
    private utils.AppConfig screenTracker;
    private AppConfig appConfig;
    /**
     * Written by updateTimer and read by showReadyEffect when the ring animation ends, so the
     * stars only appear in the ready state.
     */
    private boolean hourlyBonusReady=false;
    private LoadingDialog loader;
    ParticleEffect starEffect;
    @Override
    public int getLayoutResource() {
        return R.layout.activity_hourly_bonus;
    }

    /**
     * Exceptions from the loading dialog are printed, not rethrown, so a failed message display
     * cannot crash the handler callback.
     */
    private void showMessage(final String message) {
        try {
            runOnUiThread(() -> loader.showMessage(String.format("%s", message)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates from 0 up to whatever progress updateTimer already set. That is why onCreate calls
     * updateTimer before scheduling this. The end callback decides whether the ready effect is
     * shown.
     */
    private void startProgressAnimation() {
        logMessage("start progress animation");
        ObjectAnimator animation = ObjectAnimator.ofFloat(progressRing, "progress", 0f, progressRing.getProgress());

        animation.setDuration(1500); // in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setTarget(progressRing);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showReadyEffect();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animation.start();
    }

    /**
     * Does nothing, and keeps the collect listener, when the network is unreachable or the
     * connection holds no user data. Only after both checks pass does it send the claim event and
     * close the screen.
     */
    private void claimBonus(){
        if(starEffect!=null)starEffect.cancel();
        PreferenceManager.isInternetReachableAsync().subscribe(isReachable -> {
            if (isReachable) {
                if (screenTracker.connector.getUserData() != null && screenTracker.connector.getUserData().length() > 0) {
                    // Removing the listener first stops a second tap from sending another claim
                    // event while the screen slides out.
                    collectButton.setOnClickListener(null);
                    try {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("uid", PreferenceManager.getUid());
                        EventLogger.send(jsObj, "HBC");
                        closeWithSlideOut();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Must run after screenTracker is set, because the scale helpers and fonts read it. It must
     * also come before adjustLayoutSizes and updateTimer, which use these fields.
     */
    private void bindViews(){
        progressRing    = (DonutProgress) findViewById(R.id.prgHrBonusTimer);
        progressRing.setStartingDegree(0);
        progressRing.setFinishedStrokeWidth(scaleWidth(10));
        progressRing.setUnfinishedStrokeWidth(scaleWidth(10));
        // This later call overrides the earlier 0, so the arc starts at the top of the circle.
        progressRing.setStartingDegree(-90);
        progressRing.setShowText(false);
        progressRing.setFinishedStrokeColor(Color.parseColor("#00FF00"));
        // A transparent unfinished stroke means only the completed part of the ring is drawn.
        progressRing.setUnfinishedStrokeColor(Color.parseColor("#00000000"));

        titleText       = (TextView) findViewById(R.id.tvHourlyBonus);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
        titleText.setTypeface(screenTracker.regularFont);

        timeText        = (TextView) findViewById(R.id.tvHrBonusTime);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        timeText.setTypeface(screenTracker.regularFont);
        timeText.setPadding(0, scaleHeight(14), 0, 0);

        magicBoxImage   = (ImageView) findViewById(R.id.ivMagicBox);

        diamondButton   = (Button) findViewById(R.id.frmDiamondHrBonus);
        diamondButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        diamondButton.setTypeface(screenTracker.regularFont);
        diamondButton.setPadding(scaleWidth(74),0,0,0);

        chipsButton     = (Button) findViewById(R.id.frmChipsHrBonus);
        chipsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        chipsButton.setTypeface(screenTracker.regularFont);
        chipsButton.setPadding(scaleWidth(74),0,0,0);

        collectButton   = (Button) findViewById(R.id.btnCollectHrBonus);
        collectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(44));
        collectButton.setTypeface(screenTracker.regularFont);
        // updateTimer removes this listener right away and re-adds it only when the bonus is
        // ready.
        collectButton.setOnClickListener(this);

        closeButton     = (Button) findViewById(R.id.btnCloseHrBonus);
        closeButton.setOnClickListener(this);
    }

    /**
     * Multiplies before the integer division to keep precision; for example, 14 on a
     * 1920-pixel-high screen gives 14*1920/1280 = 21.
     */
    private int scaleHeight(int getSize){
        return (getSize * screenTracker.screenHeight)/1280;
    }

    /**
     * Width-based scaling; for example, 10 on a 1080-pixel-wide screen gives 10*1080/720 = 15.
     */
    private int scaleWidth(int getSize) {
        return (getSize * screenTracker.screenWidth)/720;
    }

    /**
     * The two if-chains are independent. Codes 70 and 71 are handled first and then, matching
     * neither 1068 nor 30105, are also copied to the dashboard handler when it exists. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private void createHandler(){
        hourlyHandler = new Handler(msg -> {
            // 70: error with a message text, 71: hide the loading dialog
            if(msg.what == 70){
                try {
                    // msg.obj is expected to be JSON text. A missing "message" key shows an empty
                    // string.
                    JSONObject jsObj = new JSONObject(msg.obj.toString());
                    showMessage(jsObj.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(msg.what==71){
                hideLoadingDialog(0);
            }

            // 1068: remaining time update, 30105: bonus amounts; anything else goes to the dashboard
            if(msg.what == 1068) {
                // The message payload is ignored; the timer reads the shared remaining seconds
                // instead.
                updateTimer(screenTracker.hourlyBonusSeconds);
            } else if(msg.what == 30105){
                try {
                    JSONObject recJson  = new JSONObject(msg.obj.toString());
                    // getLong throws when "data" or a key is missing. If only "Diamonds" is
                    // missing, the chips text has already been updated before the exception.
                    chipsButton.setText(screenTracker.formatCount(recJson.getJSONObject("data").getLong("Chips")));
                    diamondButton.setText(screenTracker.formatCount(recJson.getJSONObject("data").getLong("Diamonds")));
                    logMessage("<<<<<<<< hourly chips "+screenTracker.formatCount(recJson.getJSONObject("data").getLong("Chips")));
                    logMessage("<<<<<<<< hourly Daimond "+screenTracker.formatCount(recJson.getJSONObject("data").getLong("Diamonds")));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if(Dashboard.mainHandler != null) {
                // The incoming Message belongs to the dispatch in progress and is recycled
                // afterwards, so a copy is sent instead of the same instance.
                Message toDashboard = new Message();
                toDashboard.copyFrom(msg);
                Dashboard.mainHandler.sendMessage(toDashboard);
            }
            return false;
        });
    }

    /**
     * Both dimensions are scaled by width so round art stays round. Heights come from each image's
     * aspect ratio: on a 1080-wide screen the diamond panel is 343 wide, 343*89/229 = 133 high,
     * with a top margin of 133*10/89 = 14. This runs in onCreate before the first layout pass, so
     * editing the params in place takes effect.
     */
    private void adjustLayoutSizes(){
        ConstraintLayout.LayoutParams frmBigParams = (ConstraintLayout.LayoutParams) findViewById(R.id.frmBgCircleHrBonus).getLayoutParams();
        frmBigParams.width = scaleWidth(600);
        frmBigParams.height = scaleWidth(600);

        int frmMidWidth = scaleWidth(272);
        ConstraintLayout.LayoutParams frmMidParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivMainRing).getLayoutParams();
        frmMidParams.width = frmMidWidth;
        frmMidParams.height = frmMidWidth;

        ConstraintLayout.LayoutParams frmTimerParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivTimerImage).getLayoutParams();
        frmTimerParams.width = frmMidWidth;
        frmTimerParams.height = frmMidWidth;

        ConstraintLayout.LayoutParams proWcutGuideParams = (ConstraintLayout.LayoutParams) progressRing.getLayoutParams();
        proWcutGuideParams.width = scaleWidth(228);
        proWcutGuideParams.height = scaleWidth(228);

        ConstraintLayout.LayoutParams frmCentrParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivCenterPattern).getLayoutParams();
        frmCentrParams.width = scaleWidth(296);
        frmCentrParams.height = scaleWidth(296);

        int frmBoxWidth = scaleWidth(160);
        int frmBoxHeight = frmBoxWidth*157/160;
        ConstraintLayout.LayoutParams frmBoxParams = (ConstraintLayout.LayoutParams) magicBoxImage.getLayoutParams();
        frmBoxParams.width = frmBoxWidth;
        frmBoxParams.height = frmBoxHeight;

        int frmDiamondWidth = scaleWidth(229);
        int frmDiamondHeight = frmDiamondWidth * 89/229;
        ConstraintLayout.LayoutParams frmDiamondParams = (ConstraintLayout.LayoutParams) findViewById(R.id.frmDiamondHrBonus).getLayoutParams();
        frmDiamondParams.width = frmDiamondWidth;
        frmDiamondParams.height = frmDiamondHeight;
        frmDiamondParams.topMargin = frmDiamondHeight*10/89;

        int frmDmndIcnWidth = scaleWidth(38);
        int frmDmndIcnHeight = frmDmndIcnWidth*32/38;
        ConstraintLayout.LayoutParams frmDmndIcnParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivIcnDiamond).getLayoutParams();
        frmDmndIcnParams.width = frmDmndIcnWidth;
        frmDmndIcnParams.height = frmDmndIcnHeight;

        int frmChipsWidth = scaleWidth(229);
        int frmChipsHeight = frmChipsWidth * 89/229;
        ConstraintLayout.LayoutParams frmChipsParams = (ConstraintLayout.LayoutParams) findViewById(R.id.frmChipsHrBonus).getLayoutParams();
        frmChipsParams.width = frmChipsWidth;
        frmChipsParams.height = frmChipsHeight;

        int chipsIcnSize = scaleWidth(42);
        ConstraintLayout.LayoutParams frmChipsIcnParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivIcnChips).getLayoutParams();
        frmChipsIcnParams.width = chipsIcnSize;
        frmChipsIcnParams.height = chipsIcnSize;

        int btnCollectWidth = scaleWidth(240);
        int btnCollectHeight = btnCollectWidth * 70/240;
        ConstraintLayout.LayoutParams btnCollectParams = (ConstraintLayout.LayoutParams) collectButton.getLayoutParams();
        btnCollectParams.width = btnCollectWidth;
        btnCollectParams.height = btnCollectHeight;
        // The top margin keeps the 30:70 proportion of the button's own height.
        btnCollectParams.topMargin = btnCollectHeight*30/70;

        int tvWidth = scaleWidth(432);
        int tvHeight = tvWidth * 131/432;
        ConstraintLayout.LayoutParams txtTimeParams = (ConstraintLayout.LayoutParams) timeText.getLayoutParams();
        txtTimeParams.width = tvWidth;
        txtTimeParams.height = tvHeight;

        int CloseBtnSize = scaleWidth(80);
        ConstraintLayout.LayoutParams closeParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.width = CloseBtnSize;
        closeParams.height = CloseBtnSize;
    }

    /**
     * Detaches the collect listener first, so that only the ready branch re-arms it. For example,
     * 5025 seconds gives hours 1, minutes 83-60 = 23 and seconds 45, shown as "01:23:45". Zero or
     * negative input counts as ready.
     */
    private void updateTimer(int tiCizler){
        collectButton.setOnClickListener(null);
        int seconds, minutes, hours;
        if(tiCizler > 0) {
            hourlyBonusReady = false;
            hours   = tiCizler / 3600;
            minutes = (tiCizler / 60) - (hours * 60);
            seconds = tiCizler % 60;

            // Values below 10 get a leading zero. Hours above 99 simply show more digits.
            String successMsg = ((hours > 9) ? hours : ("0" + hours))+":"+
                    ( (minutes > 9) ? minutes : ("0" + minutes))+":"+
                    ( (seconds > 9) ? seconds : ("0" + seconds));

            magicBoxImage.setBackgroundResource(R.drawable.magic_box_close);
            collectButton.setBackgroundResource(R.drawable.btn_collect_dis);
            timeText.setText("Next Free Hourly Bonus In\n"+successMsg);

            // Elapsed share of the full period: with bonusSeconds 3600 and 900 seconds left,
            // (2700*100)/3600 = 75. bonusSeconds must be nonzero, or the division throws.
            int Loop_aCrc = appConfig.bonusSeconds - tiCizler;
            String Hf_Prcnt = ""+(Loop_aCrc*100)/appConfig.bonusSeconds;

            progressRing.setProg(Hf_Prcnt);
        } else {
            // The ready state forces the ring to full and swaps in the open-box and collect
            // artwork.
            hourlyBonusReady = true;
            magicBoxImage.setBackgroundResource(R.drawable.magic_box_open);
            progressRing.setProg("100");
            collectButton.setOnClickListener(this);
            collectButton.setBackgroundResource(R.drawable.btn_continue);
            collectButton.setText("Collect");
            timeText.setText("Your Hourly Bonus is Ready.\nCollect Now!");
        }
    }

    /**
     * Posting to the ring defers the burst until the view has been handled by the UI queue, so the
     * effect can place itself relative to the ring.
     */
    private void showReadyEffect(){
        logMessage("isHourlyBonus Ready boolean :: "+hourlyBonusReady);
        if(hourlyBonusReady){
            progressRing.post(() -> {
                starEffect = new ParticleEffect(Activity_HourlyBonus.this, 80, R.drawable.yellow_star, 8000, R.id.frmBackHrBonus);
                starEffect.setSpeedRange(0.02f, 0.12f);
                starEffect.setFadeOut(8000);
                starEffect.burst(progressRing, 40);
            });
        }
    }

    /**
     * Clears pending callbacks, including the delayed event send from onCreate if it has not fired
     * yet. It then nulls the static field so nothing reaches a finished screen through it.
     */
    @Override
    public void finish() {
        super.finish();
        if (hourlyHandler != null){
            hourlyHandler.removeCallbacksAndMessages(null);
            hourlyHandler = null;
        }
        starEffect=null;
    }

    /**
     * The id is passed straight to the dialog; failures are printed and ignored.
     */
    public void hideLoadingDialog(int id) {
        try {
            loader.dismissIfShowing(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons play the click sound. The close path cancels the stars itself, while the
     * collect path leaves that to claimBonus.
     */
    @Override
    public void onClick(View v) {
        if(v == collectButton){
            SoundManager.playButtonClickSound();
            claimBonus();
        } else if(v == closeButton){
            SoundManager.playButtonClickSound();
            if(starEffect!=null)starEffect.cancel();
            closeWithSlideOut();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils.AppConfig.appendHistory("HourlyBonusScreen");
        screenTracker = utils.AppConfig.getInstance();
        appConfig   = AppConfig.getInstance();
        loader = new LoadingDialog(this);
        bindViews();
        adjustLayoutSizes();
        createHandler();
        // Posted on the screen's own handler, so finish removes it if the screen closes within 500
        // ms.
        if(hourlyHandler!=null) {
            hourlyHandler.postDelayed(() -> {
                JSONObject jsObj = new JSONObject();
                try {
                    jsObj.put("uid" , PreferenceManager.getUid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventLogger.send(jsObj, "NHB");
            }, 500);
        }
        // Sets the ring's target progress before the 300 ms delayed animation reads it.
        updateTimer(screenTracker.hourlyBonusSeconds);
        // A separate Handler, so finish's removeCallbacksAndMessages does not cancel this
        // animation start.
        Handler h = new Handler();
        h.postDelayed(
                () -> {
                    startProgressAnimation();
                }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pointing the shared connection at this activity and handler in onResume means events are
        // routed here again whenever the screen returns to the foreground.
        ConnectionManager connection = screenTracker.controller;
        connection.context=Activity_HourlyBonus.this;
        connection.activity=Activity_HourlyBonus.this;
        ConnectionManager.setEventHandler(hourlyHandler);
    }
}
