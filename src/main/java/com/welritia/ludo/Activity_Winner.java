/*
 * Shows a game's results screen and then either returns the player to the game or sends them to
 * the Dashboard. onCreate reads the result JSON and mode flags from the Intent, binds and sizes
 * every view against a 720×1280 design, and fills up to four player slots. Online results are
 * sorted and use remote pictures (showOnlineWinners); other results keep array order and use
 * drawable ids (showLocalWinners). While the screen is in front, onResume registers messageHandler
 * with ConnectionManager; the handler shows loader text, starts the restart countdown, and
 * forwards socket messages to whichever playing-screen handlers are non-null. All buttons and Back
 * go through one debounced onClick: Continue and Close finish the screen, first signalling an
 * offline game, while Exit leaves the table, sends tracking data at most once and clears the stack
 * back to the Dashboard.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helpers.AdsHelper;
import helpers.LoserEffect;

import pl.droidsonroids.gif.GifImageView;

import game.GameResumeStore;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.ImageLoader;
import utils.InterstitialAdManager;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.SoundManager;

/**
 * Acts as the click listener for all three buttons, so every tap, and every performClick from
 * code, passes through the single debounce in onClick.
 */
public class Activity_Winner extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate and released and set to null in onDestroy. showLoader and dismissLoader
     * both use it inside try blocks, so a call after destruction only prints a stack trace.
     */
    private LoadingDialog loader;
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The utils.AppConfig singleton: it supplies screen size, fonts, the connector and controller,
     * and the name and count formatters. It is a different class from game.AppConfig, which is
     * named in full where the s3 path and restart time are read.
     */
    private AppConfig appSettings = AppConfig.getInstance();
    /**
     * Built in initMessageHandler during onCreate and handed to ConnectionManager on every
     * onResume, so socket events reach this screen only after the first resume.
     */
    private Handler messageHandler;

    /**
     * Set once in onCreate from Intent extras of the same names, each defaulting to false.
     * isOnline picks the winner layout and the exit path, and isLudoMode picks which
     * playing-screen handlers get messages.
     */
    private boolean isOnline = false;
    private boolean isLocal = false;
    private boolean isLudoMode = false;
    private boolean isGroupMode = false;
    /**
     * Starts from the "Timer" extra, which defaults to 5. For online games, onCreate replaces it
     * with game.AppConfig's restart time, so startCountdown uses the server value there.
     */
    private int timerSeconds; // seconds

    /**
     * Containers for slots 2 to 4. Both show methods hide them first and only make visible the
     * ones they fill, so with two players only slot 2 appears.
     */
    private LinearLayout userContainer2, userContainer3, userContainer4;
    private TextView winChips1, winChips2, winChips3;
    private TextView userName1, userName2, userName3, userName4;
    private ImageView profileImage1, profileImage2, profileImage3, profileImage4;
    /**
     * Views are numbered by slot. Slot 1 is the user's large profile (350 design px against 175
     * for the others); slots 2 to 4 carry the "left" tags, zombie images and red rings used for
     * non-winners.
     */
    private ImageView youTagImage1, congoTagImage, leftTagImage2, leftTagImage3, leftTagImage4,
            zombieImage2, zombieImage3, zombieImage4, backRingImage1, backRingImage2, backRingImage3,
            backRingImage4, winnerLabelImage, cupImage1, cupImage2, cupImage3, cupImage4;

    /**
     * Twelve decorative GIFs. resizeViews places 2 to 12 at fixed design positions, and
     * hideTokenFinishGifs hides all of them whenever the user is shown as a loser.
     */
    private GifImageView tokenFinishGif1, tokenFinishGif2, tokenFinishGif3, tokenFinishGif4,
            tokenFinishGif5, tokenFinishGif6, tokenFinishGif7, tokenFinishGif8, tokenFinishGif9,
            tokenFinishGif10, tokenFinishGif11, tokenFinishGif12;

    private FrameLayout userProfileContainer1;
    private Button exitButton, continueButton, closeButton;

    /**
     * Filled only by showOnlineWinners, with the ids of every sorted entry that has a "w" place,
     * including the user's own id when the user won.
     */
    ArrayList<String> playerIds = new ArrayList<String>();

    private TextView timerText;

    /**
     * elapsedRealtime of the last accepted click. Starting at 0 lets the first click through,
     * because time since boot is normally well over a second.
     */
    private long lastClickTime = 0;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_new_winnerscreen;
    }

    /**
     * Posts the text to the loading dialog on the UI thread, so it can be called from the message
     * handler or any other thread. A failure to post is only printed.
     */
    private void showLoader(final String message) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
                    loader.showMessage(String.format("%s", message));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports that the user left the table, using the connector's table state. The payload is
     * built and sent only when that state exists; otherwise nothing is sent. Any exception is
     * printed and swallowed, so the exit flow in onClick always goes on to the Dashboard.
     */
    private void leaveTable() {
        logMessage("Leave Table Called ===== ");
        
        JSONObject leaveResponse = new JSONObject();
        try {
            if (appSettings.connector.getTableState() != null) {
                // OnSeat is 1 or 0 from isUserSeated. The seat index below is added only when
                // seated, so an unseated user's payload has no "si" key.
                leaveResponse.put("OnSeat", appSettings.connector.getTableState().isUserSeated() ? 1 : 0);
                leaveResponse.put("uid", PreferenceManager.getUid());
                leaveResponse.put("client_left", 1);
                
                if (isGroupMode) {
                    leaveResponse.put("gm_mode", 1);
                }
                
                if (appSettings.connector.getTableState().isUserSeated()) {
                    leaveResponse.put("si", appSettings.connector.getTableState().findSeatIndex(PreferenceManager.getUid()));
                }
                
                // Ludo tables and the other game type report under different event names through
                // the same EventLogger.send call.
                String eventType = isLudoMode ? "LT" : "ILLT";
                EventLogger.send(leaveResponse, eventType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view once and applies width-scaled text sizes and paddings. It must run
     * before resizeViews and before either show method, since those read the fields it sets.
     */
    private void bindViews() {
        // One drawable instance is shared by all three chip labels. setCompoundDrawables draws
        // with the bounds already set on the drawable, so the square bounds here (scaleWidth(30),
        // e.g. 45 px on a 1080 px wide screen) are required for the icon to show.
        Drawable chipsDrawable = getResources().getDrawable(R.drawable.ic_chips);
        chipsDrawable.setBounds(0, 0, scaleWidth(30), scaleWidth(30));

        congoTagImage = findViewById(R.id.ivCongoTag);
        youTagImage1 = findViewById(R.id.ivYouTag1);
        leftTagImage2 = findViewById(R.id.ivLeft2);
        leftTagImage3 = findViewById(R.id.ivLeft3);
        leftTagImage4 = findViewById(R.id.ivLeft4);
        backRingImage4 = findViewById(R.id.ivBackRing4);
        backRingImage3 = findViewById(R.id.ivBackRing3);
        backRingImage2 = findViewById(R.id.ivBackRing2);
        backRingImage1 = findViewById(R.id.ivBackRing1);
        winnerLabelImage = findViewById(R.id.ivWinnerLable);
        userProfileContainer1 = findViewById(R.id.frmUser1ProfileContainer);

        tokenFinishGif1 = findViewById(R.id.gifTokenFinish1);
        tokenFinishGif2 = findViewById(R.id.gifTokenFinish2);
        tokenFinishGif3 = findViewById(R.id.gifTokenFinish3);
        tokenFinishGif4 = findViewById(R.id.gifTokenFinish4);
        tokenFinishGif5 = findViewById(R.id.gifTokenFinish5);
        tokenFinishGif6 = findViewById(R.id.gifTokenFinish6);
        tokenFinishGif7 = findViewById(R.id.gifTokenFinish7);
        tokenFinishGif8 = findViewById(R.id.gifTokenFinish8);
        tokenFinishGif9 = findViewById(R.id.gifTokenFinish9);
        tokenFinishGif10 = findViewById(R.id.gifTokenFinish10);
        tokenFinishGif11 = findViewById(R.id.gifTokenFinish11);
        tokenFinishGif12 = findViewById(R.id.gifTokenFinish12);

        profileImage1 = findViewById(R.id.ivUserProfile1);
        userName1 = findViewById(R.id.tvUserName1);
        // Sizes are given in raw pixels from scaleWidth, so text scales with screen width: 28
        // design px becomes 42 px at 1080 px wide.
        userName1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        userName1.setTypeface(appSettings.regularFont);

        winChips1 = findViewById(R.id.tvWinChips1);
        findViewById(R.id.llUserNameChipContainer).setPadding(scaleWidth(6), scaleHeight(6),
                scaleWidth(6), scaleHeight(6));
        findViewById(R.id.llUserNameChip2Container).setPadding(scaleWidth(6), scaleHeight(6),
                scaleWidth(6), scaleHeight(6));
        findViewById(R.id.llUserNameChip3Container).setPadding(scaleWidth(6), scaleHeight(6),
                scaleWidth(6), scaleHeight(6));

        winChips1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        winChips1.setTypeface(appSettings.regularFont);
        winChips1.setCompoundDrawables(chipsDrawable, null, null, null);

        winChips2 = findViewById(R.id.tvWinChips2);
        winChips2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        winChips2.setTypeface(appSettings.regularFont);
        winChips2.setCompoundDrawables(chipsDrawable, null, null, null);

        winChips3 = findViewById(R.id.tvWinChips3);
        winChips3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        winChips3.setTypeface(appSettings.regularFont);
        winChips3.setCompoundDrawables(chipsDrawable, null, null, null);

        profileImage2 = findViewById(R.id.ivUserProfile2);
        cupImage2 = findViewById(R.id.ivCup2);
        userName2 = findViewById(R.id.tvUserName2);
        userName2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        userName2.setTypeface(appSettings.regularFont);
        userContainer2 = findViewById(R.id.llUserContianer2);
        userContainer3 = findViewById(R.id.llUserContianer3);

        profileImage3 = findViewById(R.id.ivUserProfile3);
        cupImage3 = findViewById(R.id.ivCup3);
        cupImage4 = findViewById(R.id.ivCup4);
        cupImage1 = findViewById(R.id.ivCup1);
        userName3 = findViewById(R.id.tvUserName3);
        userName3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        userName3.setTypeface(appSettings.regularFont);
        userContainer4 = findViewById(R.id.llUserContianer4);

        profileImage4 = findViewById(R.id.ivUserProfile4);
        zombieImage4 = findViewById(R.id.ivlooser4);
        zombieImage3 = findViewById(R.id.ivlooser3);
        zombieImage2 = findViewById(R.id.ivlooser2);
        userName4 = findViewById(R.id.tvUserName4);
        userName4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        userName4.setTypeface(appSettings.regularFont);

        exitButton = findViewById(R.id.btnExitGame);
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        exitButton.setTypeface(appSettings.regularFont);
        exitButton.setOnClickListener(this);

        continueButton = findViewById(R.id.btnContinueGame);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        continueButton.setTypeface(appSettings.regularFont);
        continueButton.setOnClickListener(this);

        closeButton = findViewById(R.id.btnClose);
        // Close starts hidden but keeps its listener; onClick treats it exactly like Continue.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);

        timerText = findViewById(R.id.tvTimer);
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        timerText.setTypeface(appSettings.regularFont);
    }

    // Scales a value given for a 1280 px high design to the screen height
    private int scaleHeight(int height) {
        return (appSettings.screenHeight * height) / 1280;
    }

    // Scales a value given for a 720 px wide design to the screen width
    private int scaleWidth(int width) {
        return (appSettings.screenWidth * width) / 720;
    }

    /**
     * Creates the callback that receives ConnectionManager events while this screen is registered.
     * It is created on the thread running onCreate, so callbacks run on the UI thread. Known codes
     * are handled here, and other codes are passed on to the playing screens.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // The payload is a JSON string whose "message" field is shown in the loader. A
                // parse failure is printed and nothing is shown.
                if (msg.what == 70) {
                    try {
                        String message = new JSONObject(msg.obj.toString()).optString("message");
                        showLoader(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what==71) {
                    // Online, with a live socket, this reuses the Continue path, which finishes
                    // the screen. In every case the loader is then dismissed at once.
                    if (isOnline) {
                        if (appSettings.controller.isSocketConnected()) {
                            continueButton.performClick();
                        }
                    }
                    dismissLoader(0);
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                } else if (msg.what == 1013) {
                    // Starts the restart countdown, then passes a copy to both Ludo playing-screen
                    // handlers, whichever exist, whatever isLudoMode says.
                    startCountdown();
                    if (PlayingScreen.socketHandler != null) {
                        // A Message that is being dispatched cannot be sent again, so each target
                        // gets a fresh Message filled by copyFrom.
                        Message sendMsg = new Message();
                        sendMsg.copyFrom(msg);
                        PlayingScreen.socketHandler.sendMessage(sendMsg);
                    }
                    if (PlayingScreenGroupMode.socketHandler != null) {
                        Message sendMsg = new Message();
                        sendMsg.copyFrom(msg);
                        PlayingScreenGroupMode.socketHandler.sendMessage(sendMsg);
                    }
                } else if (msg.what == 3495) {
                    // Same as 1013, but forwarded only to the other game type's animation handler.
                    startCountdown();
                    if (PlayingScreenIsto.animationHandler != null) {
                        Message sendMsg = new Message();
                        sendMsg.copyFrom(msg);
                        PlayingScreenIsto.animationHandler.sendMessage(sendMsg);
                    }
                } else if (PlayingScreen.socketHandler != null || PlayingScreenGroupMode.socketHandler != null || PlayingScreenIsto.animationHandler != null) {
                    // Any other code is passed on only when at least one playing-screen handler
                    // exists. isLudoMode decides between the two Ludo handlers and the other
                    // game's animation handler, so a code never reaches both kinds.
                    if (isLudoMode) {
                        if (PlayingScreen.socketHandler != null) {
                            Message sendMsg = new Message();
                            sendMsg.copyFrom(msg);
                            PlayingScreen.socketHandler.sendMessage(sendMsg);
                        }
                        if (PlayingScreenGroupMode.socketHandler != null) {
                            Message sendMsg = new Message();
                            sendMsg.copyFrom(msg);
                            PlayingScreenGroupMode.socketHandler.sendMessage(sendMsg);
                        }
                    } else {
                        if (PlayingScreenIsto.animationHandler != null) {
                            Message sendMsg = new Message();
                            sendMsg.copyFrom(msg);
                            PlayingScreenIsto.animationHandler.sendMessage(sendMsg);
                        }
                    }
                }

                // Returning false lets Handler also run its own handleMessage, which does nothing
                // for a plain Handler, so the forwarding above is the only effect.
                return false;
            }
        });
    }

    /**
     * Fills the slots for non-online games from the "data.pi" array in its given order. An entry's
     * position is its finishing place, and the last entry is the loser. Profile pictures are
     * drawable resource ids read as ints from "pp", not URLs.
     */
    private void showLocalWinners(String winnerData) {
        try {
            userContainer2.setVisibility(View.GONE);
            userContainer3.setVisibility(View.GONE);
            userContainer4.setVisibility(View.GONE);

            JSONObject winnerInfo = new JSONObject(winnerData);
            winnerInfo = winnerInfo.getJSONObject("data");
            JSONArray playerInfo = winnerInfo.getJSONArray("pi");

            int playerCount = playerInfo.length();
            if (playerCount > 0) {
                // In local mode, every entry is another slot and the first one takes slot 1.
                // Otherwise slot 1 is kept for the user, found by uid, and other entries start at
                // slot 2.
                int playerIndex = 0;
                if (!isLocal) {
                    playerIndex = 1;
                }

                int userIndex = 0;
                while (userIndex < playerCount) {
                    JSONObject userData = playerInfo.getJSONObject(userIndex);
                    logMessage("WINNER COMPUTER MODE ::: " + userData + " " + playerIndex);

                    // The uid match is skipped in local mode, so there every entry goes through
                    // the slot counter below.
                    if (PreferenceManager.getUid().contentEquals(userData.getJSONObject("ui").getString("_id")) && !isLocal) {
                        profileImage1.setBackgroundResource(userData.getJSONObject("ui").getInt("pp"));
                        userName1.setText(userData.getJSONObject("ui").getString("un"));
                        youTagImage1.setVisibility(View.VISIBLE);

                        // Places before the last get winner art. For 4 entries, positions 0, 1 and
                        // 2 get gold, silver and bronze, and position 3 takes the loser branch.
                        // With 5 or more entries, position 3 would get the winner ribbon but no
                        // cup.
                        if (userIndex < playerCount - 1) {
                            userProfileContainer1.setBackgroundResource(R.drawable.bg_glow);
                            winnerLabelImage.setBackgroundResource(R.drawable.ribbon_winner);
                            // The user's win shows the win effect here. A user in the last place
                            // gets LoserEffect instead, in the else branch.
                            AdsHelper.show(getApplicationContext());

                            if (userIndex == 0) {
                                cupImage1.setVisibility(View.VISIBLE);
                                cupImage1.setBackgroundResource(R.drawable.cup_golden);
                            } else if (userIndex == 1) {
                                cupImage1.setVisibility(View.VISIBLE);
                                cupImage1.setBackgroundResource(R.drawable.cup_silver);
                            } else if (userIndex == 2) {
                                cupImage1.setVisibility(View.VISIBLE);
                                cupImage1.setBackgroundResource(R.drawable.cup_bronze);
                            }
                        } else {
                            // The user is last: slot 1 switches to loser glow, ribbon and red
                            // ring, and all finish GIFs are hidden.
                            cupImage1.setVisibility(View.INVISIBLE);
                            userProfileContainer1.setBackgroundResource(R.drawable.bk_glow_loser);
                            winnerLabelImage.setBackgroundResource(R.drawable.ribbon_loser);
                            backRingImage1.setBackgroundResource(R.drawable.red_ring);
                            hideTokenFinishGifs();
                            LoserEffect.show(getApplicationContext());
                        }
                    } else {
                        // A local first entry fills slot 1 without the "you" tag. Slot 1 has no
                        // loser branch here, so it only changes when that entry placed before
                        // last.
                        if (playerIndex == 0 && isLocal) {
                            profileImage1.setBackgroundResource(userData.getJSONObject("ui").getInt("pp"));
                            userName1.setText(userData.getJSONObject("ui").getString("un"));

                            if (userIndex < playerCount - 1) {
                                userProfileContainer1.setBackgroundResource(R.drawable.bg_glow);
                                winnerLabelImage.setBackgroundResource(R.drawable.ribbon_winner);

                                if (userIndex == 0) {
                                    cupImage1.setVisibility(View.VISIBLE);
                                    cupImage1.setBackgroundResource(R.drawable.cup_golden);
                                } else if (userIndex == 1) {
                                    cupImage1.setVisibility(View.VISIBLE);
                                    cupImage1.setBackgroundResource(R.drawable.cup_silver);
                                } else if (userIndex == 2) {
                                    cupImage1.setVisibility(View.VISIBLE);
                                    cupImage1.setBackgroundResource(R.drawable.cup_bronze);
                                }
                            }
                        } else if (playerIndex == 1) {
                            // Each of slots 2 to 4 follows the same rule: a cup by position for
                            // places before last, else the zombie image and a red ring.
                            userContainer2.setVisibility(View.VISIBLE);
                            profileImage2.setBackgroundResource(userData.getJSONObject("ui").getInt("pp"));
                            userName2.setText(userData.getJSONObject("ui").getString("un"));

                            if (userIndex < playerCount - 1) {
                                if (userIndex == 0) {
                                    cupImage2.setVisibility(View.VISIBLE);
                                    cupImage2.setBackgroundResource(R.drawable.cup_golden);
                                } else if (userIndex == 1) {
                                    cupImage2.setVisibility(View.VISIBLE);
                                    cupImage2.setBackgroundResource(R.drawable.cup_silver);
                                } else if (userIndex == 2) {
                                    cupImage2.setVisibility(View.VISIBLE);
                                    cupImage2.setBackgroundResource(R.drawable.cup_bronze);
                                }
                            } else {
                                zombieImage2.setVisibility(View.VISIBLE);
                                cupImage2.setVisibility(View.INVISIBLE);
                                backRingImage2.setBackgroundResource(R.drawable.red_ring);
                            }
                        } else if (playerIndex == 2) {
                            userContainer3.setVisibility(View.VISIBLE);
                            profileImage3.setBackgroundResource(userData.getJSONObject("ui").getInt("pp"));
                            userName3.setText(userData.getJSONObject("ui").getString("un"));

                            if (userIndex < playerCount - 1) {
                                if (userIndex == 0) {
                                    cupImage3.setVisibility(View.VISIBLE);
                                    cupImage3.setBackgroundResource(R.drawable.cup_golden);
                                } else if (userIndex == 1) {
                                    cupImage3.setVisibility(View.VISIBLE);
                                    cupImage3.setBackgroundResource(R.drawable.cup_silver);
                                } else if (userIndex == 2) {
                                    cupImage3.setVisibility(View.VISIBLE);
                                    cupImage3.setBackgroundResource(R.drawable.cup_bronze);
                                }
                            } else {
                                zombieImage3.setVisibility(View.VISIBLE);
                                cupImage3.setVisibility(View.INVISIBLE);
                                backRingImage3.setBackgroundResource(R.drawable.red_ring);
                            }
                        } else if (playerIndex == 3) {
                            userContainer4.setVisibility(View.VISIBLE);
                            profileImage4.setBackgroundResource(userData.getJSONObject("ui").getInt("pp"));
                            userName4.setText(userData.getJSONObject("ui").getString("un"));
                            zombieImage4.setVisibility(View.INVISIBLE);

                            if (userIndex < playerCount - 1) {
                                if (userIndex == 0) {
                                    cupImage4.setVisibility(View.VISIBLE);
                                    cupImage4.setBackgroundResource(R.drawable.cup_golden);
                                } else if (userIndex == 1) {
                                    cupImage4.setVisibility(View.VISIBLE);
                                    cupImage4.setBackgroundResource(R.drawable.cup_silver);
                                } else if (userIndex == 2) {
                                    cupImage4.setVisibility(View.VISIBLE);
                                    cupImage4.setBackgroundResource(R.drawable.cup_bronze);
                                }
                            } else {
                                zombieImage4.setVisibility(View.VISIBLE);
                                cupImage4.setVisibility(View.INVISIBLE);
                                backRingImage4.setBackgroundResource(R.drawable.red_ring);
                            }
                        }

                        // Counts only non-user entries. In non-local mode, the user's entry does
                        // not use up a slot, so an entry after the user still takes the next free
                        // slot. Entries past slot 4 fall through all branches and are not shown.
                        playerIndex++;
                    }

                    userIndex++;
                }
            } else {
                // An empty player list leaves nothing to show, so the screen closes through the
                // Continue path.
                continueButton.performClick();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed data also closes the screen through Continue, after printing the error.
            continueButton.performClick();
        }
    }

    /**
     * Resizes and repositions views from 720×1280 design values, keeping each image's aspect ratio
     * by deriving height from the scaled width. The LayoutParams objects are changed in place
     * without setLayoutParams, which takes effect because this runs in onCreate before the first
     * layout pass.
     */
    @SuppressLint("WrongViewCast")
    private void resizeViews() {
        // The three "left" tags are 125×89 design px. On a 1080 px wide screen, width is
        // 1080·125/720 = 187 and height is 187·89/125 = 133.
        int width = 125;
        int scaledWidth = scaleWidth(width);
        int scaledHeight = (scaledWidth * 89) / 125;

        // Each cast must match the parent layout type in the XML; a mismatch throws
        // ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leftTagImage2.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;

        params = (FrameLayout.LayoutParams) leftTagImage3.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;

        params = (FrameLayout.LayoutParams) leftTagImage4.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;

        // Winner ribbon at 699×479. At 1080 px wide: 1048 × 718.
        width = 699;
        scaledWidth = scaleWidth(width);
        scaledHeight = (scaledWidth * 479) / 699;

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) findViewById(R.id.ivWinnerLable).getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;

        width = 540;
        scaledWidth = scaleWidth(width);
        scaledHeight = (scaledWidth * 558) / 540;

        // Profile container at 540×558. At 1080 px wide: 810 × 837, with top margin 837·-260/558 =
        // -390, pulling it up over the ribbon above.
        linearParams = (LinearLayout.LayoutParams) findViewById(R.id.frmUser1ProfileContainer).getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;
        linearParams.topMargin = (scaledHeight * -260) / 558;

        int size = scaleWidth(350);
        params = (FrameLayout.LayoutParams) profileImage1.getLayoutParams();
        params.height = size;
        params.width = size;

        // The "you" tag is square. Its margins are fixed fractions of its size (90/363 top, 84/363
        // right), so it stays in the same place at any scale.
        int youTagSize = scaleWidth(363);
        params = (FrameLayout.LayoutParams) youTagImage1.getLayoutParams();
        params.width = youTagSize;
        params.height = youTagSize;
        params.topMargin = (youTagSize * 90) / 363;
        params.rightMargin = (youTagSize * 84) / 363;

        size = scaleWidth(370);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivBackRing1).getLayoutParams();
        params.height = size;
        params.width = size;

        // Cup 1 at 262×332. At 1080 px wide: 393 × 498, left margin 393·-30/262 = -45.
        scaledWidth = 262;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 332) / 262;

        params = (FrameLayout.LayoutParams) cupImage1.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.leftMargin = (scaledWidth * -30) / 262;

        // The Congrats tag is a badge on the profile's lower right corner, clear of the picture
        // and of the name box at the profile's foot.
        scaledWidth = 180;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 240) / 600;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivCongoTag).getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.bottomMargin = (scaledHeight * -10) / 240;

        // Name and chip box under the profile at 340×100. At 1080 px wide: 510 × 150. The top
        // margin of -150 equals its own height, pulling it fully up over the profile's foot.
        scaledWidth = 340;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 100) / 340;

        linearParams = (LinearLayout.LayoutParams) findViewById(R.id.llUserNameChipContainer).getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;
        linearParams.topMargin = (scaledHeight * -100) / 100;

        linearParams = (LinearLayout.LayoutParams) winChips1.getLayoutParams();
        linearParams.topMargin = scaleHeight(6);

        // Uses the name box height computed above, not a height of its own: 150·40/100 = 60 px
        // right margin at 1080 px wide.
        linearParams = (LinearLayout.LayoutParams) userContainer2.getLayoutParams();
        linearParams.rightMargin = (scaledHeight * 40) / 100;

        size = 175;
        size = scaleWidth(size);
        params = (FrameLayout.LayoutParams) profileImage2.getLayoutParams();
        params.height = size;
        params.width = size;

        size = 180;
        size = scaleWidth(size);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivBackRing2).getLayoutParams();
        params.height = size;
        params.width = size;

        // Cups 2 to 4 share the 130×178 shape and a left margin of -50/130 of their width: at 1080
        // px wide, 195 × 267 with margin -75.
        scaledWidth = 130;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 178) / 130;

        params = (FrameLayout.LayoutParams) cupImage2.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.leftMargin = (scaledWidth * -50) / 130;

        scaledWidth = 180;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 100) / 180;

        linearParams = (LinearLayout.LayoutParams) findViewById(R.id.llUserNameChip2Container).getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;

        linearParams = (LinearLayout.LayoutParams) winChips2.getLayoutParams();
        linearParams.topMargin = scaleHeight(6);

        // Again takes its margin from the preceding box height: slot 2's name box at 180×100 gives
        // 270 × 150, so 60 px.
        linearParams = (LinearLayout.LayoutParams) userContainer3.getLayoutParams();
        linearParams.rightMargin = (scaledHeight * 40) / 100;

        size = 175;
        size = scaleWidth(size);
        params = (FrameLayout.LayoutParams) profileImage3.getLayoutParams();
        params.height = size;
        params.width = size;

        size = 180;
        size = scaleWidth(size);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivBackRing3).getLayoutParams();
        params.height = size;
        params.width = size;

        scaledWidth = 130;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 178) / 130;

        params = (FrameLayout.LayoutParams) cupImage3.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.leftMargin = (scaledWidth * -50) / 130;

        scaledWidth = 130;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 178) / 130;

        params = (FrameLayout.LayoutParams) cupImage4.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.leftMargin = (scaledWidth * -50) / 130;

        // Zombie images are 130×93: at 1080 px wide, 195 × 139, with the same -75 left margin as
        // the cups.
        scaledWidth = 130;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 93) / 130;

        params = (FrameLayout.LayoutParams) zombieImage3.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.leftMargin = (scaledWidth * -50) / 130;

        scaledWidth = 130;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 93) / 130;

        params = (FrameLayout.LayoutParams) zombieImage2.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.leftMargin = (scaledWidth * -50) / 130;

        scaledWidth = 180;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 100) / 180;

        linearParams = (LinearLayout.LayoutParams) findViewById(R.id.llUserNameChip3Container).getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;

        linearParams = (LinearLayout.LayoutParams) winChips3.getLayoutParams();
        linearParams.topMargin = scaleHeight(6);

        size = 175;
        size = scaleWidth(size);
        params = (FrameLayout.LayoutParams) profileImage4.getLayoutParams();
        params.height = size;
        params.width = size;

        size = 180;
        size = scaleWidth(size);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivBackRing4).getLayoutParams();
        params.height = size;
        params.width = size;

        scaledWidth = 130;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 93) / 130;

        params = (FrameLayout.LayoutParams) zombieImage4.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.leftMargin = (scaledWidth * -50) / 130;

        scaledWidth = 180;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 100) / 180;

        // Slot 4 sizes its name view directly, whereas slots 2 and 3 size a container; 270 × 150
        // at 1080 px wide.
        linearParams = (LinearLayout.LayoutParams) userName4.getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;

        // The button row's top margin is derived from the name view height just computed:
        // 150·10/50 = 30 px at 1080 px wide.
        linearParams = (LinearLayout.LayoutParams) findViewById(R.id.llButtonContainer).getLayoutParams();
        linearParams.topMargin = (scaledHeight * 10) / 50;

        // Exit and Continue share one size, 322×86, which is 483 × 129 at 1080 px wide; Continue
        // is pushed 15 px to the right of Exit.
        scaledWidth = 322;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 86) / 322;

        linearParams = (LinearLayout.LayoutParams) exitButton.getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;

        linearParams = (LinearLayout.LayoutParams) continueButton.getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;
        linearParams.leftMargin = (scaledWidth * 10) / 322;

        // Close stays square, 79 design px per side, which is 118 px at 1080 px wide.
        scaledWidth = 79;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = scaledWidth;

        linearParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;
        linearParams.topMargin = (scaledHeight * 10) / 79;

        // Countdown label at 500×70: 750 × 105 px at 1080 px wide, with a 15 px top margin.
        scaledWidth = 500;
        scaledWidth = scaleWidth(scaledWidth);
        scaledHeight = (scaledWidth * 70) / 500;

        linearParams = (LinearLayout.LayoutParams) timerText.getLayoutParams();
        linearParams.width = scaledWidth;
        linearParams.height = scaledHeight;

        linearParams.topMargin = (scaledHeight * 10) / 70;

        linearParams = (LinearLayout.LayoutParams) findViewById(R.id.llBottomUsers).getLayoutParams();
        // Height of the bottom row uses the height scale: scaleHeight(280) = 420 px on a 1920 px
        // tall screen.
        linearParams.height = scaleHeight(280);

        // GIF 1 keeps its XML position; 2 to 12 get fixed design offsets. For example, GIF 3 sits
        // at 600, 450 px on a 1080×1920 screen.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif2.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(200);
        frameLayoutParams.topMargin = scaleHeight(80);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif3.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(400);
        frameLayoutParams.topMargin = scaleHeight(300);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif4.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(440);
        frameLayoutParams.topMargin = scaleHeight(80);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif5.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(440);
        frameLayoutParams.topMargin = scaleHeight(500);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif6.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(180);
        frameLayoutParams.topMargin = scaleHeight(560);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif7.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(180);
        frameLayoutParams.topMargin = scaleHeight(700);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif8.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(60);
        frameLayoutParams.topMargin = scaleHeight(300);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif9.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(60);
        frameLayoutParams.topMargin = scaleHeight(900);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif10.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(400);
        frameLayoutParams.topMargin = scaleHeight(860);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif11.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(420);
        frameLayoutParams.topMargin = scaleHeight(680);

        frameLayoutParams = (FrameLayout.LayoutParams) tokenFinishGif12.getLayoutParams();
        frameLayoutParams.leftMargin = scaleWidth(20);
        frameLayoutParams.topMargin = scaleHeight(580);
    }

    /**
     * Fills the slots from online results. The "data.pi" entries are first sorted so winners come
     * in place order, then players who left, then losers. The user always takes slot 1, other
     * active winners take slots 2 and 3, and everyone else fills from slot 4 backwards. Pictures
     * are loaded from "pp" URLs, and the win or lose effect is chosen after all entries are
     * placed. A JSON error stops filling at that entry and shows no effect.
     */
    private void showOnlineWinners(String winnerData) {
        try {
            userContainer2.setVisibility(View.GONE);
            userContainer3.setVisibility(View.GONE);
            userContainer4.setVisibility(View.GONE);

            JSONObject winnerInfo = new JSONObject(winnerData);
            JSONArray playerInfo = winnerInfo.getJSONObject("data").getJSONArray("pi");
            // Sorting first makes the order of arrival independent of the server, so the first
            // other winner met is the best placed one.
            playerInfo = sortByResult(playerInfo);
            logMessage("_AFTRE SORT ::: " + playerInfo.toString());

            int position = 0; // counts the other players without a win
            int additionalWinners = 0; // counts the other winners

            for (int i = 0; i < playerInfo.length(); i++) {
                JSONObject playerData = playerInfo.getJSONObject(i);
                logMessage("_WINNER SCREEN 11 :: " + playerData.toString() + " " + PreferenceManager.getUid() + " " + position);
                // Only ids of players with "w" are collected, so the contains check after the
                // loop is true only when the user won.
                if (playerData.has("w")) {
                    playerIds.add(playerData.getString("_id"));
                }

                if (playerData.getString("_id").contentEquals(PreferenceManager.getUid())) {
                    youTagImage1.setVisibility(View.VISIBLE);
                    // Only the first word of the name is shown.
                    userName1.setText(appSettings.firstWord(playerData.getString("un")));
                    String profilePicture = playerData.getString("pp");

                    // Values without "http" are taken as paths and prefixed with game.AppConfig's
                    // s3Path; full URLs are used unchanged.
                    if (profilePicture != null && !profilePicture.contains("http")) {
                        profilePicture = game.AppConfig.getInstance().s3Path + profilePicture;
                    }

                    imageLoader.loadImage(this, profilePicture, profileImage1);
                    // GONE here collapses the user's chip row, while slots 2 and 3 use INVISIBLE
                    // and keep their row height.
                    if (playerData.has("chips")) {
                        winChips1.setVisibility(View.VISIBLE);
                        winChips1.setText(appSettings.formatCount(playerData.getLong("chips")));
                    } else {
                        winChips1.setVisibility(View.GONE);
                    }

                    // Any "w" counts as a win for slot 1's art, but only places 1 to 3 choose a
                    // cup; another place leaves cup 1 as the layout set it.
                    if (playerData.has("w")) {
                        userProfileContainer1.setBackgroundResource(R.drawable.bg_glow);
                        winnerLabelImage.setBackgroundResource(R.drawable.ribbon_winner);
                        if (playerData.getInt("w") == 1) {
                            cupImage1.setVisibility(View.VISIBLE);
                            cupImage1.setBackgroundResource(R.drawable.cup_golden);
                        } else if (playerData.getInt("w") == 2) {
                            cupImage1.setVisibility(View.VISIBLE);
                            cupImage1.setBackgroundResource(R.drawable.cup_silver);
                        } else if (playerData.getInt("w") == 3) {
                            cupImage1.setVisibility(View.VISIBLE);
                            cupImage1.setBackgroundResource(R.drawable.cup_bronze);
                        }
                    } else {
                        // The user has no place: red ring, loser glow and ribbon, and all finish
                        // GIFs hidden.
                        backRingImage1.setBackgroundResource(R.drawable.red_ring);
                        hideTokenFinishGifs();
                        cupImage1.setVisibility(View.INVISIBLE);
                        userProfileContainer1.setBackgroundResource(R.drawable.bk_glow_loser);
                        winnerLabelImage.setBackgroundResource(R.drawable.ribbon_loser);
                    }
                } else {
                    // A player with a place who then left is not shown as a winner; that entry
                    // falls to the non-winner slots and gets the "left" tag.
                    if (playerData.has("w") && !playerData.getString("status").contentEquals("left")) {
                        additionalWinners++;

                        // The first two other winners go to slots 2 and 3
                        if (additionalWinners == 1) {
                            logMessage("_WINNER SCREEN 66 :: " + additionalWinners);
                            userContainer2.setVisibility(View.VISIBLE);
                            userName2.setText(appSettings.firstWord(playerData.getString("un")));
                            String profilePicture = playerData.getString("pp");

                            if (profilePicture != null && !profilePicture.contains("http")) {
                                profilePicture = game.AppConfig.getInstance().s3Path + profilePicture;
                            }

                            imageLoader.loadImage(this, profilePicture, profileImage2);
                            if (playerData.has("chips")) {
                                winChips2.setVisibility(View.VISIBLE);
                                winChips2.setText(appSettings.formatCount(playerData.getLong("chips")));
                            } else {
                                winChips2.setVisibility(View.INVISIBLE);
                            }

                            // Slots 2 and 3 only handle places 1 and 2, which is all another
                            // player can hold beside the user in the sorted order when the user is
                            // third or lower. Other values leave the cup as the layout set it.
                            if (playerData.getInt("w") == 1) {
                                cupImage2.setVisibility(View.VISIBLE);
                                cupImage2.setBackgroundResource(R.drawable.cup_golden);
                            } else if (playerData.getInt("w") == 2) {
                                cupImage2.setVisibility(View.VISIBLE);
                                cupImage2.setBackgroundResource(R.drawable.cup_silver);
                            }

                        } else if (additionalWinners == 2) {
                            logMessage("_WINNER SCREEN 77 :: " + additionalWinners);
                            userContainer3.setVisibility(View.VISIBLE);
                            userName3.setText(appSettings.firstWord(playerData.getString("un")));
                            String profilePicture = playerData.getString("pp");

                            if (profilePicture != null && !profilePicture.contains("http")) {
                                profilePicture = game.AppConfig.getInstance().s3Path + profilePicture;
                            }

                            imageLoader.loadImage(this, profilePicture, profileImage3);
                            if (playerData.has("chips")) {
                                winChips3.setVisibility(View.VISIBLE);
                                winChips3.setText(appSettings.formatCount(playerData.getLong("chips")));
                            } else {
                                winChips3.setVisibility(View.INVISIBLE);
                            }

                            if (playerData.getInt("w") == 1) {
                                cupImage3.setVisibility(View.VISIBLE);
                                cupImage3.setBackgroundResource(R.drawable.cup_golden);
                            } else if (playerData.getInt("w") == 2) {
                                cupImage3.setVisibility(View.VISIBLE);
                                cupImage3.setBackgroundResource(R.drawable.cup_silver);
                            }
                        }
                    } else {
                        // Non-winners fill slots 4, 3, then 2. For example, with the user winning
                        // and others A (left), B and C (losers), the sorted order puts A in slot 4
                        // with the "left" tag, B in slot 3 and C in slot 2, both with zombie
                        // images.
                        logMessage("_WINNER SCREEN 22 :: " + position);
                        if (position == 0) {
                            logMessage("_WINNER SCREEN 44 :: " + position);
                            userContainer4.setVisibility(View.VISIBLE);
                            userName4.setText(appSettings.firstWord(playerData.getString("un")));
                            String profilePicture = playerData.getString("pp");
                            if (profilePicture != null && !profilePicture.contains("http")) {
                                profilePicture = game.AppConfig.getInstance().s3Path + profilePicture;
                            }

                            imageLoader.loadImage(this, profilePicture, profileImage4);
                            // A player who left gets the "left" tag and no zombie; anyone else
                            // without a win is drawn as a loser with a red ring.
                            if (playerData.getString("status").contentEquals("left")) {
                                leftTagImage4.setVisibility(View.VISIBLE);
                                zombieImage4.setVisibility(View.INVISIBLE);
                            } else {
                                zombieImage4.setVisibility(View.VISIBLE);
                                backRingImage4.setBackgroundResource(R.drawable.red_ring);
                            }
                        } else if (position == 1) {
                            logMessage("_WINNER SCREEN 33 :: " + position);
                            // Slot 3 may still show the cup from the layout, so it is hidden
                            // before showing a non-winner here.
                            cupImage3.setVisibility(View.INVISIBLE);
                            userContainer3.setVisibility(View.VISIBLE);
                            userName3.setText(appSettings.firstWord(playerData.getString("un")));
                            String profilePicture = playerData.getString("pp");

                            if (profilePicture != null && !profilePicture.contains("http")) {
                                profilePicture = game.AppConfig.getInstance().s3Path + profilePicture;
                            }

                            imageLoader.loadImage(this, profilePicture, profileImage3);
                            if (playerData.getString("status").contentEquals("left")) {
                                leftTagImage3.setVisibility(View.VISIBLE);
                                zombieImage3.setVisibility(View.INVISIBLE);
                            } else {
                                zombieImage3.setVisibility(View.VISIBLE);
                                backRingImage3.setBackgroundResource(R.drawable.red_ring);
                            }
                        } else if (position == 2) {
                            logMessage("_WINNER SCREEN 55 :: " + position);
                            cupImage2.setVisibility(View.INVISIBLE);
                            userContainer2.setVisibility(View.VISIBLE);
                            userName2.setText(appSettings.firstWord(playerData.getString("un")));
                            String profilePicture = playerData.getString("pp");

                            if (profilePicture != null && !profilePicture.contains("http")) {
                                profilePicture = game.AppConfig.getInstance().s3Path + profilePicture;
                            }

                            imageLoader.loadImage(this, profilePicture, profileImage2);
                            // Slot 2 marks only the "left" and "loser" statuses; any other status
                            // shows the plain profile.
                            if (playerData.getString("status").contentEquals("left")) {
                                leftTagImage2.setVisibility(View.VISIBLE);
                            } else if (playerData.getString("status").contentEquals("loser")) {
                                zombieImage2.setVisibility(View.VISIBLE);
                            }
                        }
                        // Advances only for non-winner entries, so the count of winners does not
                        // shift where losers land.
                        position++;
                    }
                }
            }

            if(playerIds.contains(PreferenceManager.getUid())) {
                AdsHelper.show(getApplicationContext());
            } else
                LoserEffect.show(getApplicationContext());

        } catch (JSONException e) {
            // The error is only printed: slots filled before the bad entry stay, and neither
            // effect is shown.
            e.printStackTrace();
        }
    }

    /**
     * Shows the label and counts down timerSeconds, then closes the screen. The timer is not
     * stored, so each call, from either restart message code, starts a further independent timer.
     */
    private void startCountdown() {
        timerText.setVisibility(View.VISIBLE);
        // Ticks every second over timerSeconds·1000 ms. The label shows whole seconds truncated,
        // so with 3400 ms left it reads 3.
        new CountDownTimer(timerSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String countdownText = "New Game begins in " + (int) (millisUntilFinished / 1000) + " seconds";
                timerText.setText(countdownText);
            }

            @Override
            public void onFinish() {
                // Ending the countdown only finishes this screen; what runs next is left to the
                // screen underneath.
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        }.start();
    }

    /**
     * Returns a new array of the same entries ordered by rank. Collections.sort is stable, so
     * entries with equal rank keep their server order.
     */
    private JSONArray sortByResult(JSONArray playerInfo) {
        JSONArray sortedArray = new JSONArray();
        List<JSONObject> playerList = new ArrayList<>();

        for (int i = 0; i < playerInfo.length(); i++) {
            try {
                // An entry that is not an object is printed and left out of the list.
                playerList.add(playerInfo.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Winners by place first, then players who left (100), then losers (101); unreadable entries rank 0
        Collections.sort(playerList, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int aRank = 0;
                int bRank = 0;

                try {
                    // For example, ranks w=2, "left" and "loser" become 2, 100 and 101. An entry
                    // with neither "w" nor a known status ranks 0 and so sorts ahead of every
                    // winner. If reading a's rank throws, b's rank is never read and the pair
                    // compares as equal.
                    aRank = a.has("w") ? a.getInt("w") : (a.getString("status").contentEquals("left") ? 100 : (a.getString("status").contentEquals("loser") ? 101 : 0));
                    bRank = b.has("w") ? b.getInt("w") : (b.getString("status").contentEquals("left") ? 100 : (b.getString("status").contentEquals("loser") ? 101 : 0));
                } catch (JSONException e) {
                }

                return Integer.compare(aRank, bRank);
            }
        });

        for (int i = 0; i < playerInfo.length(); i++) {
            sortedArray.put(playerList.get(i));
        }

        return sortedArray;
    }

    /**
     * Used by both show methods whenever the user is drawn as a loser.
     */
    private void hideTokenFinishGifs() {
        tokenFinishGif1.setVisibility(View.GONE);
        tokenFinishGif2.setVisibility(View.GONE);
        tokenFinishGif3.setVisibility(View.GONE);
        tokenFinishGif4.setVisibility(View.GONE);
        tokenFinishGif5.setVisibility(View.GONE);
        tokenFinishGif6.setVisibility(View.GONE);
        tokenFinishGif7.setVisibility(View.GONE);
        tokenFinishGif8.setVisibility(View.GONE);
        tokenFinishGif9.setVisibility(View.GONE);
        tokenFinishGif10.setVisibility(View.GONE);
        tokenFinishGif11.setVisibility(View.GONE);
        tokenFinishGif12.setVisibility(View.GONE);
    }

    /**
     * Dismisses the loader after the given delay as interpreted by LoadingDialog. Exceptions,
     * including a loader already released in onDestroy, are printed and ignored.
     */
    public void dismissLoader(int delay) {
        try {
            loader.dismissIfShowing(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back takes the same path as Continue, so an offline game is signalled before the screen
     * closes. A press within a second of another click is ignored by the debounce.
     */
    @Override
    public void onBackPressed() {
        continueButton.performClick();
    }

    /**
     * Reads the result and flags from the Intent, builds the handler and views, then fills the
     * slots. The steps must stay in this order: both show methods write to views that bindViews
     * finds and resizeViews sizes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen name is recorded in AppConfig's history; the Exit path later adds
        // "ExitFromWinner".
        AppConfig.appendHistory("WinnerScreen");
        loader = new LoadingDialog(this);

        String winnerData = getIntent().getStringExtra("data");
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        isGroupMode = getIntent().getBooleanExtra("isGroupMode", false);
        isLudoMode = getIntent().getBooleanExtra("isLudoMode", false);
        timerSeconds = getIntent().getIntExtra("Timer", 5);

        logMessage("dataaaaaaaaaaaaaaaaaaaaaaaaaaaa ::::::::::::::::: " + winnerData + " " + isOnline);

        initMessageHandler();

        bindViews();
        resizeViews();

        // INVISIBLE keeps the label's space in the layout until startCountdown shows it.
        timerText.setVisibility(View.INVISIBLE);
        if (isOnline) {
            showOnlineWinners(winnerData);
            // This runs after the online slots are filled, and before any socket message can start
            // a countdown, since the handler is registered only in onResume.
            timerSeconds = game.AppConfig.getInstance().getRestartTime();
        } else {
            showLocalWinners(winnerData);
        }

        // An interstitial is requested on every creation, in every mode.
        InterstitialAdManager.getInstance().showAd(getApplicationContext());
    }

    /**
     * Releases the loader and clears the field so later dismissLoader calls do nothing harmful,
     * then hides the ad and loser effects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loader != null) {
                loader.dismissAndRelease();
                loader = null;
            }
            AdsHelper.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try so that a failure while releasing the loader still lets
        // LoserEffect.hide run.
        try {
            AdsHelper.hide();
            LoserEffect.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes this screen the controller's current activity and context, and routes
     * ConnectionManager events to messageHandler. This runs on every resume, so both are set again
     * whenever this screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appSettings.controller.activity = this;
        appSettings.controller.context = this;
        ConnectionManager.setEventHandler(messageHandler);
    }

    /**
     * Handles Continue, Close and Exit. Effects are hidden first whichever button was pressed.
     */
    @Override
    public void onClick(View view) {
        // Clicks less than 1000 ms apart are dropped. For example, a tap at 5000 ms and another at
        // 5600 ms run only the first; this also applies to performClick from the handler and from
        // Back.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        try {
            AdsHelper.hide();
            LoserEffect.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Online, Continue just closes the screen, so the game carries on underneath.
        if (view == continueButton || view == closeButton) {
            logMessage("CONTINUE BUTTON CLICK :::: " + isOnline);
            SoundManager.playButtonClickSound();
            AdsHelper.hide();
            if (isOnline) {
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            } else {
                // Offline, the matching game handler is sent code 1013 before closing; if that
                // handler is null, the screen still closes.
                if (isLudoMode) {
                    if (PlayingScreen.gameHandler != null) {
                        Message msg = new Message();
                        msg.what = 1013;
                        PlayingScreen.gameHandler.sendMessage(msg);
                    }
                } else {
                    if (PlayingScreenIsto.mainHandler != null) {
                        Message msg = new Message();
                        msg.what = 1013;
                        PlayingScreenIsto.mainHandler.sendMessage(msg);
                    }
                }
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        } else if (view == exitButton) {
            // Exit marks the user as no longer playing and back from a game before leaving.
            SoundManager.playButtonClickSound();
            AdsHelper.hide();
            AppConfig.appendHistory("ExitFromWinner");

            PreferenceManager.setUserInPlaying(false);
            PreferenceManager.setBackFromGame(true);

            // Sends the stored tracking array at most once. This needs the tracking-end flag, a
            // live socket, no earlier send, and the isTrackingPlayingData flag false. The stored
            // string must be a JSON object with an "array" key; otherwise the error is printed and
            // nothing is sent.
            if (PreferenceManager.isTrackingPlayingEnd() && appSettings.controller.isSocketConnected()) {
                if (!PreferenceManager.isTrackingPlayingEventSent()) {
                    if (!PreferenceManager.isTrackingPlayingData()) {
                        try {
                            JSONObject jsonObject = new JSONObject(PreferenceManager.getTrackingPlayingArray());
                            JSONArray jsonArray = jsonObject.getJSONArray("array");
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("uid", PreferenceManager.getUid());
                            jsonObject1.put("trackarr", jsonArray);
                            jsonObject1.put("playflag", 1);
                            EventLogger.send(jsonObject1, "NUFT");
                            // Setting this only after a successful send means a parse failure
                            // leaves the flag unset, so the next Exit tries again.
                            PreferenceManager.setTrackingPlayingEventSent(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (isOnline) {
                // The leave event goes out first. Then the active playing screen gets code 1074:
                // group or normal Ludo, or the other game's animation handler.
                leaveTable();
                if (isLudoMode) {
                    if (isGroupMode) {
                        if (PlayingScreenGroupMode.socketHandler != null) {
                            Message msg = new Message();
                            msg.what = 1074;
                            PlayingScreenGroupMode.socketHandler.sendMessage(msg);
                        }
                    } else {
                        if (PlayingScreen.socketHandler != null) {
                            Message msg = new Message();
                            msg.what = 1074;
                            PlayingScreen.socketHandler.sendMessage(msg);
                        }
                    }
                } else {
                    if (PlayingScreenIsto.animationHandler != null) {
                        Message msg = new Message();
                        msg.what = 1074;
                        PlayingScreenIsto.animationHandler.sendMessage(msg);
                    }
                }
                // This flag is set in the shared config before returning to the Dashboard.
                appSettings.returnedToDashboard = true;
                Intent intent = new Intent(this, Dashboard.class);
                // With CLEAR_TOP, if a Dashboard is already in the task, the activities above it,
                // including the playing screen, are finished rather than a second Dashboard being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            } else {
                // Offline, the saved game for this mode is marked as not resumable, so the
                // Dashboard will not offer to continue it. The second argument is true for games
                // against the computer and false for local ones.
                GameResumeStore.getInstance(this, !isLocal, isLudoMode).setGameResume(false);
                Intent i = new Intent(this, Dashboard.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        }
    }
}
