package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welritia.superstarludo.R;

import java.util.ArrayList;
import java.util.Objects;

import dialogs.MessageDialog;
import org.json.JSONException;
import org.json.JSONObject;

import model.SettingsItem;
import model.LevelState;
import model.PlayerPosition;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.EventLogger;
import utils.Logger;
import utils.BaseActivity;
import view.MagicTextView;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener {

    private int currentTurn;
    int countdownMillis;
    private MagicTextView chipsTextView;
    private MagicTextView messageLeftView;
    private MagicTextView bottomLeftChatText;
    private MagicTextView bottomRightChatText;
    private MessageDialog bluePieceAnimation;
    private MessageDialog loadingDialog;
    private MessageDialog infoDialog;
    private TextView statusText3;
    private RelativeLayout boardLayout3;
    private ImageView diceImage;
    private ImageView arrowImage;
    private ImageView resultView;
    private ImageView centerAvatar;
    private ImageView quickChatButton;
    private ImageView emojiButton;
    private ImageView playerAvatar;
    private ImageView arrowView;
    private ImageView avatarLeftFrame;
    private ImageView fourthAvatar;
    private ImageView avatarTopRightSmall;
    private ImageView avatarBottomLeftSmall;
    private Button b1Piece1;
    private Button closeRoomButton;
    FrameLayout.LayoutParams layoutParams;
    FrameLayout.LayoutParams cellLayoutParams;
    private ImageView centerImage;
    private TextView autoTooltip;
    private ImageView avatarImage2;
    private int animationStep;
    private TextView chatLabel;
    private TextView scoreText;
    private TextView statusText2;
    private ImageView avatarBottomLeft;

    private final LevelState[] redTokens = new LevelState[4];
    private final LevelState[] greenTokens = new LevelState[4];
    public static Handler animationHandler;
    public static ArrayList<SettingsItem> chatMessages = new ArrayList<>();

    private ArrayList<PlayerPosition> cells;
    private Dialog alertDialog;

    final AppConfig gameState = AppConfig.getInstance();
    PowerManager.WakeLock wakeLock;
    final boolean[] playerActive2 = new boolean[4];
    int turnCounter = 0;
    private ScaleAnimation scaleAnim;
    int turnCounter2 = 0;
    private AnimatorSet moveAnimatorSet;
    private android.animation.ObjectAnimator turnAnimator;
    private int boardOffsetX = 40;
    private int boardOffsetY = 70;
    private int currentScreenDimension;
    private boolean isOnlineGame = false;
    private int firstPlayerIndex = 0;
    private int fourthPlayerIndex = 0;
    private int redSeat = 0;
    private int blueSeat = 0;
    private Handler delayHandler2 = new Handler();
    private TextView bottomLeftProfileBar1;
    private int chatUnreadCount = 0;
    private TextView chatBadgeText;
    private Handler messageHandler = new Handler();
    boolean autoStartEnabled = true;

    /**
     * Shows the auto-play tooltip with a 200 ms grow from its bottom centre, then hides it after 5
     * seconds. Sizes and margins are in design units run through the screen-scaling helpers, for
     * example 415 wide by 190 high. animationHandler is static and must be set up before this
     * runs.
     */
    private void showAutoTooltip() {
        ScaleAnimation shrink = new ScaleAnimation(
                1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        shrink.setDuration(200);
        shrink.setFillAfter(false);
        ScaleAnimation grow = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        grow.setDuration(200);
        grow.setFillAfter(false);
        autoTooltip.setText(getString(R.string.auto_tooltip));
        autoTooltip.setPadding(0, 0, 0, scaleToScreenWidth(10));
        cellLayoutParams = (FrameLayout.LayoutParams) autoTooltip.getLayoutParams();
        cellLayoutParams.width = scaleToScreenWidth2(415);
        cellLayoutParams.height = scaleToScreenWidth(190);
        cellLayoutParams.leftMargin = scaleToScreenWidth2(55);
        cellLayoutParams.topMargin = scaleToScreenWidth(1034);
        autoTooltip.setVisibility(View.VISIBLE);
        autoTooltip.startAnimation(grow);
        animationHandler.postDelayed(() -> {
            // The view is set invisible before the shrink starts; the animation still draws while
            // it runs, and the view stays hidden after it ends because fillAfter is false.
            autoTooltip.setVisibility(View.INVISIBLE);
            autoTooltip.startAnimation(shrink);
        }, 5000);
    }


    static void crashApp(View v) {
        throw new RuntimeException("Crash button clicked");
    }

    /**
     * Shows a chat bubble next to the sender's seat, opening 700 ms after the call and closing 4
     * seconds after the call. The pivot follows the seat's corner so the bubble grows out of it,
     * and an index matching no seat grows from the centre.
     */
    private void showPlayerMessage(int playerIndex, final String message) {
        if (chatMessages == null) {
            chatMessages = new ArrayList<>();
        }
        float pivotY = 0;
        float pivotX = 0.8f;
        if (playerIndex == firstPlayerIndex) {
            pivotY = 1;
            pivotX = 0.2f;
        } else if (playerIndex == fourthPlayerIndex) {
            pivotY = 1;
        } else if (playerIndex == blueSeat) {
            // keeps the default pivot
        } else if (playerIndex == redSeat) {
            pivotX = 0.2f;
        } else {
            pivotX = 0.5f;
            pivotY = 0.5f;
        }
        try {
            ScaleAnimation shrink = new ScaleAnimation(
                    1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
            shrink.setDuration(200);
            shrink.setFillAfter(false);
            ScaleAnimation grow = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
            grow.setDuration(200);
            grow.setFillAfter(false);
            if (messageHandler != null) {
                messageHandler.postDelayed(() -> {
                    if (playerIndex == firstPlayerIndex) {
                        bottomLeftChatText.setText(String.format("%s", message));
                        bottomLeftChatText.setVisibility(View.VISIBLE);
                        bottomLeftChatText.startAnimation(grow);
                    } else if (playerIndex == blueSeat) {
                        // Only messages from seats other than firstPlayerIndex raise the unread
                        // count.
                        chatUnreadCount++;
                        messageLeftView.setVisibility(View.VISIBLE);
                        messageLeftView.setText(String.format("%s", message));
                    } else if (playerIndex == redSeat) {
                        chatUnreadCount++;
                        chipsTextView.setVisibility(View.VISIBLE);
                        chipsTextView.setText(String.format("%s", message));
                    } else if (playerIndex == fourthPlayerIndex) {
                        chatUnreadCount++;
                        bottomRightChatText.setVisibility(View.VISIBLE);
                        bottomRightChatText.setText(String.format("%s", message));
                    }
                }, 700);
            }
            // The badge is refreshed right away, before the 700 ms task above has raised the
            // count, so it shows the previous total until the next message arrives.
            if (chatUnreadCount > 0) {
                chatBadgeText.setVisibility(View.VISIBLE);
                chatBadgeText.setText(String.format("%d", chatUnreadCount));
            }
            if (messageHandler != null) {
                messageHandler.postDelayed(() -> {
                    if (playerIndex == firstPlayerIndex) {
                        bottomLeftChatText.setVisibility(View.GONE);
                        bottomLeftChatText.startAnimation(shrink);
                    } else if (playerIndex == blueSeat) {
                        messageLeftView.setVisibility(View.GONE);
                    } else if (playerIndex == redSeat) {
                        chipsTextView.setVisibility(View.GONE);
                    } else if (playerIndex == fourthPlayerIndex) {
                        bottomRightChatText.setVisibility(View.GONE);
                    }
                }, 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the hand pointer at the given absolute margins and sets it bouncing diagonally every
     * 350 ms, reversing forever until another call clears it. The rotation is reset so a mirrored
     * hand from an earlier call does not carry over.
     */
    private void showHandHorizontal(int x, int y) {
        logMessage("Hand set at :: " + x + " " + y);
        diceImage.setRotationY(0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diceImage.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        diceImage.setLayoutParams(layoutParams);
        if (diceImage.getAnimation() != null) {
            diceImage.clearAnimation();
        }
        diceImage.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(20, 0, -20, 0);
        translateAnimation.setDuration(350);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        diceImage.startAnimation(translateAnimation);
    }

    /**
     * Same as showHandHorizontal but moves along the other diagonal and leaves the current Y
     * rotation as it is.
     */
    private void showHandDiagonal(int x, int y) {
        logMessage("Hand set at :: " + x + " " + y);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) diceImage.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        diceImage.setLayoutParams(layoutParams);
        if (diceImage.getAnimation() != null) {
            diceImage.clearAnimation();
        }
        diceImage.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(-20, 20, -20, 20);
        translateAnimation.setDuration(350);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setInterpolator(new LinearInterpolator());
        diceImage.startAnimation(translateAnimation);
    }

    /**
     * Posts a single notification that reopens this screen. Fixed id 0 means each new message
     * replaces the one before it. Nothing is shown when notifications are turned off in
     * preferences.
     */
    private void showNotification(String messageBody) {
        if (!PreferenceManager.isNotificationEnabled()) return;

        Intent intent = new Intent(this, PlayingScreenIsto.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "Ludo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            notificationBuilder.setSmallIcon(R.drawable.silhoutte_icn);
            notificationBuilder.setLargeIcon(bmp);

            notificationBuilder.setContentTitle("Ludo");
            notificationBuilder.setContentText(messageBody);

            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setContentIntent(notifyPendingIntent);

        } else {
            notificationBuilder.setSmallIcon(R.drawable.silhoutte_icn);
            notificationBuilder.setContentTitle("Ludo");
            notificationBuilder.setContentText(messageBody);

            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setContentIntent(notifyPendingIntent);
        }
        NotificationManagerCompat mNotificationManager =
                NotificationManagerCompat.from(this);
        mNotificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Creates the partial wake lock once and acquires it for at most 600000 ms, which is 10
     * minutes. Calling again while it is held does nothing, so the timeout is not extended.
     */
    private void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                if (wakeLock == null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Ludo_PSIT::WakelockTag");
                    Logger.log("PlayingScreenIsto", "_WAKELOCK TAKING WAKELOCK");
                }
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(600000);
                Logger.log("PlayingScreenIsto", "_WAKELOCK TAKING WAKELOCK FOR 10 MINUTES");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private String roomCode;
    private String lastMessage;

    /**
     * The dialog and its share listeners are built once and reused. The listeners read the
     * roomCode and lastMessage fields when clicked, so they see later values, but the code text
     * itself is set only on the first build.
     */
    private void showRoomCodeDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (alertDialog == null) {
            alertDialog = new Dialog(this, R.style.Theme_Transparent);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (alertDialog.getWindow() != null)
                alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            alertDialog.setContentView(R.layout.activity_create_room);
            TextView headingText = alertDialog.findViewById(R.id.title);
            headingText.setTypeface(gameState.typeface);
            TextView roomLabel = alertDialog.findViewById(R.id.roomNo);
            roomLabel.setTypeface(gameState.typeface);
            TextView roomCodeText = alertDialog.findViewById(R.id.tvRoomCode);
            roomCodeText.setTypeface(gameState.typeface);

            roomCodeText.setText(roomCode);
            TextView noteText = alertDialog.findViewById(R.id.note);
            noteText.setTypeface(gameState.typeface);

            centerAvatar = alertDialog.findViewById(R.id.messengerShare);
            quickChatButton = alertDialog.findViewById(R.id.whatsappShare);
            emojiButton = alertDialog.findViewById(R.id.instaShare);
            resultView = alertDialog.findViewById(R.id.Share);
            closeRoomButton = alertDialog.findViewById(R.id.btnClose);
            centerAvatar.setOnClickListener(view -> shareInvitation(3, roomCode, lastMessage));
            quickChatButton.setOnClickListener(view -> shareInvitation(1, roomCode, lastMessage));
            emojiButton.setOnClickListener(view -> shareInvitation(2, roomCode, lastMessage));
            resultView.setOnClickListener(view -> shareInvitation(0, roomCode, lastMessage));
            closeRoomButton.setOnClickListener(view -> alertDialog.dismiss());
        }
        if (alertDialog != null && !alertDialog.isShowing()) {
            // Showing the dialog while it is not focusable keeps the activity's system-UI flags,
            // such as immersive mode, from being reset. The flags are copied over and focus is
            // restored once it is shown.
            Objects.requireNonNull(alertDialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            alertDialog.show();
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }

    /**
     * Pops the view from 10% to full size over 400 ms and hides it after 700 ms. When the centre
     * image animates, the start/wait dialog is closed first so it does not cover the board.
     */
    private void animateCenter(final ImageView view) {
        logMessage("Center Animation callec");
        if (view == centerImage && confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        view.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(
                0.1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getAnimation() != null) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
        if (delayHandler2 != null) {
            delayHandler2.postDelayed(() -> view.setVisibility(View.INVISIBLE), 700);
        }
    }

    private Dialog confirmDialog;

    /**
     * Non-cancellable prompt built once. Both buttons send an ILPLAY event with flag true for
     * start and false for wait, and wait also shows the waiting-for-players status. The same
     * non-focusable show sequence keeps the system-UI flags.
     */
    private void showStartWaitDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this, R.style.Theme_Transparent);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            confirmDialog.setContentView(R.layout.start_wait_layout);
            confirmDialog.setCancelable(false);

            arrowView = confirmDialog.findViewById(R.id.start);
            playerAvatar = confirmDialog.findViewById(R.id.wait);
            arrowView.setOnClickListener(view -> {
                JSONObject params = new JSONObject();
                try {
                    params.put("tbid", gameState.connector.getTableInfo().getTableId());
                    params.put("flag", true);
                    EventLogger.send(params, "ILPLAY");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                confirmDialog.dismiss();
            });
            playerAvatar.setOnClickListener(view -> {
                JSONObject params = new JSONObject();
                try {
                    params.put("tbid", gameState.connector.getTableInfo().getTableId());
                    params.put("flag", false);
                    EventLogger.send(params, "ILPLAY");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (statusText2.getVisibility() == View.GONE || statusText2.getVisibility() == View.INVISIBLE) {
                    statusText2.setVisibility(View.VISIBLE);
                    statusText2.setText(getString(R.string.waiting_for_players));
                }
                confirmDialog.dismiss();
            });
        }
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            Objects.requireNonNull(confirmDialog.getWindow()).setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
            confirmDialog.show();
            confirmDialog.getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility()
            );
            confirmDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
        }
    }

    /**
     * Slides movingView by the difference between the two points over 800 ms, then sets real
     * layout params over targetView so the view stays there after the animation. It uses a 100x100
     * scaled size, shifted 18 scaled units left of the target.
     */
    final void animateMove(int startX, int startY, int endX, int endY, final View movingView, final View targetView) {
        movingView.bringToFront();
        TranslateAnimation moveAnim = new TranslateAnimation(
                0, (endX - startX), 0, endY - startY);
        moveAnim.setDuration(800);
        moveAnim.setFillAfter(false);
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FrameLayout.LayoutParams lpr = new FrameLayout.LayoutParams(scaleToScreenWidth2(100), scaleToScreenWidth2(100));
                lpr.leftMargin = getAbsoluteLeft(targetView) - scaleToScreenWidth2(18);
                lpr.topMargin = getAbsoluteTop(targetView);
                movingView.setLayoutParams(lpr);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        movingView.startAnimation(moveAnim);
    }

    /**
     * Walks a captured piece back along path one cell at a time, recursing from the end listener
     * of each short animation. Callers pass currentStep one past the cell to start from, and path
     * must hold at least currentStep entries, because each step reads both path[currentStep] and
     * path[currentStep + 1]. Translations are relative to originX/originY, where the piece is
     * finally placed.
     */
    private void animatePieceToHome(final Button piece, final ArrayList<PlayerPosition> path, int currentStep, boolean isLastKey, final int originX, final int originY, final int seat) {
        // Each call consumes one step from the end of the path, so the piece walks backwards from
        // index currentStep toward index 0; reaching 0 forces the final step.
        currentStep = currentStep - 1;
        if (currentStep == 0)
            isLastKey = true;
        logMessage("animateKilledKukriToHome ::: " + currentStep);
        if (isLastKey) {
            logMessage("animateKilledKukriToHome ::: " + currentStep + " " + isLastKey);
            scaleAnim = null;
            if (currentStep >= 0) {
                moveAnimatorSet = new AnimatorSet();
                // The last step eases both translations back to zero, landing the piece exactly at
                // originX/originY. The X value uses path[currentStep + 1] while Y uses
                // path[currentStep], so the start point mixes two cells.
                ObjectAnimator leftRight = ObjectAnimator.ofFloat(piece, "translationX", new float[]{path.get(currentStep + 1).c() - originX, 0});
                ObjectAnimator topBottom = ObjectAnimator.ofFloat(piece, "translationY", new float[]{path.get(currentStep).d() - originY, 0});

                moveAnimatorSet.playTogether(leftRight, topBottom);
                moveAnimatorSet.setDuration(300).start();

                // The listener is attached to the first child only; both children share the 300 ms
                // duration, so its end marks the end of the whole set.
                ObjectAnimator obj = (ObjectAnimator) moveAnimatorSet.getChildAnimations().get(0);
                obj.addListener(new android.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        // Restores the piece's size from boardOffsetX/boardOffsetY (40 x 70 by
                        // default) and pins it at its origin before the z-order is rebuilt.
                        piece.clearAnimation();
                        FrameLayout.LayoutParams lpr = (FrameLayout.LayoutParams) piece.getLayoutParams();
                        lpr.width = boardOffsetX;
                        lpr.height = boardOffsetY;
                        piece.setX(originX);
                        piece.setY(originY);
                        reorderZOrder(0, -1);
                        // In an offline game the next turn is advanced here, so turn handover
                        // waits until the captured piece is fully home; online games do not
                        // advance the turn in this path.
                        if (!isOnlineGame) {
                            updateDiceTurn(currentTurn, false, true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator animation) {
                    }
                });
            } else {
                piece.setX(originX);
                piece.setY(originY);
                reorderZOrder(0, -1);
            }
            return;
        }
        if (currentStep >= 0) {
            moveAnimatorSet = new AnimatorSet();
            // Equal Y on both cells means a horizontal move, so only translationX is animated;
            // equal X means a vertical move. Anything else is a corner cell and both axes move
            // together.
            if (path.get(currentStep).d() - path.get(currentStep + 1).d() == 0) {
                moveAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(piece, "translationX", new float[]{path.get(currentStep + 1).c() - originX, path.get(currentStep).c() - originX})
                );
            } else if (path.get(currentStep).c() - path.get(currentStep + 1).c() == 0) {
                moveAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(piece, "translationY", new float[]{path.get(currentStep + 1).d() - originY, path.get(currentStep).d() - originY})
                );
            } else {
                moveAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(piece, "translationY", new float[]{path.get(currentStep + 1).d() - originY, path.get(currentStep).d() - originY}),
                        ObjectAnimator.ofFloat(piece, "translationX", new float[]{path.get(currentStep + 1).c() - originX, path.get(currentStep).c() - originX})
                );
            }
            moveAnimatorSet.setInterpolator(new LinearInterpolator());
            // 100 ms per cell: a 20-cell walk back takes about 2 seconds before the final 300 ms
            // settle.
            moveAnimatorSet.setDuration(100).start();
            // As in the last step, only the first child's end drives the recursion; every child
            // has the same duration.
            ObjectAnimator obj = (ObjectAnimator) moveAnimatorSet.getChildAnimations().get(0);
            int finalCurrentStep = currentStep;
            obj.addListener(new android.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    logMessage("Animation from end => " + finalCurrentStep + " " + animationStep + " " + (finalCurrentStep + 1));
                    if (piece.getAnimation() != null) {
                        piece.clearAnimation();
                    }
                    turnCounter2++;
                    // When the step just finished was 2 or less, the next call runs as the last
                    // step. That call decrements to 1 or less and settles the piece with the 300
                    // ms animation instead of another cell move.
                    if (finalCurrentStep > 2)
                        animatePieceToHome(piece, path, finalCurrentStep, false, originX, originY, seat);
                    else
                        animatePieceToHome(piece, path, finalCurrentStep, true, originX, originY, seat);
                }

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(android.animation.Animator animation) {

                }
            });

        } else {
            piece.setX(originX);
            piece.setY(originY);
            reorderZOrder(0, -1);
        }
    }
}
