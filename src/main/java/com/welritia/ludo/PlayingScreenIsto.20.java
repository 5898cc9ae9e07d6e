package com.welritia.ludo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import game.GameEngine;
import java.util.ArrayList;

import model.Cell;
import model.LevelState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helpers.AdManager;
import com.welritia.ludo.Globals;

import utils.AppConfig;
import utils.BaseActivity;
import utils.PreferenceManager;

public class PlayingScreenIsto extends BaseActivity implements
		View.OnClickListener {

	public static Handler mainHandler;
	private Button redPiece1;
	private ScaleAnimation scaleAnim;
	private Button redPiece2;
	private Button redPiece3;
	private Button redPiece4;
	private Button bluePiece1;
	private Button bluePiece2;
	private Button bluePiece3;
	private boolean fourPlayerMode;
	private Button bluePiece4;
	private Button greenPiece1;
	private Button greenPiece2;
	private Button greenPiece3;
	private Button greenPiece4;
	private Button yellowPiece1;
	private Button yellowPiece2;
	private Button yellowPiece3;
	private Button yellowPiece4;
	private ArrayList<Cell> redPath;
	private ArrayList<Cell> greenPath;
	private ArrayList<Cell> bluePath;
	private ArrayList<Cell> yellowPath;
	private Dialog confirmDialog;
	private float[][] redCoords;
	private float[][] blueCoords;
	private float[][] bluePathCoords;
	private int currentTurn;
	private ImageView avatarImage2;
	private ImageView dialogImageRight;
	private ImageView arrowImage;
	private ImageView avatarTopRightMain;
	private AdapterViewFlipper flipperSeatOne;
	private LinearLayout boardLayout2;
	private AdapterViewFlipper flipperSeatTwo;
	private TextView statusText2;
	private RelativeLayout boardLayout3;
	private AdapterViewFlipper bannerFlipper;
	private TextView menuTextLabel;
	private RelativeLayout playerInfoLayout;
	private int yellowRemoved;
	private int blueRemoved;
	GameEngine gameEngine;
	private int redRemoved;
	private FrameLayout chatIconFrame;
	private int greenRemoved;
	int consecutiveSixes;
	private ImageView avatarLeftFrame;
	private ImageView notificationIcon;
	private TextView buttonInfoText;
	private TextView bottomRightProfileBar;
	private TextView bottomLeftProfileBar;
	private FrameLayout.LayoutParams layoutParams;
	private ObjectAnimator turnAnimator;
	FrameLayout.LayoutParams cellLayoutParamsB;
	private LinearLayout bottomInfoBar;
	private ObjectAnimator pulseAnimator;
	private final LevelState[] redTokens = new LevelState[4];
	private final LevelState[] blueTokens = new LevelState[4];
	private final LevelState[] yellowTokens = new LevelState[4];
	private final LevelState[] greenTokens = new LevelState[4];
	final AppConfig appState = AppConfig.getInstance();
	int turnCounter = 0;
	Handler uiHandler = new Handler();
	// Home positions of the tokens, board units
	private int redHome1X = 498;
	private int redHome1Y = 148;
	private int redHome2X = 498;
	private int redHome2Y = 72;
	private int redHome3X = 576;
	private int redHome3Y = 72;
	private int redHome4X = 576;
	private int redHome4Y = 148;
	private int greenHome1X = 498;
	private int greenHome1Y = 546;
	private int greenHome2X = 498;
	private int greenHome2Y = 470;
	private int greenHome3X = 576;
	private int greenHome3Y = 470;
	private int greenHome4X = 576;
	private int greenHome4Y = 546;
	private int yellowHome2X = 104;
	private int yellowHome2Y = 470;
	private int yellowHome3X = 180;
	private int yellowHome3Y = 470;
	private int yellowHome1X = 104;
	private int yellowHome1Y = 546;
	private int yellowHome4X = 180;
	private int yellowHome4Y = 546;
	private int blueHome2X = 104;
	private int blueHome2Y = 72;
	private int blueHome3X = 180;
	private int blueHome3Y = 72;
	private int blueHome1X = 104;
	private int blueHome1Y = 150;
	private int blueHome4X = 180;
	private int blueHome4Y = 150;
	private boolean isOnlineGame = false;
	private boolean isAutoMoveOn = false;
	private int yellowSeat = 0;
	private int greenSeat = 0;
	private int redSeat = 0;
	private int blueSeat = 0;
	private Handler delayHandler2 = new Handler();
	private boolean canUndo = false;
	private boolean diceRolled = false;
	private JSONArray pendingMoves = new JSONArray();
	private long lastActionTime = 0;

	private void initOfflineHandler() {
		// The callback returns false, so the message is still treated as not handled after this
		// code runs.
		mainHandler = new Handler(message -> {
			logMessage(
					"CHECKING OFFLINE HANDLER IS NULL 3 .:::: "
							+ message.what);
			// Message 1013 starts the offline game. Auto-move games are counted in preference to
			// four-player games, and only one of the two counters is incremented.
			if (message.what == 1013) {
				logMessage("OFFLINE Start Offline game called 2 " + (mainHandler != null));
				if (isAutoMoveOn) {
					int total = PreferenceManager.getAutoMoveGameCount() + 1;
					PreferenceManager.setAutoMoveGameCount(total);
				} else if (fourPlayerMode) {
					int total = PreferenceManager.getFourPlayerGameCount() + 1;
					PreferenceManager.setFourPlayerGameCount(total);
				}
				if (appState.controller.isActive()) {
					sendPointsStats();
				}
				gameEngine.startGame();
				showMessageTimer(5);
				PreferenceManager.isGameRunning = true;
				if (delayHandler2 != null) {
					// Resuming the engine and refreshing the dice turn wait 4000 ms after the game
					// starts, which leaves time for the 5-second message timer to show.
					delayHandler2.postDelayed(() -> {
                        gameEngine.setGameResume(true);
                        updateDiceTurn(currentTurn, true, true);
                    }, 4000);
				}
			}
			return false;
		});
	}

	private void handleGameUpdate(String content) {
		try {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}

			// The waiting views are torn down before the JSON is parsed, so they go away even if
			// parsing fails.
			statusText2.setVisibility(View.GONE);
			if (boardLayout2.getVisibility() == View.VISIBLE) {
				Globals.stop();
				if (PreferenceManager.isMusicEnabled() && isAppInBackground()) {
					AdManager.start(getApplicationContext());
				}
				flipperSeatOne.stopFlipping();
				flipperSeatTwo.stopFlipping();
				bannerFlipper.stopFlipping();
				boardLayout2.setVisibility(View.GONE);
			}

			JSONObject jsonObject = new JSONObject(content);
			int nextTurn = jsonObject.getJSONObject("data").getInt("nt");
			int diceValue = jsonObject.getJSONObject("data").getInt("dv");

			// The turn is set from the dice value plus one, not from "nt". "nt" only picks which
			// seat's dice turn is shown below.
			setCurrentTurn(diceValue + 1);

			// Clear the tokens of the player given in "pt"
			if (jsonObject.getJSONObject("data").has("pt")) {
				int playerType = jsonObject.getJSONObject("data").getInt("pt");
				if (playerType == yellowSeat) {
					clearTokenGroup(300);
				} else if (playerType == redSeat) {
					clearTokenGroup(100);
				} else if (playerType == greenSeat) {
					clearTokenGroup(200);
				} else if (playerType == blueSeat) {
					clearTokenGroup(400);
				}
			}

			int rollCount;
			// Handle turn management based on nextTurn
			if (nextTurn == yellowSeat) {
				// An "undo" value of 0 enables undo, and any other value disables it. Undo and the
				// six flag are read only when the next turn is yellow's.
				rollCount = jsonObject.getJSONObject("data").getInt("undo");
				if (rollCount == 0) {
					canUndo = true;
				} else {
					canUndo = false;
				}
				logMessage("DICE SIX COUNTEER ::::::::::::::::::::::: " +
						jsonObject.getJSONObject("data").has("IsTtsix") + " " +
						jsonObject.getJSONObject("data").optBoolean("IsTtsix"));

				// "IsTtsix" being true forces consecutiveSixes to 2. When the flag is absent or
				// false, the count is left unchanged.
				if (jsonObject.getJSONObject("data").has("IsTtsix") && jsonObject.getJSONObject("data").getBoolean("IsTtsix")) {
					consecutiveSixes = 2;
				}

				updateDiceTurn(300, false, true);
			} else if (nextTurn == redSeat) {
				updateDiceTurn(100, false, true);
			} else if (nextTurn == greenSeat) {
				updateDiceTurn(200, false, true);
			} else if (nextTurn == blueSeat) {
				updateDiceTurn(400, false, true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Builds the four board paths, scaled to the screen
	private void initBoardPaths() {
		LevelState.largeMode = false;
		// The four coordinate tables list the same outer cells rotated to each color's start,
		// followed by that color's inner cells. Each table must keep exactly 25 entries, because
		// the yellow loop runs to a fixed 25 and the hide calls reach index 24.
		float[][] greenCoords = {{360, 570}, {504, 630}, {636, 630}, {636, 490}, {600, 338}, {636, 200}, {636, 60},
				{504, 60}, {360, 75}, {216, 60}, {80, 60}, {80, 200}, {120, 338},
				{80, 490}, {80, 630}, {216, 630}, {216, 490}, {216, 344}, {216, 200}, {360, 200},
				{504, 200}, {504, 344}, {504, 490}, {360, 490}, {360, 380}};
		blueCoords = new float[][]{{600, 338}, {636, 200}, {636, 60}, {504, 60}, {360, 75}, {216, 60}, {80, 60},
				{80, 200}, {120, 338}, {80, 490}, {80, 630}, {216, 630}, {360, 570},
				{504, 630}, {636, 630}, {636, 490}, {504, 490}, {360, 490}, {216, 490}, {216, 344},
				{216, 200}, {360, 200}, {504, 200}, {504, 344}, {404, 344}};
		redCoords = new float[][]{{360, 75}, {216, 60}, {80, 60}, {80, 200}, {120, 338}, {80, 490}, {80, 630},
				{216, 630}, {360, 570}, {504, 630}, {636, 630}, {636, 490}, {600, 338},
				{636, 200}, {636, 60}, {504, 60}, {504, 200}, {504, 344}, {504, 490}, {360, 490},
				{216, 490}, {216, 344}, {216, 200}, {360, 200}, {360, 290}};
		bluePathCoords = new float[][]{{120, 338}, {80, 490}, {80, 630}, {216, 630}, {360, 570}, {504, 630}, {636, 630},
				{636, 490}, {600, 338}, {636, 200}, {636, 60}, {504, 60}, {360, 75},
				{216, 60}, {80, 60}, {80, 200}, {216, 200}, {360, 200}, {504, 200}, {504, 344},
				{504, 490}, {360, 490}, {216, 490}, {216, 344}, {310, 344}};

		redPath = new ArrayList<>();
		yellowPath = new ArrayList<>();
		bluePath = new ArrayList<>();
		greenPath = new ArrayList<>();
		for (int i = 0; i < redCoords.length; i++) {
			// y is scaled by the same ratio as x
			Cell cell = new Cell();
			float cellX = scaleToScreen(redCoords[i][0]);
			float cellY = (redCoords[i][1] * cellX) / redCoords[i][0];
			cell.setPositionX(cellX);
			cell.setPositionY(cellY);
			redPath.add(cell);
		}

		// Indices 0, 4, 8, 12, 17, 19, 21, 23 and 24 are hidden on every path. All four paths use
		// the same index pattern, so a change here must be repeated on the other three.
		redPath.get(0).setVisible(false);
		redPath.get(4).setVisible(false);
		redPath.get(8).setVisible(false);
		redPath.get(12).setVisible(false);
		redPath.get(17).setVisible(false);
		redPath.get(19).setVisible(false);
		redPath.get(21).setVisible(false);
		redPath.get(23).setVisible(false);
		redPath.get(24).setVisible(false);

		// yellowPath is built from greenCoords, and greenPath below is built from blueCoords. The
		// table names do not match the path names.
		for (int i = 0; i < 25; i++) {
			Cell cell = new Cell();
			float cellX = scaleToScreen(greenCoords[i][0]);
			float cellY = (greenCoords[i][1] * cellX) / greenCoords[i][0];
			cell.setPositionX(cellX);
			cell.setPositionY(cellY);
			yellowPath.add(cell);
		}
		yellowPath.get(0).setVisible(false);
		yellowPath.get(4).setVisible(false);
		yellowPath.get(8).setVisible(false);
		yellowPath.get(12).setVisible(false);
		yellowPath.get(17).setVisible(false);
		yellowPath.get(19).setVisible(false);
		yellowPath.get(21).setVisible(false);
		yellowPath.get(23).setVisible(false);
		yellowPath.get(24).setVisible(false);

		for (int i = 0; i < bluePathCoords.length; i++) {
			Cell cell = new Cell();
			float cellX = scaleToScreen(bluePathCoords[i][0]);
			float cellY = (bluePathCoords[i][1] * cellX) / bluePathCoords[i][0];
			cell.setPositionX(cellX);
			cell.setPositionY(cellY);
			bluePath.add(cell);
		}
		bluePath.get(0).setVisible(false);
		bluePath.get(4).setVisible(false);
		bluePath.get(8).setVisible(false);
		bluePath.get(12).setVisible(false);
		bluePath.get(17).setVisible(false);
		bluePath.get(19).setVisible(false);
		bluePath.get(21).setVisible(false);
		bluePath.get(23).setVisible(false);
		bluePath.get(24).setVisible(false);

		for (int i = 0; i < blueCoords.length; i++) {
			Cell cell = new Cell();
			float cellX = scaleToScreen(blueCoords[i][0]);
			float cellY = (blueCoords[i][1] * cellX) / blueCoords[i][0];
			cell.setPositionX(cellX);
			cell.setPositionY(cellY);
			greenPath.add(cell);
		}
		greenPath.get(0).setVisible(false);
		greenPath.get(4).setVisible(false);
		greenPath.get(8).setVisible(false);
		greenPath.get(12).setVisible(false);
		greenPath.get(17).setVisible(false);
		greenPath.get(19).setVisible(false);
		greenPath.get(21).setVisible(false);
		greenPath.get(23).setVisible(false);
		greenPath.get(24).setVisible(false);
	}
	private void updateNotificationBadge() {
		logMessage("_COUNTER :: Notification :: "+appState.notificationCount);
		// Counts above 99 show ".." because there is no room for three digits. When the count is
		// zero or negative, the badge is hidden and any running animation on it is cleared.
		if (appState.notificationCount > 0) {
			menuTextLabel.setVisibility(View.VISIBLE);
			chatIconFrame.setEnabled(true);
			notificationIcon	.setBackgroundResource(R.drawable.btn_noti);
			notificationIcon.setVisibility(View.VISIBLE);
			if (appState.notificationCount > 99) {
				menuTextLabel.setText("..");
			} else {
				menuTextLabel.setText(String.valueOf(appState.notificationCount));
			}
		} else {
			chatIconFrame.setEnabled(false);
			notificationIcon.setBackgroundResource(R.drawable.btn_dis_noti);
			notificationIcon.setVisibility(View.INVISIBLE);
			if(menuTextLabel.getAnimation() != null) {
				menuTextLabel.clearAnimation();
			}
			menuTextLabel.setVisibility(View.INVISIBLE);
		}
	}

	// Tokens 1-4 are red, 5-8 green, 9-12 yellow and 13-16 blue
	private void removePlayerToken(Integer playerId, int cellIndex) {
		LevelState[] tokensarray = null;
		Button startButton = null;
		ArrayList<Cell> currentPath = null;
		int initialY = -1;
		int initialX = -1;
		int smokeAnimationColor=-1;
		int seat = -1;
		logMessage("AAAAAAA remove player => " + playerId
				+ " on position => " + cellIndex);
		if(playerId==1){
			startButton = redPiece1;
			currentPath = redPath;
			tokensarray=redTokens;
			initialX = redHome1X;
			initialY = redHome1Y;
			// In an offline game, the engine's stored position for the token is reset to 0 at
			// once. Online, the engine state is left unchanged.
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(2, 0, 0);
			}
			seat=0;
			smokeAnimationColor=100;
		}else if(playerId==2){
			startButton = redPiece2;
			currentPath = redPath;
			tokensarray=redTokens;
			initialX = redHome2X;
			initialY = redHome2Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(2, 1, 0);
			}
			seat=1;
			smokeAnimationColor=100;
		}else if(playerId==3){
			startButton = redPiece3;
			currentPath = redPath;
			tokensarray=redTokens;
			initialX = redHome3X;
			initialY = redHome3Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(2, 2, 0);
			}
			seat=2;
			smokeAnimationColor=100;
		}else if(playerId==4){
			startButton = redPiece4;
			currentPath = redPath;
			tokensarray=redTokens;
			initialX = redHome4X;
			initialY = redHome4Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(2, 3, 0);
			}
			seat=3;
			smokeAnimationColor=100;
		}else if(playerId==13){
			startButton = bluePiece1;
			currentPath = bluePath;
			tokensarray=blueTokens;
			initialX = blueHome1X;
			initialY = blueHome1Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(1, 0, 0);
			}
			seat=0;
			smokeAnimationColor=400;
		}else if(playerId==14){
			startButton = bluePiece2;
			currentPath = bluePath;
			tokensarray=blueTokens;
			initialX = blueHome2X;
			initialY = blueHome2Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(1, 1, 0);
			}
			seat=1;
			smokeAnimationColor=400;
		}else if(playerId==15){
			startButton = bluePiece3;
			currentPath = bluePath;
			tokensarray=blueTokens;
			initialX = blueHome3X;
			initialY = blueHome3Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(1, 2, 0);
			}
			seat=2;
			smokeAnimationColor=400;
		}else if(playerId==16){
			startButton = bluePiece4;
			currentPath = bluePath;
			tokensarray=blueTokens;
			initialX = blueHome4X;
			initialY = blueHome4Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(1, 3, 0);
			}
			seat=3;
			smokeAnimationColor=400;
		}else if(playerId==5){
			startButton = greenPiece1;
			currentPath = greenPath;
			tokensarray=greenTokens;
			initialX = greenHome1X;
			initialY = greenHome1Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(3, 0, 0);
			}
			seat=0;
			smokeAnimationColor=200;
		}else if(playerId==6){
			startButton = greenPiece2;
			currentPath = greenPath;
			tokensarray=greenTokens;
			initialX = greenHome2X;
			initialY = greenHome2Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(3, 1, 0);
			}
			seat=1;
			smokeAnimationColor=200;
		}else if(playerId==7){
			startButton = greenPiece3;
			currentPath = greenPath;
			tokensarray=greenTokens;
			initialX = greenHome3X;
			initialY = greenHome3Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(3, 2, 0);
			}
			seat=2;
			smokeAnimationColor=200;
		}else if(playerId==8){
			startButton = greenPiece4;
			currentPath = greenPath;
			tokensarray=greenTokens;
			initialX = greenHome4X;
			initialY = greenHome4Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(3, 3, 0);
			}
			seat=3;
			smokeAnimationColor=200;
		}else if(playerId==9){
			startButton = yellowPiece1;
			currentPath = yellowPath;
			tokensarray=yellowTokens;
			initialX = yellowHome1X;
			initialY = yellowHome1Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(0, 0, 0);
			}
			smokeAnimationColor=300;
			seat=0;
		}else if(playerId==10){
			startButton = yellowPiece2;
			currentPath = yellowPath;
			tokensarray=yellowTokens;
			initialX = yellowHome2X;
			initialY = yellowHome2Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(0, 1, 0);
			}
			smokeAnimationColor=300;
			seat=1;
		}else if(playerId==11){
			startButton = yellowPiece3;
			currentPath = yellowPath;
			tokensarray=yellowTokens;
			initialX = yellowHome3X;
			initialY = yellowHome3Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(0, 2, 0);
			}
			smokeAnimationColor=300;
			seat=2;
		}else if(playerId==12){
			startButton = yellowPiece4;
			currentPath = yellowPath;
			tokensarray=yellowTokens;
			initialX = yellowHome4X;
			initialY = yellowHome4Y;
			if (!isOnlineGame) {
				gameEngine.setPlayerPosition(0, 3, 0);
			}
			seat=3;
			smokeAnimationColor=300;
		}
		// cellIndex must be a valid index into the chosen path, because both the smoke placement
		// and removePlayer read that cell.
		if (startButton != null && currentPath != null) {
			// The scale animation is created only while scaleAnim is null, and the smoke setup in
			// this block runs together with that creation. It grows from zero size about its own
			// center over 1000 ms.
			if (scaleAnim == null) {
				scaleAnim = new ScaleAnimation(0, 1, 0, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnim.setDuration(1000);
				scaleAnim.setFillAfter(false);
				dialogImageRight.bringToFront();
				if (smokeAnimationColor == 300) {
					dialogImageRight.setBackgroundResource(R.drawable.smoke_yellow);
				} else if (smokeAnimationColor == 400) {
					dialogImageRight.setBackgroundResource(R.drawable.smoke_blue);
				} else if (smokeAnimationColor == 100) {
					dialogImageRight.setBackgroundResource(R.drawable.smoke_red);
				} else if (smokeAnimationColor == 200) {
					dialogImageRight.setBackgroundResource(R.drawable.smoke_green);
				}
				// The smoke image is 132 by 119 scaled units. It is shifted 40 scaled units left
				// of the cell's x position and aligned to the cell's top.
				FrameLayout.LayoutParams cellpawn = new FrameLayout.LayoutParams(scaleToScreenWidth2(132), scaleToScreenWidth(119));
				cellpawn.leftMargin = (int) currentPath.get(cellIndex).getPositionX() - scaleToScreenWidth2(40);
				cellpawn.topMargin = (int) (currentPath.get(cellIndex).getPositionY());
				dialogImageRight.setLayoutParams(cellpawn);
				dialogImageRight.startAnimation(scaleAnim);
				scaleAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// The smoke stays invisible after it finishes, because fill-after is off and
					// visibility is cleared.
					@Override
					public void onAnimationEnd(Animation animation) {
						dialogImageRight.setVisibility(View.INVISIBLE);
					}
				});
			}
			// The token is removed from its cell model straight away. Its view is animated back
			// home only after the delay below.
			currentPath.get(cellIndex).removePlayer(playerId);
			// The per-color removed flag records that a capture happened. It is set to 1 and never
			// cleared here.
			if (smokeAnimationColor == 300) {
				yellowRemoved=1;
			} else if (smokeAnimationColor == 400) {
				blueRemoved=1;
			} else if (smokeAnimationColor == 100) {
				redRemoved =1;
			} else if (smokeAnimationColor == 200) {
				greenRemoved=1;
			}
			// Copies are made into final locals because the delayed lambda can only capture
			// effectively final values.
			final LevelState[] finalTokensarray = tokensarray;
			final Button finalStartButton = startButton;
			final ArrayList<Cell> finalCurrentPath = currentPath;
			int finalInitialX = initialX;
			int finalInitialY = initialY;
			int finalseat = seat;
			final int finalColorCode = smokeAnimationColor;
			if (delayHandler2 != null) {
				// After 600 ms, the token is animated from its current stored position back to its
				// home coordinates. The position has to be read before it is set to 0, or the
				// animation would start from home.
				delayHandler2.postDelayed(() -> {
					animatePieceToHome(finalStartButton, finalCurrentPath,
							finalTokensarray[finalseat].getPosition(),
							false,
							finalInitialX, finalInitialY, finalColorCode);
					finalTokensarray[finalseat].setPosition(0);

				}, 600);
			}
		}
	}
}
