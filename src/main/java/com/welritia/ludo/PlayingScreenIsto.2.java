package com.welritia.ludo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.a;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.p.e_2;
import com.bumptech.glide.p.f_2;

import game.TableState;
import java.util.ArrayList;
import java.util.Timer;

import media.AdManager;
import media.AdManager2;

import model.LevelState;
import model.PlayerPosition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.PreferenceManager;

import view.CircularProgress;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {
    public static Handler animationHandler;
    private ImageView chipIconLeft3;
    private ImageView bottomLeftDot1;
    private LinearLayout boardLayout;
    private ScaleAnimation scaleAnim;
    private ImageView bottomLeftDot2;
    private ImageView statusIcon;
    private ImageView bottomLeftDot3;
    private ImageView bottomRightDot1;
    private ImageView bottomRightDot2;
    private ImageView bottomRightDot3;
    private CircularProgress circularProgressTopRight;
    private ArrayList<PlayerPosition> redPath;
    private ArrayList<PlayerPosition> playerFourPath;
    private ArrayList<PlayerPosition> playerTwoPath;
    private ArrayList<PlayerPosition> playerOnePath;
    private Timer gameTimer;
    private ImageView profileImage;
    private AdapterViewFlipper flipperSeatOne;
    private LinearLayout boardLayout2;
    private AdapterViewFlipper flipperSeatTwo;
    private RelativeLayout boardLayout3;
    private CheckBox soundCheckBox;
    private AdapterViewFlipper flipperSeatThree;
    private RelativeLayout bottomLayout;
    private ImageView avatarTopLeftMain;
    private ImageView avatarTopRightMain;
    private ImageView avatarBottomLeftMain;
    private ImageView avatarBottomRightMain;
    private TextView infoText;
    private ImageView chipIconTopLeft1;
    private TextView chatLabel;
    private f_2 imageLoader2;
    private ImageView chipIconTopRight1;
    private TextView bottomLeftProfileBar;
    private ImageView chipIconTopRight22;
    private TextView bottomRightProfileBar;
    private ImageView chipIconBottomRight3;
    FrameLayout.LayoutParams layoutParams;
    private ImageView boardImage;
    private final Button[] cellButtons = new Button[17];
    private final LevelState[] redTokens = new LevelState[4];
    final AppConfig appState = AppConfig.getInstance();
    final boolean[] playerActive2 = new boolean[4];
    long lastActionTime = 0L;
    private int piece1X = 498;
    private JSONArray pendingData = new JSONArray();
    private boolean isOnlineGame = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private boolean isPaused = false;
    private boolean canInviteOthers = false;
    int playerCount = 0;
    private boolean hasRinged = false;
    private Handler uiHandler = new Handler();

    /**
     * Fills one seat of the search overlay with a player's avatar and name. seatPosition runs from
     * 0 to 3, and any other value does nothing.
     */
    private void loadPlayerAvatar(final int seatPosition, final String avatarUrl, final String playerName) {

        // The animation scales from nothing to full size around the view centre. One instance is
        // shared by whichever seat's avatar loads.
        final ScaleAnimation avatarAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        avatarAnimation.setDuration(300);

        logMessage("setSearchingPlayer :: " + seatPosition + " " + playerName + " " + avatarUrl);

        if (seatPosition == 0) {

            h_2<Drawable> requestBuilder =
                    com.bumptech.glide.b.v(getApplicationContext()).p(avatarUrl);

            // Both listener callbacks return false, so Glide still places the image or the error
            // state into the target view itself. Seat 0 adds no extra work on load.
            requestBuilder.M0(new e_2<Drawable>() {
                @Override
                public boolean a(Drawable resource, Object model, com.bumptech.glide.p.j.h_2<Drawable> target, a dataSource, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean b(GlideException e, Object model, com.bumptech.glide.p.j.h_2<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Start loading
            requestBuilder.b(imageLoader2).J0(avatarTopLeftMain);


            infoText.setText(playerName);

            // The searching sound plays only once, while the search overlay is visible and has not
            // already rung. It also needs the ringer to be audible, sound enabled, the app in the
            // background, the game not paused, an online game and no invite mode.
            if (!hasRinged && boardLayout2.getVisibility() == View.VISIBLE) {
                logMessage("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkk : " + isAppInBackground() + " " + isPaused);
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if (PreferenceManager.isSoundEnabled() && isAppInBackground() && !isPaused &&
                            isOnlineGame && !canInviteOthers)
                        AdManager2.start(getApplicationContext());
                }
            }

        } else if (seatPosition == 1) {

            h_2<Drawable> requestBuilder =
                    com.bumptech.glide.b.v(getApplicationContext()).p(avatarUrl);

            // Once the avatar has loaded, the searching flipper for this seat is stopped and
            // hidden, and the avatar pops in with the 300 ms scale animation. Nothing happens on
            // failure, so the flipper keeps running.
            requestBuilder.M0(new e_2<Drawable>() {
                @Override
                public boolean a(Drawable resource, Object model, com.bumptech.glide.p.j.h_2<Drawable> target, a dataSource, boolean isFirstResource) {
                    flipperSeatOne.stopFlipping();
                    flipperSeatOne.setVisibility(View.GONE);
                    avatarTopRightMain.startAnimation(avatarAnimation);
                    return false;
                }

                @Override
                public boolean b(GlideException e, Object model, com.bumptech.glide.p.j.h_2<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Start loading
            requestBuilder.b(imageLoader2).J0(avatarTopRightMain);


            chatLabel.setText(playerName);


            // The table counts as full when the seat filled last matches playerCount. Seat 1
            // completes a 2-player table, seat 2 a 3-player table and seat 3 a 4-player table.
            if (playerCount == 2) {

                if (PreferenceManager.isAlertEnabled() && isAppInBackground()) {
                    AdManager.show(getApplicationContext());
                }

                // The searching sound is stopped once the table is full, whether or not the alert
                // was shown.
                AdManager2.stop();

                // The static handler may be null. In that case the overlay is closed at once
                // instead of after the 1 s delay, so the all-flippers-stop and hide steps must
                // stay identical in both branches.
                Handler handler = PlayingScreenIsto.animationHandler;
                if (handler != null)
                    handler.postDelayed(() -> {
                        flipperSeatOne.stopFlipping();
                        flipperSeatTwo.stopFlipping();
                        flipperSeatThree.stopFlipping();
                        boardLayout2.setVisibility(View.GONE);
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }, 1000);
                else {
                    flipperSeatOne.stopFlipping();
                    flipperSeatTwo.stopFlipping();
                    flipperSeatThree.stopFlipping();
                    boardLayout2.setVisibility(View.GONE);
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
            }

        } else if (seatPosition == 2) {

            h_2<Drawable> requestBuilder =
                    com.bumptech.glide.b.v(getApplicationContext()).p(avatarUrl);

            requestBuilder.M0(new e_2<Drawable>() {
                @Override
                public boolean a(Drawable resource, Object model, com.bumptech.glide.p.j.h_2<Drawable> target, a dataSource, boolean isFirstResource) {
                    flipperSeatTwo.stopFlipping();
                    flipperSeatTwo.setVisibility(View.GONE);
                    avatarBottomLeftMain.startAnimation(avatarAnimation);
                    return false;
                }

                @Override
                public boolean b(GlideException e, Object model, com.bumptech.glide.p.j.h_2<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Start loading
            requestBuilder.b(imageLoader2).J0(avatarBottomLeftMain);

            bottomLeftProfileBar.setText(playerName);

            if (playerCount == 3) {
                if (PreferenceManager.isAlertEnabled() && isAppInBackground()) {
                    AdManager.show(getApplicationContext());
                }

                AdManager2.stop();

                Handler handler = PlayingScreenIsto.animationHandler;
                if (handler != null)
                    handler.postDelayed(() -> {
                        flipperSeatOne.stopFlipping();
                        flipperSeatTwo.stopFlipping();
                        flipperSeatThree.stopFlipping();
                        boardLayout2.setVisibility(View.GONE);
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }, 1000);
                else {
                    flipperSeatOne.stopFlipping();
                    flipperSeatTwo.stopFlipping();
                    flipperSeatThree.stopFlipping();
                    boardLayout2.setVisibility(View.GONE);
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
            }

        } else if (seatPosition == 3) {

            h_2<Drawable> requestBuilder =
                    com.bumptech.glide.b.v(getApplicationContext()).p(avatarUrl);

            requestBuilder.M0(new e_2<Drawable>() {
                @Override
                public boolean a(Drawable resource, Object model, com.bumptech.glide.p.j.h_2<Drawable> target, a dataSource, boolean isFirstResource) {
                    flipperSeatThree.stopFlipping();
                    flipperSeatThree.setVisibility(View.GONE);
                    avatarBottomRightMain.startAnimation(avatarAnimation);
                    return false;
                }

                @Override
                public boolean b(GlideException e, Object model, com.bumptech.glide.p.j.h_2<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });

            // Start loading
            requestBuilder.b(imageLoader2).J0(avatarBottomRightMain);

            bottomRightProfileBar.setText(playerName);


            if (playerCount == 4) {
                if (PreferenceManager.isAlertEnabled() && isAppInBackground()) {
                    AdManager.show(getApplicationContext());
                }

                AdManager2.stop();

                Handler handler = PlayingScreenIsto.animationHandler;
                if (handler != null)
                    handler.postDelayed(() -> {
                        flipperSeatOne.stopFlipping();
                        flipperSeatTwo.stopFlipping();
                        flipperSeatThree.stopFlipping();
                        boardLayout2.setVisibility(View.GONE);
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }, 1000);
                else {
                    flipperSeatOne.stopFlipping();
                    flipperSeatTwo.stopFlipping();
                    flipperSeatThree.stopFlipping();
                    boardLayout2.setVisibility(View.GONE);
                    overridePendingTransition(0, android.R.anim.slide_out_right);
                }
            }
        }
    }

    // Checks whether an opponent token sits within six steps behind the token's forward position.
    private boolean isInDangerZone(LevelState lastTransitPlayer, final ArrayList<PlayerPosition> path, final int colorPos) {

        logMessage("_ROBOT LOGIC :::::: Kukri for check in isInDangerZoneWithForwardPosition  = " +
                lastTransitPlayer.toString());

        // Only a token that has left home, is not finished and is not on its last stretch can be
        // threatened, so every other token is treated as out of danger.
        if (lastTransitPlayer.hasStarted() && !lastTransitPlayer.isFinished() && !lastTransitPlayer.isLastStretch()) {

            int pathIndex, i;
            int player1Position = lastTransitPlayer.getPosition();
            int forwardPos = player1Position + getDiceNumber();
            PlayerPosition kukriPosition;

            // The target square must be below 24 so that path.get stays in range. A move that
            // would land at 24 or beyond skips every check and returns false.
            if (forwardPos < 24) {

                PlayerPosition potentialPos = path.get(forwardPos);

                logMessage("_ROBOT LOGIC :::::: Kukri detail check 2 :: " + forwardPos + " " +
                        potentialPos.isVisible() + " " + lastTransitPlayer.toString());

                if (potentialPos.isVisible()) {

                    // This scans seven squares, from the landing square back to six behind it
                    // inclusive. For example, forwardPos 10 checks path indices 10 down to 4.
                    for (i = forwardPos; i >= forwardPos - 6; i--) {

                        if (i >= 0) {

                            kukriPosition = path.get(i);
                            // The square is matched by object identity or equality in the
                            // opponent's path list, so a square shared by both paths is found even
                            // though its index differs between the two lists.
                            pathIndex = playerOnePath.indexOf(kukriPosition);
                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC ::::::(if) kukriPosition in onePlayersPath : " + pathIndex + " at " + i +
                                        " pos of one. size : " + playerOnePath.get(pathIndex).getPlayers().size());
                            
                            // Any token standing on that square counts as a threat, and the method
                            // returns at the first one found. Later opponents are not examined
                            // after a match.
                            if (pathIndex != -1 && playerOnePath.get(pathIndex).getPlayers().size() > 0) {
                                return true;
                            }
                            
                        } else {
                            
                            // A negative index is wrapped by adding 15. For example, forwardPos 3
                            // with i = -1 reads path index 14, so squares behind the path start
                            // are still checked.
                            kukriPosition = path.get(i + 15);
                            pathIndex = playerOnePath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition in onePlayersPath : " + pathIndex + " at " + (i + 15) +
                                        " pos of one. size : " + playerOnePath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && playerOnePath.get(pathIndex).getPlayers().size() > 0) {
                                return true;
                            }
                        }
                    }
                }

                // The second opponent is checked only when its seat is active and colorPos is not
                // 400. The first path above is checked with no seat or colorPos condition.
                if (playerActive2[blueSeat] && potentialPos.isVisible() && colorPos != 400) {

                    for (i = forwardPos; i >= forwardPos - 6; i--) {

                        if (i >= 0) {
                            
                            kukriPosition = path.get(i);
                            pathIndex = playerTwoPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC ::::::(if) kukriPosition in twoPlayersPath : " + pathIndex + " at " + i
                                        + " pos of two. size : " + playerTwoPath.get(pathIndex).getPlayers().size());
                                                        
                            if (pathIndex != -1 && playerTwoPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        } else {

                            kukriPosition = path.get(i + 15);
                            pathIndex = playerTwoPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition in twoPlayersPath : " + pathIndex + " at "+ (i + 15) +
                                        " pos of two. size : " + playerTwoPath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && playerTwoPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        }
                    }
                }

                // The same scan runs against redPath, but only for an active red seat and when
                // colorPos is not 100.
                if (playerActive2[redSeat] && potentialPos.isVisible() && colorPos != 100) {

                    for (i = forwardPos; i >= forwardPos - 6; i--) {
                        
                        if (i >= 0) {
                            
                            kukriPosition = path.get(i);
                            pathIndex = redPath.indexOf(kukriPosition);
                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC ::::::(if) kukriPosition in threePlayersPath : " + pathIndex + " at "+ i +
                                        " pos of three. size : " + redPath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && redPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        } else {

                            kukriPosition = path.get(i + 15);
                            pathIndex = redPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition in threePlayersPath : " + pathIndex + " at " + (i + 15) +
                                        " pos of three. size : " + redPath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && redPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        }
                    }
                }

                // The same scan runs against the fourth path, but only for an active fourth seat
                // and when colorPos is not 200.
                if (playerActive2[fourthPlayerIndex] && potentialPos.isVisible() && colorPos != 200) {

                    for (i = forwardPos; i >= forwardPos - 6; i--) {

                        if (i >= 0) {
                            
                            kukriPosition = path.get(i);
                            pathIndex = playerFourPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC ::::::(if) kukriPosition in fourPlayersPath : " + pathIndex + " at "+ i +
                                        " pos of four. size : " + playerFourPath.get(pathIndex).getPlayers().size());

                            if (pathIndex != -1 && playerFourPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                            
                        } else {
                            
                            kukriPosition = path.get(i + 15);
                            pathIndex = playerFourPath.indexOf(kukriPosition);

                            if (pathIndex != -1)
                                logMessage("_ROBOT LOGIC :::::: (else) kukriPosition in fourPlayersPath : " + pathIndex + " at " + (i + 15) +
                                        " pos of four. size : " + playerFourPath.get(pathIndex).getPlayers().size());
                            
                            if (pathIndex != -1 && playerFourPath.get(pathIndex).getPlayers().size() > 0) {
                                return true;

                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks up to three timeout dots red for a seat. A count of 0 or less changes nothing, and
     * counts above 3 still light only three dots.
     */
    private void showTimeoutDots(int seatPosition, int count) {
        // The seat is matched against the stored seat indices in this order. If two indices share
        // a value, the first matching branch wins and later seats are never marked.
        if (seatPosition == firstPlayerIndex) {
            if (count > 0)
                bottomLeftDot1.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 1)
                bottomLeftDot2.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 2)
                bottomLeftDot3.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
        } else if (seatPosition == blueSeat) {
            if (count > 0)
                chipIconTopLeft1.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 1)
                chipIconTopRight1.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 2)
                chipIconTopRight22.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
        } else if (seatPosition == redSeat) {
            if (count > 0)
                chipIconBottomRight3.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 1)
                boardImage.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 2)
                chipIconLeft3.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
        } else if (seatPosition == fourthPlayerIndex) {
            if (count > 0)
                bottomRightDot1.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 1)
                bottomRightDot2.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
            if (count > 2)
                bottomRightDot3.setBackgroundResource(com.welritia.superstarludo.R.drawable.timeout_red_dot);
        }
    }

    /**
     * Handles the server's reply to a join-table request. It stores the table on success and
     * routes private-mode tables to the group screen.
     */
    private void handleJoinTableResponse(String data) {

        logMessage("called joinIndianLudoTable");

        try {

            final JSONObject results = new JSONObject(data);

            // A missing "flag" key throws JSONException, which is only printed. The screen then
            // stays as it is with no navigation.
            if (results.getBoolean("flag")) {

                JSONObject js = results.getJSONObject("data");
                // The new table replaces the connector's table before the game type is read, so
                // the checks below read the freshly parsed data.
                appState.connector.setTable(new TableState(js));

                // Only the exact game type "gmprivate" leads to the group screen. An empty or
                // other type stays here with the table stored.
                if (!TextUtils.isEmpty(appState.connector.getTable().getGameType()) &&
                        appState.connector.getTable().getGameType().contentEquals("gmprivate")) {
                    JSONObject da = new JSONObject();
                    da.put("tbid", appState.connector.getTable().getTableId());
                    da.put("gm_mode", 1);

                    Intent i2 = new Intent(PlayingScreenIsto.this, PlayingScreenGroupMode.class);
                    i2.putExtra("getTableInfo", true);
                    i2.putExtra("_ip", appState.connector.getTable().getServerIp());
                    i2.putExtra("en", "GTI");
                    i2.putExtra("data", da.toString());
                    i2.putExtra("isOnline", true);
                    // The "players" extra carries the table's minimum stake value, as read from
                    // TableState.
                    i2.putExtra("players", appState.connector.getTable().getMinStake());
                    // CLEAR_TOP removes any activities above an existing group screen instance, so
                    // returning does not stack duplicates.
                    i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityWithSlideIn(i2, true);
                }

            } else {
                // The error code and message are stored on the shared app state with flagS set, so
                // the dashboard can act on them after navigation.
                appState.indexU = results.getInt("errorCode");
                appState.versionName = results.getString("msg");
                appState.flagS = true;

                // Resources are released before leaving, and finish() follows startActivity so
                // that this screen is not kept in the back stack.
                releaseResources();

                Intent i = new Intent(PlayingScreenIsto.this, Dashboard.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
