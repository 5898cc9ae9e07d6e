package com.welritia.ludo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.util.Arrays;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;
import model.LevelState;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.EventLogger;
import utils.SoundManager;
import utils.BaseActivity;

import view.CircularProgress;
import view.squareprogressbar.SquareProgressBar;

/**
 * Game table screen for up to four players. Token groups are identified by the codes 100, 200, 300
 * and 400, which map to the red, fourth-player, first-player and blue token sets.
 */
public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener
{
    public static Handler animationHandler = null;
	private Button continueWinButton;
	private Button redPiece1;
	private Button redPiece2;
	private Button redPiece3;
	private Button redPiece4;
	private Button blueButton1;
	private Button blueButton2;
	private Button blueButton3;
	private Button blueButton4;
	private Button fourthPlayerPiece1;
	private Button fourthPlayerPiece2;
	private Button fourthPlayerPiece3;
	private Button fourthPlayerPiece4;
	private CircularProgress bottomLeftUserProgress;
	private CircularProgress circularProgressTopLeft;
	private CircularProgress circularProgressTopRight;
	private CircularProgress bottomRightUserProgress;
	ImageView giftIconOne;
	ImageView giftIconFour;
	ImageView giftIconThree;
	ImageView giftFourImage;
	private Button firstPlayerPiece1;
	private Button firstPlayerPiece2;
	private Button firstPlayerPiece3;
	private Button firstPlayerPiece4;
	private boolean canStart;
	private ImageView firstPlayerAvatar;
	private ImageView avatarTopRight;
	private ImageView avatarTopLeft;
	private ImageView avatarTopLeftSmall;
	private Dialog alertDialog;
	private Dialog confirmDialog;
	private Animation inFromRightAnimation, hideAnimation;
	private ImageView closeIcon;
	private ImageView greenPath;
	private ImageView emojiButton;
	private ImageView avatarTopLeftHalo;
	private Timer turnTimer2;
	private ImageView avatarImage2;
	private ImageView arrowImage;
	private ImageView blueAvatarFrame;
	private ImageView avatarOverlay;
	private LinearLayout actionPanel;
	private CheckBox soundCheckBox, notificationCheckBox, vibrateCheckBox;
	private CheckBox musicCheckBox;
	private CheckBox challengeCheckBox;
	private RelativeLayout boardLayout, pushNotificationContainer;
	private RelativeLayout musicToggleRow, musicRow, challengeContainer, musicContainer, hintRow;
	private TextView chatBadgeText;
	private Button chatIconFrame;
	private Button undoButton;
	private Button closeMenuButton;
	private FrameLayout pushNotificationFrame;
	private FrameLayout chatButton;
	private RelativeLayout inviteRow, shareRow, challengeLayout, helpRow;
	private FrameLayout tableInfoFrame, waitingOverlay;
	private SquareProgressBar turnProgressBar;
	private AnimationDrawable diceAnimation;
	private Button chatButton2;
	private ImageView diceImage;
	private RelativeLayout confirmPanel;
	private Button emojiButtonLeft;
	private Button emojiButtonRight;
	FrameLayout.LayoutParams layoutParams;
    final boolean[] playerActive = new boolean[4];
    private final LevelState[] redTokens = new LevelState[4];
    final AppConfig appState = AppConfig.getInstance();
	private final boolean[] playerFinished = new boolean[4];

	long lastActionTime2 = 0;
	 private boolean isOnlineGame = false;
	 private int firstPlayerIndex = 0;
	 private int fourthPlayerIndex = 0;
	 private int redSeat = 0;
	 private int blueSeat = 0;

	 private boolean canUndo = false;
	 private boolean isDiceClickable = false;

	private long lastActionTime = 0;
	private Handler delayHandler3 = new Handler();

	private Runnable hideAnimRunnable = new Runnable() {
		@Override
		public void run() {
			waitingOverlay.setVisibility(View.GONE);
			tableInfoFrame.setVisibility(View.GONE);
			tableInfoFrame.startAnimation(hideAnimation);
		}
	};
	private int chatUnreadCount = 0;

	/**
	 * Ends the turn of the given token group (100, 200, 300 or 400): stops its
	 * animations and progress, and disables and resets its tokens.
	 */
	public void clearTokenGroup(int j2)
	{
		if(diceImage.getAnimation() != null) {
			diceImage.clearAnimation();
		}
		diceImage.setVisibility(View.INVISIBLE);
		logMessage("FINISH PLAYER TURN :: 300");
		// Only group 300 cancels the shared turn machinery: undo, the delayed callbacks, the halo,
		// the turn timer and the square progress bar. The other groups only stop their token
		// animations here.
		if(j2 == 300){
			canUndo = false;
			playerActive[firstPlayerIndex] = false;
			stopRollTimer();
			// removeCallbacks(null) drops every pending callback posted to delayHandler3. Any
			// delayed action queued for this turn is therefore cancelled before the next one
			// starts.
			delayHandler3 .removeCallbacks(null);
			if(avatarTopLeftHalo.getAnimation() != null) {
				avatarTopLeftHalo.clearAnimation();
			}
			avatarTopLeftHalo.setVisibility(View.INVISIBLE);

			if(isOnlineGame){
				// In online games the undo button stops answering once this player's turn ends.
				// Offline it keeps its listener.
				undoButton.setOnClickListener(null);
			}

			if (turnTimer2!=null) {
				turnTimer2 .cancel();
				turnTimer2 = null;
			}

			turnProgressBar.setVisibility(View.INVISIBLE);

			//reset token
			if(firstPlayerPiece1.getAnimation() !=null) {firstPlayerPiece1.clearAnimation();}
			if(firstPlayerPiece2.getAnimation() !=null)  {firstPlayerPiece2.clearAnimation();}
			if(firstPlayerPiece3.getAnimation() !=null) {firstPlayerPiece3.clearAnimation();}
			if(firstPlayerPiece4.getAnimation() !=null) {firstPlayerPiece4.clearAnimation();}

		}else if(j2 == 400){
			//reset token
			if(blueButton1.getAnimation() !=null) {blueButton1.clearAnimation();}
			if(blueButton2.getAnimation() !=null)  {blueButton2.clearAnimation();}
			if(blueButton3.getAnimation() !=null)   {blueButton3.clearAnimation();}
			if(blueButton4.getAnimation() !=null)  {blueButton4.clearAnimation();}

		}else if(j2 == 100){

			//reset token
			if(redPiece1.getAnimation() !=null) {redPiece1.clearAnimation();}
			if(redPiece2.getAnimation() !=null)   {redPiece2.clearAnimation();}
			if(redPiece3.getAnimation() !=null)   {redPiece3.clearAnimation();}
			if(redPiece4.getAnimation() !=null) {redPiece4.clearAnimation();}
		
		}else if(j2 == 200){
			//reset token
			
			if(fourthPlayerPiece1.getAnimation() !=null)   {fourthPlayerPiece1.clearAnimation();}
			if(fourthPlayerPiece2.getAnimation() !=null)   {fourthPlayerPiece2.clearAnimation();}
			if(fourthPlayerPiece3.getAnimation() !=null)   {fourthPlayerPiece3.clearAnimation();}
			if(fourthPlayerPiece4.getAnimation() !=null)    {fourthPlayerPiece4.clearAnimation();}
			
		}

		//Reset progress

		circularProgressTopLeft.setVisibility(View.INVISIBLE);
		bottomLeftUserProgress.setVisibility(View.INVISIBLE);

		bottomRightUserProgress.setVisibility(View.INVISIBLE);
		circularProgressTopRight.setVisibility(View.INVISIBLE);

		// Offline, every seat is marked inactive. Online, only seat firstPlayerIndex is cleared,
		// and only for group 300, because other seats' flags are left for the table state to
		// update.
		if(!isOnlineGame){
			Arrays.fill(playerActive, false);
		}
		if (diceAnimation != null && diceAnimation.isRunning()) {
			diceAnimation.stop();
		}


		// Second pass per group: the tokens are disabled, their labels and listeners cleared, and
		// their backgrounds reset to the group's token drawable. The group's avatar also stops
		// taking taps. Any code other than 100, 200 or 300 falls into the last branch and resets
		// the blue set.
		if(j2 == 100){
			redPiece1.setEnabled(false);
			redPiece2.setEnabled(false);
			redPiece3.setEnabled(false);
			redPiece4.setEnabled(false);
			redPiece1.setOnClickListener(null);
			redPiece2.setOnClickListener(null);
			redPiece3.setOnClickListener(null);
			redPiece4.setOnClickListener(null);

			redPiece1.setText("");
			redPiece2.setText("");
			redPiece3.setText("");
			redPiece4.setText("");

			//reset token
			if(redPiece1.getAnimation() !=null) {redPiece1.clearAnimation();}
			if(redPiece2.getAnimation() !=null)   {redPiece2.clearAnimation();}
			if(redPiece3.getAnimation() !=null)   {redPiece3.clearAnimation();}
			if(redPiece4.getAnimation() !=null) {redPiece4.clearAnimation();}

			// Group 100 resets to three_token, 200 to four_token, 300 to one_token and the rest to
			// two_token. Keep this mapping in step with wherever tokens are first drawn.
			redPiece1.setBackgroundResource(R.drawable.three_token);
			redPiece2.setBackgroundResource(R.drawable.three_token);
			redPiece3.setBackgroundResource(R.drawable.three_token);
			redPiece4.setBackgroundResource(R.drawable.three_token);
			avatarTopLeft.setOnClickListener(null);
		}else if(j2 == 200){

			fourthPlayerPiece1.setEnabled(false);
			fourthPlayerPiece2.setEnabled(false);
			fourthPlayerPiece3.setEnabled(false);
			fourthPlayerPiece4.setEnabled(false);
			fourthPlayerPiece1.setText("");
			fourthPlayerPiece2.setText("");
			fourthPlayerPiece3.setText("");
			fourthPlayerPiece4.setText("");

			fourthPlayerPiece1.setOnClickListener(null);
			fourthPlayerPiece2.setOnClickListener(null);
			fourthPlayerPiece3.setOnClickListener(null);
			fourthPlayerPiece4.setOnClickListener(null);

			//reset token
			if(fourthPlayerPiece1.getAnimation() !=null)   {fourthPlayerPiece1.clearAnimation();}
			if(fourthPlayerPiece2.getAnimation() !=null)   {fourthPlayerPiece2.clearAnimation();}
			if(fourthPlayerPiece3.getAnimation() !=null)   {fourthPlayerPiece3.clearAnimation();}
			if(fourthPlayerPiece4.getAnimation() !=null)    {fourthPlayerPiece4.clearAnimation();}

			fourthPlayerPiece1.setBackgroundResource(R.drawable.four_token);
			fourthPlayerPiece2.setBackgroundResource(R.drawable.four_token);
			fourthPlayerPiece3.setBackgroundResource(R.drawable.four_token);
			fourthPlayerPiece4.setBackgroundResource(R.drawable.four_token);

			avatarTopRight.setOnClickListener(null);
		}else if(j2 == 300){
			logMessage("DISABLE ALL BUTTONS");


			if(firstPlayerPiece1.getAnimation() !=null) {firstPlayerPiece1.clearAnimation();}
			if(firstPlayerPiece2.getAnimation() !=null)  {firstPlayerPiece2.clearAnimation();}
			if(firstPlayerPiece3.getAnimation() !=null) {firstPlayerPiece3.clearAnimation();}
			if(firstPlayerPiece4.getAnimation() !=null) {firstPlayerPiece4.clearAnimation();}

			firstPlayerPiece1.setEnabled(false);
			firstPlayerPiece2.setEnabled(false);
			firstPlayerPiece3.setEnabled(false);
			firstPlayerPiece4.setEnabled(false);

			firstPlayerPiece1.setText("");
			firstPlayerPiece2.setText("");
			firstPlayerPiece3.setText("");
			firstPlayerPiece4.setText("");

			firstPlayerPiece1.setOnClickListener(null);
			firstPlayerPiece2.setOnClickListener(null);
			firstPlayerPiece3.setOnClickListener(null);
			firstPlayerPiece4.setOnClickListener(null);

			firstPlayerPiece1.setBackgroundResource(R.drawable.one_token);
			firstPlayerPiece2.setBackgroundResource(R.drawable.one_token);
			firstPlayerPiece3.setBackgroundResource(R.drawable.one_token);
			firstPlayerPiece4.setBackgroundResource(R.drawable.one_token);

			firstPlayerAvatar.setOnClickListener(null);

		}else{
			blueButton1.setEnabled(false);
				blueButton2.setEnabled(false);
				blueButton3.setEnabled(false);
				blueButton4.setEnabled(false);

			blueButton1.setText("");
			blueButton2.setText("");
			blueButton3.setText("");
			blueButton4.setText("");

			blueButton1.setOnClickListener(null);
			blueButton2.setOnClickListener(null);
			blueButton3.setOnClickListener(null);
			blueButton4.setOnClickListener(null);

			//reset token
			if(blueButton1.getAnimation() !=null) {blueButton1.clearAnimation();}
			if(blueButton2.getAnimation() !=null)  {blueButton2.clearAnimation();}
			if(blueButton3.getAnimation() !=null)   {blueButton3.clearAnimation();}
			if(blueButton4.getAnimation() !=null)  {blueButton4.clearAnimation();}

			blueButton1.setBackgroundResource(R.drawable.two_token);
			blueButton2.setBackgroundResource(R.drawable.two_token);
			blueButton3.setBackgroundResource(R.drawable.two_token);
			blueButton4.setBackgroundResource(R.drawable.two_token);
			avatarTopLeftSmall.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Global debounce: any click within 400 ms of the previous accepted click is ignored. The
		// timestamp is only updated for accepted clicks, so a steady tap stream still gets through
		// every 400 ms.
		if (SystemClock.elapsedRealtime() - lastActionTime2 < 400) {
			return;
		}
		lastActionTime2 = SystemClock.elapsedRealtime();
		// Each settings row flips its checkbox to the opposite of the stored preference, not the
		// checkbox's current state. The checkbox listeners are expected to persist the new value.
		if(v == musicToggleRow ) { musicCheckBox.setChecked(!PreferenceManager.isMusicOn()); }
		else if(v == musicRow ) { soundCheckBox.setChecked(!PreferenceManager.isSoundOn()); }
		else if(v == challengeContainer ) { challengeCheckBox.setChecked(!PreferenceManager.isChallengeOn()); }
		else if(v == musicContainer ) { notificationCheckBox.setChecked(!PreferenceManager.isNotificationOn()); }
		else if(v == hintRow ) { vibrateCheckBox.setChecked(!PreferenceManager.isVibrateOn()); }
		else if (v == chatButton2)
		{
			SoundManager.playButtonClickSound();
			// The pending auto-hide is cancelled first so hideAnimRunnable cannot run the hide
			// animation a second time after this manual close. animationHandler is static and must
			// be set before this branch is reached.
			animationHandler.removeCallbacks(hideAnimRunnable);
			tableInfoFrame.setVisibility(View.GONE);
			tableInfoFrame .startAnimation(hideAnimation);
			waitingOverlay.setVisibility(View.GONE);
		}
		else if (v == helpRow )
		{
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.GONE); 
			actionPanel.startAnimation(hideAnimation);
			showHelpDialog();
		}
		else if (v == inviteRow )
		{
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.GONE); 
			actionPanel.startAnimation(hideAnimation);
			showLeaveDialog();
		}
		else if (v == shareRow)
		{
			SoundManager.playButtonClickSound();

			showSwitchTableDialog();

		}
		else if (v == challengeLayout)
		{
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.GONE); 
			actionPanel.startAnimation(hideAnimation);
			showRestartDialog();
		}
		else if (v == closeMenuButton )
		{
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.GONE); 
			actionPanel.startAnimation(hideAnimation);
		}
		else if (v == firstPlayerAvatar) {

			// An avatar tap only counts while that seat's turn is active. The dice is hidden and
			// the seat's group code is sent: firstPlayerAvatar sends 300, avatarTopRight 200,
			// avatarTopLeftSmall 400 and avatarTopLeft 100.
			if(playerActive[firstPlayerIndex]){

				if(diceImage.getAnimation() != null) {
					diceImage.clearAnimation();
				}
				diceImage.setVisibility(View.INVISIBLE);
				sendMultiplayerChoice(300);
			}

		}
		else if (v == avatarTopRight) {

			if(playerActive[fourthPlayerIndex]){
				if(diceImage.getAnimation() != null) {
					diceImage.clearAnimation();
				}
				diceImage.setVisibility(View.INVISIBLE);
				sendMultiplayerChoice(200);
			}
		}
		else if (v == avatarTopLeftSmall) {
			// Seat indices come from blueSeat, redSeat, firstPlayerIndex and fourthPlayerIndex.
			// Each one must be in 0..3 for the playerActive lookup to succeed.
			if(playerActive[blueSeat]){

				if(diceImage.getAnimation() != null) {
					diceImage.clearAnimation();
				}
				diceImage.setVisibility(View.INVISIBLE);
				sendMultiplayerChoice(400);
			}
		}
		else if (v == avatarTopLeft) {

			if(playerActive[redSeat]){

				if(diceImage.getAnimation() != null) {
					diceImage.clearAnimation();
				}
				diceImage.setVisibility(View.INVISIBLE);
				sendMultiplayerChoice(100);
			}
		}
		else if (v == chatIconFrame) {
			SoundManager.playButtonClickSound();
			actionPanel.setVisibility(View.VISIBLE);
			actionPanel.bringToFront();
			actionPanel.startAnimation(inFromRightAnimation);

		}

		else if (v == avatarImage2)
		{
			showPlayerInfo(firstPlayerIndex);
		}
		else if (v == arrowImage)
		{
			showPlayerInfo(fourthPlayerIndex);
		}
		else if (v == blueAvatarFrame)
		{
			showPlayerInfo(blueSeat);
		}
		else if (v == avatarOverlay)
		{
			showPlayerInfo(redSeat);
		}
		else if (v == chatButton)
		{
			SoundManager.playButtonClickSound();
			// Online, opening chat resets the unread counter and hides its badge. Offline, chat
			// only sends the GGCH event, and only when connected and a non-empty table id exists.
			if(isOnlineGame){
				chatUnreadCount = 0;
				chatBadgeText.setText(""+chatUnreadCount);
				chatBadgeText.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(PlayingScreenIsto.this, Activity_Chat.class);
				intent.putExtra("isFromTable", true);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, 0);
			}else{
				// The connectivity check reports back through a callback, so what happens next
				// runs when the result arrives rather than before this method returns.
				PreferenceManager.getInstance().checkInternet(isConnected -> {
					if (isConnected) {

						if (appState.gameSession.getTableId() != null &&  appState.gameSession.getTableId().length() > 0)
						{
							EventLogger.emit(new JSONObject(), "GGCH");
						}
					} else {
						showOkDialog(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
					}
				});

			}
		}else if(v == pushNotificationFrame) {
			SoundManager.playButtonClickSound();
			PreferenceManager.getInstance().checkInternet(isConnected -> {
				if (isConnected) {
					// NRD is only sent with a non-empty table id. The loader is shown first and
					// stays up until something else dismisses it.
					if (appState.gameSession.getTableId() != null &&  appState.gameSession.getTableId().length() > 0) {
						showLoader(getResources().getString(R.string.please_wait));
						EventLogger.emit(new JSONObject(), "NRD");
					}
				}else {
					showOkDialog(getResources().getString(R.string.internet_required), getResources().getString(R.string.internet_required_title));
				}
			});
		}else if(v == undoButton) {

			// Undo has its own 400 ms debounce on top of the global one. The global check has
			// already updated lastActionTime2 for this click, so this is the extra guard.
			if (SystemClock.elapsedRealtime() - lastActionTime < 400) {
				return;
			}
			lastActionTime = SystemClock.elapsedRealtime();
			// Any delayed actions still queued are cancelled before the undo request goes out.
			delayHandler3 .removeCallbacks(null);

			logMessage("Undo click 1");
			// Only online games send ILRD_UNDO. Offline, an undo tap does nothing beyond the
			// logging.
			if(isOnlineGame){
				SoundManager.playButtonClickSound();
				EventLogger.emit(new JSONObject(), "ILRD_UNDO");
			}
		}
		else if (v == giftIconOne)
		{
			SoundManager.playButtonClickSound();
			if(isOnlineGame){
			startActivity(new Intent(this,GiftStore.class));
				overridePendingTransition(R.anim.in_from_right, 0);
			}else{
				showOkDialog("Please play online game to use this feature.","Alert");
			}
		} else if (v == giftIconFour)
		{
		SoundManager.playButtonClickSound();
			try {
				// Gifting to an opponent reads the user id from seats[seat].ui._id in the table
				// JSON. A missing seat, ui object or _id throws JSONException, which is printed,
				// and the store does not open.
				Intent i1  = new Intent(this,GiftStore.class);
				i1.putExtra("isopponent",true);
				i1.putExtra("uid",appState.gameSession.getTable().getSeats().getJSONObject(blueSeat).getJSONObject("ui").getString("_id"));
				startActivity(i1);
				overridePendingTransition(R.anim.in_from_right, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (v == giftIconThree)
		{
			SoundManager.playButtonClickSound();
			try {
				Intent i1  = new Intent(this,GiftStore.class);
				i1.putExtra("isopponent",true);
				i1.putExtra("uid",appState.gameSession.getTable().getSeats().getJSONObject(redSeat).getJSONObject("ui").getString("_id"));
				startActivity(i1);
				overridePendingTransition(R.anim.in_from_right, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (v == giftFourImage)
		{
			SoundManager.playButtonClickSound();
			try {
				Intent i1  = new Intent(this,GiftStore.class);
				i1.putExtra("isopponent",true);
				i1.putExtra("uid",appState.gameSession.getTable().getSeats().getJSONObject(fourthPlayerIndex).getJSONObject("ui").getString("_id"));
				startActivity(i1);
				overridePendingTransition(R.anim.in_from_right, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (v == emojiButtonLeft) {

			// Both confirm-panel choices act first, leaving the table or playing again, and then
			// hide the panel.
			leaveTable();
			confirmPanel.setVisibility(View.GONE);
		}
		else if (v == emojiButtonRight) {

			onPlayClicked();
			confirmPanel.setVisibility(View.GONE);

		}
		else if (v == continueWinButton) {
			confirmPanel.setVisibility(View.GONE);
		}

	}

	
}
