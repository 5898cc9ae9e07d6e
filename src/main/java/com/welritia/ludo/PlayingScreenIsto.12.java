package com.welritia.ludo;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import game.GameResumeStore;
import game.GameSession;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Pawn;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.SoundManager;
import utils.BaseActivity;
import view.squareprogressbar.SquareProgressBar;

public class PlayingScreenIsto extends BaseActivity implements View.OnClickListener{
	private final Pawn[] redTokens = new Pawn[4];
	private final Pawn[] blueTokens = new Pawn[4];
	private final Pawn[] yellowTokens = new Pawn[4];
	private final Pawn[] greenTokens = new Pawn[4];

	final boolean[] playerActive2 = new boolean[4];
	private final boolean[] playerFinished = new boolean[4];
	private SquareProgressBar turnProgressBar;
	private ImageView avatarOne, avatarFour, avatarFive, firstPlayerDiceView, avatarSeatThree;
	private ImageView avatarTopLeftMain, avatarTopLeft, avatarTopRight, avatarTopLeftSmall, avatarImage2;
	private Button redPiece1, redPiece2, redPiece3, redPiece4, blueButton1, blueButton2, blueButton3, blueButton4,
			fourthPlayerPiece1, fourthPlayerPiece2, fourthPlayerPiece3, fourthPlayerPiece4,
			firstPlayerPiece1, firstPlayerPiece2, firstPlayerPiece3, firstPlayerPiece4, actionButton, undoButton, closeRoomButton;
	private RelativeLayout boardLayout3, boardLayout4, seatPanel, bottomLayout;
	private LoadingDialog loadingDialog;
	boolean autoStartEnabled = true;
	private boolean countdownStopped = false;
	private Animation blinkAnimation;
	FrameLayout.LayoutParams layoutParams;
	private Dialog alertDialog;
	AnimationDrawable diceAnimation2;
	private CheckBox soundCheckBox, soundCheckBox2;
	final AppConfig gameConfig = AppConfig.getInstance();
	private TextView statusText2;
	private AdapterViewFlipper bannerFlipper;
	private String pendingMessage;
	private GameSession gameSession;


	int playerCount = 0, consecutiveSixes;
	int turnCounter = 0;
	private int fourthPlayerIndex = 0;
	private int firstPlayerIndex = 0;
	private int blueSeat = 0;
	private int redSeat = 0;
	private boolean isPaused = false;
	private int animationDuration = 400;

	private ImageView[] destRowImagesA = new ImageView[4];
	private ImageView[] blueDestinyMarkers = new ImageView[4];
	private ImageView[] destRowImagesC = new ImageView[4];
	private ImageView[] destRowImagesD = new ImageView[4];

	private boolean canRoll = true;
	private boolean diceRolled = false;

	private int firstPlayerRollCount;
	private int redRollCount;
	private int fourthPlayerRollCount;
	private int blueRollCount;

	Handler uiHandler = new Handler();
	private int boardDimension = 576;
	private JSONArray activePlayers = new JSONArray();
	private boolean isOnlineGame = false;
	GameResumeStore gameEngine;
	private Timer turnTimer2;
	private JSONArray pendingMoves = new JSONArray();
	private boolean[] forceSixAfterKill = new boolean[4];
	private int[] consecutiveRolls = new int[4];
	private long lastActionTime = 0;

	/**
	 * Offline, this picks the face and stores it with setCurrentTurn before the animation; online
	 * it skips that, so getDiceNumber reads whatever turnCounter already holds. The codes 100,
	 * 200, 300 and 400 each map to one seat index, dice view and roll counter.
	 */
	private void rollDice(int playerCode) {
		logMessage("Rolling dice time " + animationDuration);

		if (!isOnlineGame && isAppInForeground() && !isPaused) {
			SoundManager.playRollDiceSound();
		}

		Random random = new Random();

		if (!isOnlineGame) {
			int randomValue;
			int killedPlayer;
			int randomChoice;

			if (playerCode == 100) {
				// While the seat's roll count is at most 4 the face is biased toward high values.
				// Above 4 it stays -1, which later falls through to a plain 1 to 6 roll.
				if (redRollCount <= 4) {
					killedPlayer = random.nextInt(3) + 4;
					int firstReward = AppConfig.rewardAmounts[0];
					int secondReward = AppConfig.rewardAmounts[1];

					// A count of exactly 1 always gives 6. Otherwise nextInt(11) gives 0 to 6 for
					// a six (7 in 11), 7 to 8 for a five and 9 to 10 for a four.
					if (redRollCount != 1) {
						randomValue = random.nextInt(11);

						if (randomValue < 0 || randomValue > 6) {
							if (randomValue >= 7 && randomValue <= 8) {
								killedPlayer = 5;
							} else if (randomValue >= 9 && randomValue <= 10) {
								killedPlayer = 4;
							}
						} else {
							killedPlayer = 6;
						}
					} else {
						killedPlayer = 6;
					}
				} else {
					killedPlayer = -1;
				}

				// There is a 1 in 19 chance to use findNearestOccupiedSlot instead. A result of -1
				// keeps the face already chosen.
				randomChoice = random.nextInt(19);
				if (randomChoice == 5) {
					randomValue = findNearestOccupiedSlot(100);
					logMessage("Dice Number for Kill :: " + randomValue);
					if (randomValue != -1) {
						killedPlayer = randomValue;
					}
				}

				// A pending forced six is used only while at least one token is still at home. The
				// flag is cleared once used, so it applies to a single roll.
				if (forceSixAfterKill[redSeat] &&
						(!redTokens[0].isOutOfHome() || !redTokens[1].isOutOfHome() || !redTokens[2].isOutOfHome() || !redTokens[3].isOutOfHome())) {
					forceSixAfterKill[redSeat] = false;
					killedPlayer = 6;
				}
			} else if (playerCode == 300) {
				if (firstPlayerRollCount <= 4) {
					killedPlayer = random.nextInt(3) + 4;

					// Counts up to AppConfig.configVersion take a face from
					// AppConfig.levelTimeouts. Higher counts (up to 4) use nextInt(10): 0 to 5
					// gives six (6 in 10), 6 to 7 five, 8 to 9 four.
					if (firstPlayerRollCount <= AppConfig.configVersion) {
						killedPlayer = AppConfig.levelTimeouts[random.nextInt(AppConfig.levelTimeouts.length)];
					} else {
						randomValue = random.nextInt(10);
						if (randomValue < 0 || randomValue > 5) {
							if (randomValue >= 6 && randomValue <= 7) {
								killedPlayer = 5;
							} else if (randomValue >= 8 && randomValue <= 9) {
								killedPlayer = 4;
							}
						} else {
							killedPlayer = 6;
						}
					}
				} else {
					killedPlayer = -1;
				}

				// There is a 1 in 10 chance to use findNearestOccupiedSlot instead; -1 keeps the
				// earlier face.
				randomChoice = random.nextInt(10);
				if (randomChoice == 0) {
					int firstReward = AppConfig.rewardAmounts[0];
					int thirdReward = AppConfig.rewardAmounts[2];
					randomValue = findNearestOccupiedSlot(300);
					logMessage("Dice Number for Kill :: " + randomValue);
					if (randomValue != -1) {
						killedPlayer = randomValue;
					}
				}

				if (forceSixAfterKill[firstPlayerIndex] &&
						(!yellowTokens[0].isOutOfHome() || !yellowTokens[1].isOutOfHome() || !yellowTokens[2].isOutOfHome() || !yellowTokens[3].isOutOfHome())) {
					forceSixAfterKill[firstPlayerIndex] = false;
					killedPlayer = 6;
				}
			} else if (playerCode == 400) {
				if (blueRollCount <= 4) {
					randomChoice = random.nextInt(3) + 4;
					int firstReward = AppConfig.rewardAmounts[0];
					int secondReward = AppConfig.rewardAmounts[1];

					// This has the same split as seat 300: a count of 1 forces six, otherwise 0 to
					// 5 gives six, 6 to 7 five and 8 to 9 four. The result is copied into
					// killedPlayer afterwards.
					if (blueRollCount != 1) {
						killedPlayer = random.nextInt(10);

						if (killedPlayer < 0 || killedPlayer > 5) {
							if (killedPlayer >= 6 && killedPlayer <= 7) randomChoice = 5;
							else if (killedPlayer >= 8 && killedPlayer <= 9) randomChoice = 4;
						} else {
							randomChoice = 6;
						}
					} else {
						randomChoice = 6;
					}

					killedPlayer = randomChoice;
				} else {
					killedPlayer = -1;
				}

				randomChoice = random.nextInt(10);
				if (randomChoice == 0) {
					randomValue = findNearestOccupiedSlot(400);
					logMessage("Dice Number for Kill :: " + randomValue);
					if (randomValue != -1) {
						killedPlayer = randomValue;
					}
				}

				if (forceSixAfterKill[blueSeat] &&
						(!blueTokens[0].isOutOfHome() || !blueTokens[1].isOutOfHome() || !blueTokens[2].isOutOfHome() || !blueTokens[3].isOutOfHome())) {
					forceSixAfterKill[blueSeat] = false;
					killedPlayer = 6;
				}
			} else {
				// Any code other than 100, 300, 400 or 200 leaves -1 here and gets the uniform
				// roll below.
				killedPlayer = -1;

				if (playerCode == 200) {
					if (fourthPlayerRollCount <= 4) {
						randomChoice = random.nextInt(3) + 4;
						int firstReward = AppConfig.rewardAmounts[0];
						int secondReward = AppConfig.rewardAmounts[1];

						if (fourthPlayerRollCount != 1) {
							int roll = random.nextInt(10);

							if (roll < 0 || roll > 5) {
								if (roll >= 6 && roll <= 7) randomChoice = 5;
								else if (roll >= 8 && roll <= 9) randomChoice = 4;
							} else {
								randomChoice = 6;
							}
						} else {
							randomChoice = 6;
						}

						killedPlayer = randomChoice;
					}

					randomChoice = random.nextInt(10);
					if (randomChoice == 0) {
						randomValue = findNearestOccupiedSlot(200);
						logMessage("Dice Number for Kill :: " + randomValue);
						if (randomValue != -1) {
							killedPlayer = randomValue;
						}
					}

					if (forceSixAfterKill[fourthPlayerIndex] &&
							(!greenTokens[0].isOutOfHome() || !greenTokens[1].isOutOfHome() || !greenTokens[2].isOutOfHome() || !greenTokens[3].isOutOfHome())) {
						forceSixAfterKill[fourthPlayerIndex] = false;
						killedPlayer = 6;
					}
				}
			}

			// After two sixes in a row this overrides every choice above. Nine times in ten the
			// face is 1 to 5; once in ten it is 1 to 6, so a third six comes up only 1 time in 60.
			if (consecutiveSixes == 2) {
				randomValue = random.nextInt(10);
				killedPlayer = (randomValue == 0 ? random.nextInt(6) : random.nextInt(5)) + 1;
			} else if (killedPlayer == -1) {
				killedPlayer = random.nextInt(6) + 1;
				logMessage("GENERATE BY JAVA RANDOM ::: " + killedPlayer);
			}

			// The chosen face is stored here and read back through getDiceNumber below.
			setCurrentTurn(killedPlayer);
		}

		diceRolled = true;

		// Only seat 300 clears canRoll here; the other seats leave it unchanged.
		if (playerCode == 300) {
			// A six resets the streak. More than 9 non-six rolls in a row sets the roll count to
			// 3, which is at most 4, so the biased branch applies again.
			if (getDiceNumber() == 6) {
				consecutiveRolls[firstPlayerIndex] = 0;
			} else {
				consecutiveRolls[firstPlayerIndex]++;
				if (consecutiveRolls[firstPlayerIndex] > 9) {
					firstPlayerRollCount = 3;
				}
			}

			canRoll = false;
			// The listener is removed so the dice cannot be tapped again while it animates.
			firstPlayerDiceView.setOnClickListener((View.OnClickListener) null);
			firstPlayerDiceView.setBackgroundResource(R.drawable.roll_common_dice);
			diceAnimation2 = (AnimationDrawable) firstPlayerDiceView.getBackground();
			diceAnimation2.start();

			if (!isOnlineGame) {
				// Result handling waits animationDuration ms so the rolling animation shows first.
				// The animation is stopped before onDiceRolled gets the face.
				uiHandler.postDelayed(() -> {
					if (diceAnimation2.isRunning()) {
						diceAnimation2.stop();
					}
					if (firstPlayerDiceView.getAnimation() != null) {
						firstPlayerDiceView.clearAnimation();
					}
					onDiceRolled(300, getDiceNumber());
				}, animationDuration);
			} else {
				// Online, "ILRC" is emitted before the same delayed handling runs.
				EventLogger.emit(new JSONObject(), "ILRC");

				uiHandler.postDelayed(() -> {
					if (diceAnimation2.isRunning()) {
						diceAnimation2.stop();
					}
					if (firstPlayerDiceView.getAnimation() != null) {
						firstPlayerDiceView.clearAnimation();
					}
					onDiceRolled(300, getDiceNumber());
				}, animationDuration);
			}
		} else if (playerCode == 100) {
			if (getDiceNumber() == 6) {
				consecutiveRolls[redSeat] = 0;
			} else {
				consecutiveRolls[redSeat]++;
				if (consecutiveRolls[redSeat] > 9) {
					redRollCount = 3;
				}
			}

			avatarTopLeft.setOnClickListener(null);
			avatarTopLeft.setBackgroundResource(R.drawable.roll_common_dice);
			diceAnimation2 = (AnimationDrawable) avatarTopLeft.getBackground();
			diceAnimation2.start();

			uiHandler.postDelayed(() -> {
				if (diceAnimation2.isRunning()) {
					diceAnimation2.stop();
				}
				if (avatarTopLeft.getAnimation() != null) {
					avatarTopLeft.clearAnimation();
				}
				onDiceRolled(100, getDiceNumber());
			}, animationDuration);
		} else if (playerCode == 200) {
			if (getDiceNumber() == 6) {
				consecutiveRolls[fourthPlayerIndex] = 0;
			} else {
				consecutiveRolls[fourthPlayerIndex]++;
				if (consecutiveRolls[fourthPlayerIndex] > 9) {
					fourthPlayerRollCount = 3;
				}
			}

			avatarTopRight.setOnClickListener(null);
			avatarTopRight.setBackgroundResource(R.drawable.roll_common_dice);
			diceAnimation2 = (AnimationDrawable) avatarTopRight.getBackground();
			diceAnimation2.start();

			uiHandler.postDelayed(() -> {
				if (diceAnimation2.isRunning()) {
					diceAnimation2.stop();
				}
				if (avatarTopRight.getAnimation() != null) {
					avatarTopRight.clearAnimation();
				}
				onDiceRolled(200, getDiceNumber());
			}, animationDuration);
		} else if (playerCode == 400) {
			if (getDiceNumber() == 6) {
				consecutiveRolls[blueSeat] = 0;
			} else {
				consecutiveRolls[blueSeat]++;
				if (consecutiveRolls[blueSeat] > 9) {
					blueRollCount = 3;
				}
			}

			avatarTopLeftSmall.setOnClickListener((View.OnClickListener) null);
			avatarTopLeftSmall.setBackgroundResource(R.drawable.roll_common_dice);
			diceAnimation2 = (AnimationDrawable) avatarTopLeftSmall.getBackground();
			diceAnimation2.start();

			uiHandler.postDelayed(() -> {
				if (diceAnimation2.isRunning()) {
					diceAnimation2.stop();
				}
				if (avatarTopLeftSmall.getAnimation() != null) {
					avatarTopLeftSmall.clearAnimation();
				}
				onDiceRolled(400, getDiceNumber());
			}, animationDuration);
		}
	}

	/**
	 * This runs only online. On a private table, tapping an empty seat opens the room code dialog
	 * while autoStartEnabled is set and the countdown has not stopped, or emits "GFIT" when
	 * autoStartEnabled is off. An occupied seat sends that player's "ui._id" as "MP". Any error,
	 * such as a missing seat entry, is printed and ignored.
	 */
	private void sendMultiplayerChoice(int seatIndex) {
		try {
			if (isOnlineGame) {
				if (gameConfig.tableHolder.getTable().isSeatEmpty(seatIndex) && gameConfig.tableHolder.getTable().isPrivateTable()) {
					logMessage("Invite friends for play in table");

					if (autoStartEnabled) {
						if (!countdownStopped) {
							SoundManager.playButtonClickSound();
							showRoomCodeDialog();
						}
					} else {
						SoundManager.playButtonClickSound();
						EventLogger.emit(new JSONObject(), "GFIT");
					}
				} else {
					SoundManager.playButtonClickSound();
					// This throws if the seat's JSON has no "ui" object or "_id". The outer catch
					// then skips the loader and the emit.
					String s2 = gameConfig.tableHolder.getTable().getPlayers().getJSONObject(seatIndex)
							.getJSONObject("ui").getString("_id");

					JSONObject invite = new JSONObject();
					try {
						invite.put("uid", s2);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					showLoader(getResources().getString(R.string.please_wait));
					EventLogger.emit(invite, "MP");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This ends the turn countdown, re-allows rolling and hides the progress bar. A cancelled
	 * Timer cannot be rescheduled, so the field is nulled for a new one to be created.
	 */
	private void stopRollTimer() {
		canRoll = true;
		undoButton.setOnClickListener((View.OnClickListener) null);
		turnProgressBar.setVisibility(View.INVISIBLE);
		if (turnTimer2 != null) {
			turnTimer2.cancel();
			turnTimer2 = null;
		}
	}

	/**
	 * The counters are zeroed only after the emit call. If building the JSON throws, they keep
	 * their values for a later send.
	 */
	private void sendPointsStats() {
		try {
			JSONObject stats = new JSONObject();
			stats.put("lm", PreferenceManager.getLmPoints());
			stats.put("cm", PreferenceManager.getCmPoints());
			EventLogger.emit(stats, "ILUPT");
			PreferenceManager.setLmPoints(0);
			PreferenceManager.setCmPoints(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wins and losses are reported together and then zeroed, using the same order as the points
	 * report.
	 */
	private void sendWinLossStats() {
		try {
			JSONObject stats = new JSONObject();
			stats.put("lmw", PreferenceManager.getLmWins());
			stats.put("cmw", PreferenceManager.getCmWins());
			stats.put("lml", PreferenceManager.getLmLosses());
			stats.put("cml", PreferenceManager.getCmLosses());
			EventLogger.emit(stats, "ILUWL");
			PreferenceManager.setLmWins(0);
			PreferenceManager.setCmWins(0);
			PreferenceManager.setLmLosses(0);
			PreferenceManager.setCmLosses(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false on any exception, such as a null process list, so sound is then skipped.
	 */
	private boolean isAppInForeground() {
		boolean inBackground = true;
		try {
			ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			// From API 21 the process list is checked for a foreground process that lists this
			// package. Older versions check the package of the top running task.
			if (Build.VERSION.SDK_INT > 20 && activityManager != null) {
				List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
					if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						for (String activeProcess : processInfo.pkgList) {
							if (activeProcess.equals(getPackageName())) {
								inBackground = false;
							}
						}
					}
				}
			} else {
				List<ActivityManager.RunningTaskInfo> tasks = null;
				if (activityManager != null) {
					tasks = activityManager.getRunningTasks(1);
				}
				// tasks.get(0) assumes a non-empty list; an empty one throws and is caught above.
				if (tasks != null && tasks.get(0).topActivity.getPackageName().equals(getPackageName())) {
					inBackground = false;
				} else {
					inBackground = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !inBackground;
	}

	/**
	 * The dice face is kept in turnCounter.
	 */
	private int getDiceNumber() {
		logMessage("AAAAA ::: Dice number : " + turnCounter);
		return turnCounter;
	}

	/**
	 * Seat flags are only set to true here and never cleared. With 2 players, the first and red
	 * seats are used; with 3, first, blue and red; with 4, the fourth seat is added.
	 */
	private void updateSeatVisibility() {
		playerCount = activePlayers.length();

		if (activePlayers.length() > 0) {
			playerActive2[firstPlayerIndex] = true;
		}
		if (activePlayers.length() == 2) {
			playerActive2[redSeat] = true;
		} else {
			if (activePlayers.length() > 1) {
				playerActive2[blueSeat] = true;
			}
			if (activePlayers.length() > 2) {
				playerActive2[redSeat] = true;
			}
			if (activePlayers.length() > 3) {
				playerActive2[fourthPlayerIndex] = true;
			}
		}

		// Animations are cleared before hiding, since a running animation can keep a view drawn.
		if (avatarOne.getAnimation() != null) {
			avatarOne.clearAnimation();
		}
		avatarOne.setVisibility(View.INVISIBLE);

		if (avatarFour.getAnimation() != null) {
			avatarFour.clearAnimation();
		}
		avatarFour.setVisibility(View.INVISIBLE);

		if (avatarSeatThree.getAnimation() != null) {
			avatarSeatThree.clearAnimation();
		}
		avatarSeatThree.setVisibility(View.INVISIBLE);

		if (avatarFive.getAnimation() != null) {
			avatarFive.clearAnimation();
		}
		avatarFive.setVisibility(View.INVISIBLE);

		if (playerActive2[firstPlayerIndex]) {
			firstPlayerPiece1.setVisibility(View.VISIBLE);
			firstPlayerPiece2.setVisibility(View.VISIBLE);
			firstPlayerPiece3.setVisibility(View.VISIBLE);
			firstPlayerPiece4.setVisibility(View.VISIBLE);
		}

		if (playerActive2[fourthPlayerIndex]) {
			fourthPlayerPiece1.setVisibility(View.VISIBLE);
			fourthPlayerPiece2.setVisibility(View.VISIBLE);
			fourthPlayerPiece3.setVisibility(View.VISIBLE);
			fourthPlayerPiece4.setVisibility(View.VISIBLE);
		}

		if (playerActive2[blueSeat]) {
			blueButton1.setVisibility(View.VISIBLE);
			blueButton2.setVisibility(View.VISIBLE);
			blueButton3.setVisibility(View.VISIBLE);
			blueButton4.setVisibility(View.VISIBLE);
		}

		if (playerActive2[redSeat]) {
			redPiece1.setVisibility(View.VISIBLE);
			redPiece2.setVisibility(View.VISIBLE);
			redPiece3.setVisibility(View.VISIBLE);
			redPiece4.setVisibility(View.VISIBLE);
		}
		// All four home-row marker sets are reset to empty for each colour.
		for (int i = 0; i < 4; i++) {
			destRowImagesA[i].setBackgroundResource(R.drawable.destiny_empty);
			blueDestinyMarkers[i].setBackgroundResource(R.drawable.destiny_empty);
			destRowImagesC[i].setBackgroundResource(R.drawable.destiny_empty);
			destRowImagesD[i].setBackgroundResource(R.drawable.destiny_empty);
		}
	}

	/**
	 * Posts to the UI thread, so this can be called from socket or timer threads.
	 */
	private void showLoader(final String txt) {
		try {
			runOnUiThread(() -> {
				logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + txt);
				loadingDialog.showMessage(String.format("%s", txt));
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This overwrites the caller's array. With one or no active seat, or while the countdown has
	 * not stopped, every seat is marked active so nothing is dimmed. The seat at firstPlayerIndex
	 * has no layout to dim here.
	 */
	private void updateSeatAlpha(boolean[] activeSeats) {
		Log.e("PlayingScreenIsto", "setAlphaPlayer: " + Arrays.toString(playerActive2));

		int totalActive = 0;
		for (boolean b : activeSeats) {
			if (b) {
				totalActive++;
			}
		}

		if (totalActive <= 1 || !countdownStopped) {
			Arrays.fill(activeSeats, true);
		}

		Log.e("PlayingScreenIsto", "setAlphaPlayer: " + Arrays.toString(playerActive2) + " / " + Arrays.toString(activeSeats));
		// Inactive seats are drawn at 60% opacity.
		if (activeSeats[fourthPlayerIndex]) {
			boardLayout3.setAlpha(1.0f);
		} else {
			boardLayout3.setAlpha(0.6f);
		}
		if (activeSeats[blueSeat]) {
			boardLayout4.setAlpha(1.0f);
		} else {
			boardLayout4.setAlpha(0.6f);
		}
		if (activeSeats[redSeat]) {
			bottomLayout.setAlpha(1.0f);
		} else {
			bottomLayout.setAlpha(0.6f);
		}
	}

	/**
	 * dispatchEvent(0) runs before parsing, so it happens even for invalid JSON. Only responses
	 * with "flag" false are handled here.
	 */
	private void handleServerResponse(String response) {
		dispatchEvent(0);
		try {
			JSONObject obj = new JSONObject(response);

			if (!obj.getBoolean("flag")) {
				gameConfig.isReady = false;

				// Online with no table yet, the error code and message are stored in gameConfig
				// and the screen closes.
				if (gameConfig.tableHolder.getTable() == null && isOnlineGame) {
					gameConfig.flagS = true;
					gameConfig.indexU = obj.getInt("errorCode");
					gameConfig.versionName = obj.getString("msg");
					releaseResources();
					finish();
					overridePendingTransition(0, android.R.anim.slide_out_right);
				} else if (obj.getInt("errorCode") != 1020) {
					showOkDialog(obj.getString("msg"), "Message");
				}

				// This is in its own try because the table may be null here, and that failure must
				// not skip the steps above.
				try {
					gameConfig.textT = gameConfig.tableHolder.getTable().getTableText();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
