package com.welritia.ludo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.superstarludo.R;

import game.AppConfig;
import game.GameResumeStore;
import java.util.ArrayList;
import java.util.Arrays;
import model.LevelState;
import model.PlayerPosition;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseActivity;
import utils.EventLogger;
import utils.PreferenceManager;

public class PlayingScreenIsto extends BaseActivity implements
		View.OnClickListener {

	public static Handler mainHandler;
	private Button redButton1;
	private Button redButton2;
	private Button redButton3;
	private Button redButton4;
	private Button blueButton1;
	private Button blueButton2;
	private Button blueButton3;
	private boolean fourPlayerMode;
	private Button blueButton4;
	private Button b1Piece1;
	private Button b1Piece2;
	private Button b1Piece3;
	private Button b1Piece4;
	private Button a1Piece1;
	private Button a1Piece2;
	private Button a1Piece3;
	private String roomCode;
	private Button a1Piece4;
	private String lastMessage;
	private ArrayList<PlayerPosition> redPath;
	private ArrayList<PlayerPosition> greenPath;
	private ArrayList<PlayerPosition> bluePath;
	private ArrayList<PlayerPosition> yellowPath;
	private int currentTurn;
	private ImageView avatarImage;
	private ImageView avatarImage2;
	private ImageView avatarBottomLeftHalo;
	private AppConfig gameConfig;
	private RelativeLayout greenPanel;
	private CheckBox soundCheckBox;
	private AdapterViewFlipper bannerFlipper;
	private RelativeLayout yellowPanel;
	private RelativeLayout redPanel;
	private RelativeLayout bluePanel;
	private TextView leftTimer;
	GameResumeStore gameEngine;
	private TextView topTimerLeft;
	private TextView topTimerRight;
	private ImageView avatarTopLeftHalo;
	private AnimationDrawable diceAnimation;
	private TextView rightTimer;
	private TextView statusText2;
	private ImageView diceImage;
	private AnimatorSet animatorSet;
	FrameLayout.LayoutParams layoutParams;
	private ObjectAnimator turnAnimator;
	private final LevelState[] redTokens = new LevelState[4];
	private final LevelState[] blueTokens = new LevelState[4];
	private final LevelState[] yellowTokens = new LevelState[4];
	private final LevelState[] greenTokens = new LevelState[4];
	private int redBaseX1 = 498;
	private int redBaseY1 = 148;
	private int redBaseX2 = 498;
	private int redBaseY2 = 72;
	private int redBaseX3 = 576;
	private int redBaseY3 = 72;
	private int redBaseX4 = 576;
	private int redBaseY4 = 148;
	private int greenBaseX1 = 498;
	private int greenBaseY1 = 546;
	private int greenBaseX2 = 498;
	private int greenBaseY2 = 470;
	private int greenBaseX3 = 576;
	private int greenBaseY3 = 470;
	private int greenBaseX4 = 576;
	private int greenBaseY4 = 546;
	private int yellowBaseX2 = 104;
	private int yellowBaseY2 = 470;
	private int yellowBaseX3 = 180;
	private int yellowBaseY3 = 470;
	private int yellowBaseX1 = 104;
	private int yellowBaseY1 = 546;
	private int yellowBaseX4 = 180;
	private int yellowBaseY4 = 546;
	private int blueBaseX2 = 104;
	private int blueBaseY2 = 72;
	private int blueBaseX3 = 180;
	private int blueBaseY3 = 72;
	private int blueBaseX1 = 104;
	private int blueBaseY1 = 150;
	private int blueBaseX4 = 180;
	private int blueBaseY4 = 150;
	private int tokenWidth = 40;
	private int tokenHeight = 70;
	private boolean isOnlineGame = false;
	private boolean isAutoMoveOn = false;
	private int firstPlayerIndex = 0;
	private int fourthPlayerIndex = 0;
	private int redSeat = 0;
	private int blueSeat = 0;
	private boolean canUndo = false;
	private int currentDiceCount = 0;
	private boolean diceRolled = false;
	private boolean[] forceSixAfterKill = new boolean[4];
	private long lastActionTime = 0L;
	private Handler delayHandler3 = new Handler();
	/**
	 * Hides the waiting overlay and the table info frame, then runs hideAnimation on the frame.
	 */
	private Runnable hideAnimRunnable = new Runnable() {
		@Override
		public void run() {
			waitingOverlay.setVisibility(View.GONE);
			tableInfoFrame.setVisibility(View.GONE);
			tableInfoFrame.startAnimation(hideAnimation);
		}
	};
	private boolean isTimerStart = false;

	// Registers the click handlers of the token group (100, 200, 300 or 400) whose turn it is,
	// then highlights, animates or auto-moves its movable tokens.
	public void setupPieceListeners(int turn) {
		// Every listener is cleared first, so only the group whose turn it is reacts to taps. If a
		// listener from the previous turn were left in place, the other colour could move on this
		// roll.
		redButton1.setOnClickListener(null);
		redButton2.setOnClickListener(null);
		redButton3.setOnClickListener(null);
		redButton4.setOnClickListener(null);

		blueButton1.setOnClickListener(null);
		blueButton2.setOnClickListener(null);
		blueButton3.setOnClickListener(null);
		blueButton4.setOnClickListener(null);

		b1Piece1.setOnClickListener(null);
		b1Piece2.setOnClickListener(null);
		b1Piece3.setOnClickListener(null);
		b1Piece4.setOnClickListener(null);

		a1Piece1.setOnClickListener(null);
		a1Piece2.setOnClickListener(null);
		a1Piece3.setOnClickListener(null);
		a1Piece4.setOnClickListener(null);


		if (turn == 100) {
			redButton1.setOnClickListener(v -> {
				// ignore repeated taps within 400 ms
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				// A finished token, or one that canMove rejects for this dice value, ignores the
				// tap and leaves the highlights as they are.
				if (!redTokens[0].isFinished() && redTokens[0].canMove(getDiceNumber())) {
					// The highlight and bounce are cleared before the move, so the other tokens
					// stop offering themselves once one is chosen.
					clearTokenGroup(100);
					if (!redTokens[0].hasStarted()) {
						if (getDiceNumber() == 6) {
							// When a token leaves the yard, the base coordinates are passed as
							// both source and target, and the flag is true. animateTokenMove then
							// works from the yard position rather than from path indexes.
							animateTokenMove(redButton1, redBaseX1, redBaseY1, redPath, true, redBaseX1, redBaseY1, 100);
							// Index 1 of the path is the entry square. The token's own position,
							// the path square's occupant list and, offline, gameEngine are all
							// updated together so they stay in step.
							redTokens[0].setPosition(1);
							redPath.get(1).addPlayer(1);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 0, 1);
							}
						} else {
							// This branch is reached only when canMove accepted a token still in
							// the yard without a 6.
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A moving token advances by exactly the dice value along its own colour's
						// path list. Example: position 20 with a 4 gives nextIndex 24.
						int currentIndex = redTokens[0].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						// The button is reset to the standard token size and snapped to its
						// current square before animating. Stacking on a shared square may have
						// shrunk or offset it.
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redButton1.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						redButton1.setX(redPath.get(currentIndex).getPositionX());
						redButton1.setY(redPath.get(currentIndex).getPositionY());
						// A move that would run past the end of the path changes nothing. The
						// token stays on its current square.
						if (nextIndex < redPath.size()) {
							// The player id leaves the old square before it joins the new one, so
							// a token is never listed on two squares at once.
							redPath.get(currentIndex).removePlayer(1);
							redPath.get(nextIndex).addPlayer(1);
							redTokens[0].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 0, nextIndex);
							}
							// Tokens left behind on the old square are laid out again now that
							// this one has gone.
							arrangeKukriAtSamePlace(100, currentIndex, true);
							animateTokenMove(redButton1, currentIndex, nextIndex, redPath, false, redBaseX1, redBaseY1, 100);
						}
					}

				}
			});

			redButton2.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!redTokens[1].isFinished() && redTokens[1].canMove(getDiceNumber())) {
					clearTokenGroup(100);
					if (!redTokens[1].hasStarted()) {
						if (getDiceNumber() == 6) {
							animateTokenMove(redButton2, redBaseX2, redBaseY2, redPath, true, redBaseX2, redBaseY2, 100);
							redTokens[1].setPosition(1);
							redPath.get(1).addPlayer(2);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 1, 1);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = redTokens[1].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redButton2.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						redButton2.setX(redPath.get(currentIndex).getPositionX());
						redButton2.setY(redPath.get(currentIndex).getPositionY());

						if (nextIndex < redPath.size()) {
							redPath.get(currentIndex).removePlayer(2);
							redPath.get(nextIndex).addPlayer(2);
							redTokens[1].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 1, nextIndex);
							}
							arrangeKukriAtSamePlace(100, currentIndex, true);
							animateTokenMove(redButton2, currentIndex, nextIndex, redPath, false, redBaseX2, redBaseY2, 100);
						}

					}

				}
			});

			redButton3.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!redTokens[2].isFinished() && redTokens[2].canMove(getDiceNumber())) {
					clearTokenGroup(100);
					if (!redTokens[2].hasStarted()) {
						if (getDiceNumber() == 6) {
							animateTokenMove(redButton3, redBaseX3, redBaseY3, redPath, true, redBaseX3, redBaseY3, 100);
							redTokens[2].setPosition(1);
							redPath.get(1).addPlayer(3);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 2, 1);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = redTokens[2].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redButton3.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						redButton3.setX(redPath.get(currentIndex).getPositionX());
						redButton3.setY(redPath.get(currentIndex).getPositionY());

						if (nextIndex < redPath.size()) {
							redPath.get(currentIndex).removePlayer(3);
							redPath.get(nextIndex).addPlayer(3);
							redTokens[2].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 2, nextIndex);
							}
							arrangeKukriAtSamePlace(100, currentIndex, true);
							animateTokenMove(redButton3, currentIndex, nextIndex, redPath, false, redBaseX3, redBaseY3, 100);


						}

					}

				}
			});

			redButton4.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!redTokens[3].isFinished() && redTokens[3].canMove(getDiceNumber())) {
					clearTokenGroup(100);
					if (!redTokens[3].hasStarted()) {
						if (getDiceNumber() == 6) {
							animateTokenMove(redButton4, redBaseX4, redBaseY4, redPath, true, redBaseX4, redBaseY4, 100);
							redTokens[3].setPosition(1);
							redPath.get(1).addPlayer(4);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 3, 1);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = redTokens[3].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) redButton4.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						redButton4.setX(redPath.get(currentIndex).getPositionX());
						redButton4.setY(redPath.get(currentIndex).getPositionY());

						if (nextIndex < redPath.size()) {
							redPath.get(currentIndex).removePlayer(4);
							redPath.get(nextIndex).addPlayer(4);
							redTokens[3].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(2, 3, nextIndex);
							}
							arrangeKukriAtSamePlace(100, currentIndex, true);
							animateTokenMove(redButton4, currentIndex, nextIndex, redPath, false, redBaseX4, redBaseY4, 100);
						}

					}

				}
			});
			// With auto-move on, findRobotChipButton picks the token and taps it. If it returns
			// null, the turn is passed on with the same no-move handling used further down.
			if (isAutoMoveOn) {
				Button button = findRobotChipButton(100);
				logMessage("AAA MOVA KUKRI   :::::::::::::::::::::: " + (button != null ? true : false) + " " + getDiceNumber());

				if (button != null) {
					button.performClick();
				} else {
					// Offline with a handler available, the pass happens after one second.
					// Otherwise it happens at once.
					boolean ff = !isOnlineGame && mainHandler != null;
					if (ff) {
						clearTokenGroup(100);
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							updateDiceTurn(currentTurn, true, true);
						}, 1000L);
					} else {
						clearTokenGroup(100);
						if (!isOnlineGame) {
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						updateDiceTurn(currentTurn, true, true);
					}
				}
			} else {
				// Tokens are collected in button order, so index 0 is always the lowest-numbered
				// movable token of the group.
				ArrayList<LevelState> movableKukri = new ArrayList();

				if (redTokens[0].canMove(getDiceNumber())) {
					movableKukri.add(redTokens[0]);
					// The selection glow is shown only in four-player mode. diceAnimation keeps
					// just the last drawable started.
					if (fourPlayerMode) {
						redButton1.setBackgroundResource(R.drawable.three_selected_anim);
						diceAnimation = (AnimationDrawable) redButton1
								.getBackground();
						diceAnimation.start();
					}
				}
				if (redTokens[1].canMove(getDiceNumber())) {
					movableKukri.add(redTokens[1]);
					if (fourPlayerMode) {
						redButton2.setBackgroundResource(R.drawable.three_selected_anim);
						diceAnimation = (AnimationDrawable) redButton2
								.getBackground();
						diceAnimation.start();
					}
				}
				if (redTokens[2].canMove(getDiceNumber())) {
					movableKukri.add(redTokens[2]);
					if (fourPlayerMode) {
						redButton3.setBackgroundResource(R.drawable.three_selected_anim);
						diceAnimation = (AnimationDrawable) redButton3
								.getBackground();
						diceAnimation.start();
					}
				}
				if (redTokens[3].canMove(getDiceNumber())) {
					movableKukri.add(redTokens[3]);
					if (fourPlayerMode) {
						redButton4.setBackgroundResource(R.drawable.three_selected_anim);
						diceAnimation = (AnimationDrawable) redButton4
								.getBackground();
						diceAnimation.start();
					}
				}
				logMessage("AAA MOVABLE KUKRI => " + movableKukri.toString());
				// With a single legal token the tap is made for the player. Red ids 1–4 match
				// redButton1–4.
				if(movableKukri.size() == 1) {
					if(movableKukri.get(0).getLives() == 1){
						redButton1.post(()->redButton1.performClick());
					}else if(movableKukri.get(0).getLives() == 2){
						redButton2.post(()->redButton2.performClick());
					}else if(movableKukri.get(0).getLives() == 3){
						redButton3.post(()->redButton3.performClick());
					}else if(movableKukri.get(0).getLives() == 4){
						redButton4.post(()->redButton4.performClick());
					}
				} else if(movableKukri.size() > 1 && fourPlayerMode) {

					int position = movableKukri.get(0).getPosition();
					int count = 0;

					for(int i=0; i < movableKukri.size(); i++) {
						if(movableKukri.get(i).getPosition() == position) {
							if(movableKukri.get(i).getPosition() != 0) {
								count++;
							}
						}
					}

					if (movableKukri.size() == count) {
						if (movableKukri.get(0).getLives() == 1) {
							redButton1.post(() -> redButton1.performClick());
						} else if (movableKukri.get(0).getLives() == 2) {
							redButton2.post(() -> redButton2.performClick());
						} else if (movableKukri.get(0).getLives() == 3) {
							redButton3.post(() -> redButton3.performClick());
						} else if (movableKukri.get(0).getLives() == 4) {
							redButton4.post(() -> redButton4.performClick());
						}
					} else {
						if (fourPlayerMode) {

							for (LevelState kukri : movableKukri) {
								TranslateAnimation animation = new TranslateAnimation(
										0, 0,  // from x to x (no horizontal movement)
										0, scaleToScreenWidth(-10)  // upward by a scaled offset
								);
								animation.setDuration(300); // Duration of each bounce
								animation.setInterpolator(new OvershootInterpolator()); // Gives the bounce effect
								animation.setRepeatCount(Animation.INFINITE); // Loop forever
								animation.setRepeatMode(Animation.REVERSE); // Go back after each move
								animation.setFillAfter(false);
								if (kukri.getLives() == 1) {
									redButton1.startAnimation(animation);
								}
								if (kukri.getLives() == 2) {
									redButton2.startAnimation(animation);
								}
								if (kukri.getLives() == 3) {
									redButton3.startAnimation(animation);
								}
								if (kukri.getLives() == 4) {
									redButton4.startAnimation(animation);
								}

							}
						}
					}
				}
				if (movableKukri.size() == 0) {
					boolean flag = !isOnlineGame && mainHandler != null;

					if (flag) {
						clearTokenGroup(100);
						// Red marks its own index, redSeat, when no token can move.
						forceSixAfterKill[redSeat] = true;
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							if (!isOnlineGame) {
								updateDiceTurn(currentTurn, true, true);
							}
						}, 1000L);
					} else {
						clearTokenGroup(100);
						if (!isOnlineGame) {
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						if (!isOnlineGame) {
							updateDiceTurn(currentTurn, true, true);
						}
					}

				} else {
					// The pointing hand is shown at most once, because the pending flag is cleared
					// before it is drawn. It is placed two thirds of the way across redButton1.
					if (fourPlayerMode && PreferenceManager.isRedTokenHintPending()) {
						PreferenceManager.setRedTokenHintPending(false);
						showHandHorizontal(
								(int) (getAbsoluteLeft(redButton1) + (redButton1
										.getWidth() / 1.5f)),
								getAbsoluteTop(redButton1));
					}
				}
			}
		} else if (turn == 300) {

			a1Piece1.setOnClickListener(v -> {

				// Yellow checks the token is movable before the 400 ms tap guard, so a tap on an
				// unmovable token does not reset lastActionTime.
				if (!yellowTokens[0].isFinished() && yellowTokens[0].canMove(getDiceNumber())) {
					logMessage("UNDO DELAY TIME -1 ");

					if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
					lastActionTime = SystemClock.elapsedRealtime();
					// The roll timer is stopped only once a yellow move has actually been
					// accepted.
					stopRollTimer();
					if (!yellowTokens[0].hasStarted()) {
						// Returning here also skips clearTokenGroup(300), so the highlights stay
						// for another choice.
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						yellowTokens[0].setPosition(1);
						yellowPath.get(1).addPlayer(9);
						animateTokenMove(a1Piece1, yellowBaseX1, yellowBaseY1, yellowPath, true, yellowBaseX1, yellowBaseY1, 300);

						// Online, yellow moves are sent through EventLogger rather than stored in
						// gameEngine.
						if (isOnlineGame) {
							JSONObject kData = new JSONObject();
							try {

								ArrayList<Integer> oArray = new ArrayList<>();
								// A capture is reported only when the landing square is visible
								// and holds exactly one player id. The other three colours' paths
								// are searched for that same square object.
								if (yellowPath.get(1).isVisible()
										&& yellowPath.get(1)
										.getPlayers().size() == 1) {
									int index = redPath.indexOf(yellowPath
											.get(1));
									if (index != -1) {
										oArray.addAll(redPath.get(index)
												.getPlayers());
									}

									index = bluePath
											.indexOf(yellowPath
													.get(1));
									if (index != -1) {
										oArray.addAll(bluePath.get(index)
												.getPlayers());
									}

									index = greenPath
											.indexOf(yellowPath
													.get(1));
									if (index != -1) {
										oArray.addAll(greenPath.get(index)
												.getPlayers());
									}

								}
								logMessage("CHECK KILLED KUKRI : ONE 1 => " + oArray.toString());
								// wk is true only when exactly one opposing id was found. In that
								// case okukari and osi name the opposing token's slot and seat.
								// Two or more ids are reported as no capture.
								if (oArray.size() == 1) {
									kData.put("wk", true);
									kData.put("okukari", toPlayerSlot(oArray.get(0)));
									kData.put("osi", getSeatForPosition(oArray.get(0)));
								} else {
									kData.put("wk", false);
								}

								// kukari is the zero-based index of the yellow token that moved: 0
								// to 3 for a1Piece1 to a1Piece4.
								kData.put("kukari", 0);
								EventLogger.logEvent(kData, "ILMUK");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							gameEngine.setPlayerPosition(0, 0, 1);
						}
					} else {
						int currentIndex = yellowTokens[0].getPosition();
						int nextIndex = currentIndex + getDiceNumber();
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) a1Piece1.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						a1Piece1.setX(yellowPath.get(currentIndex).getPositionX());
						a1Piece1.setY(yellowPath.get(currentIndex).getPositionY());

						if (nextIndex < yellowPath.size()) {
							yellowPath.get(currentIndex).removePlayer(9);
							yellowPath.get(nextIndex).addPlayer(9);
							yellowTokens[0].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 0, nextIndex);
							}
							arrangeKukriAtSamePlace(300, currentIndex, true);
							animateTokenMove(a1Piece1, currentIndex, nextIndex, yellowPath, false, yellowBaseX1, yellowBaseY1, 300);

							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									// After an ordinary move the capture check uses the landing
									// square, nextIndex, instead of the entry square.
									if (yellowPath.get(nextIndex).isVisible()
											&& yellowPath.get(nextIndex).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(nextIndex));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 1 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 0);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					clearTokenGroup(300);
				}
			});

			a1Piece2.setOnClickListener(v -> {


				if (!yellowTokens[1].isFinished() && yellowTokens[1].canMove(getDiceNumber())) {
					if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
					lastActionTime = SystemClock.elapsedRealtime();
					stopRollTimer();

					logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 2 ::::: "
							+ yellowTokens[1].isFinished() + " "
							+ !yellowTokens[1].canMove(getDiceNumber()) + " "
							+ yellowTokens[1].toString());


					if (!yellowTokens[1].hasStarted()) {
						if (getDiceNumber() == 6) {
							yellowTokens[1].setPosition(1);
							yellowPath.get(1).addPlayer(10);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 1, 1);
							}
							animateTokenMove(a1Piece2, yellowBaseX2, yellowBaseY2, yellowPath, true, yellowBaseX2, yellowBaseY2, 300);
							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(1).isVisible()
											&& yellowPath.get(1).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(1));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 2 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 1);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							clearTokenGroup(300);

						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = yellowTokens[1].getPosition();
						int nextIndex = currentIndex + getDiceNumber();
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) a1Piece2.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						a1Piece2.setX(yellowPath.get(currentIndex).getPositionX());
						a1Piece2.setY(yellowPath.get(currentIndex).getPositionY());

						if (nextIndex < yellowPath.size()) {
							yellowPath.get(currentIndex).removePlayer(10);
							yellowPath.get(nextIndex).addPlayer(10);
							yellowTokens[1].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 1, nextIndex);
							}
							arrangeKukriAtSamePlace(300, currentIndex, true);
							animateTokenMove(a1Piece2, currentIndex, nextIndex, yellowPath, false, yellowBaseX2, yellowBaseY2, 300);


							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(nextIndex).isVisible()
											&& yellowPath.get(nextIndex).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(nextIndex));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 2 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 1);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							clearTokenGroup(300);
						}
					}
				}
			});

			a1Piece3.setOnClickListener(v -> {
				if (!yellowTokens[2].isFinished() && yellowTokens[2].canMove(getDiceNumber())) {
					if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
					lastActionTime = SystemClock.elapsedRealtime();

					logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 3 ::::: "
							+ yellowTokens[2].isFinished() + " "
							+ !yellowTokens[2].canMove(getDiceNumber()) + " "
							+ yellowTokens[2].toString());
					stopRollTimer();
					if (!yellowTokens[2].hasStarted()) {
						if (getDiceNumber() == 6) {
							yellowTokens[2].setPosition(1);
							yellowPath.get(1).addPlayer(11);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 2, 1);
							}
							animateTokenMove(a1Piece3, yellowBaseX3, yellowBaseY3, yellowPath, true, yellowBaseX3, yellowBaseY3, 300);
							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(1).isVisible()
											&& yellowPath.get(1).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(1));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 3 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 2);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							clearTokenGroup(300);

						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = yellowTokens[2].getPosition();
						int nextIndex = currentIndex + getDiceNumber();
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) a1Piece3.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						a1Piece3.setX(yellowPath.get(currentIndex).getPositionX());
						a1Piece3.setY(yellowPath.get(currentIndex).getPositionY());

						if (nextIndex < yellowPath.size()) {
							yellowPath.get(currentIndex).removePlayer(11);
							yellowPath.get(nextIndex).addPlayer(11);
							yellowTokens[2].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 2, nextIndex);
							}
							arrangeKukriAtSamePlace(300, currentIndex, true);
							animateTokenMove(a1Piece3, currentIndex, nextIndex, yellowPath, false, yellowBaseX3, yellowBaseY3, 300);

							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(nextIndex).isVisible()
											&& yellowPath.get(nextIndex).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(nextIndex));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 3 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 2);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						clearTokenGroup(300);

					}
				}
			});

			a1Piece4.setOnClickListener(v -> {

				if (!yellowTokens[3].isFinished() && yellowTokens[3].canMove(getDiceNumber())) {
					if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
					lastActionTime = SystemClock.elapsedRealtime();

					logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 4 ::::: "
							+ yellowTokens[3].isFinished() + " "
							+ !yellowTokens[3].canMove(getDiceNumber()) + " "
							+ yellowTokens[3].toString());

					stopRollTimer();
					if (!yellowTokens[3].hasStarted()) {
						if (getDiceNumber() == 6) {
							animateTokenMove(a1Piece4, yellowBaseX4, yellowBaseY4, yellowPath, true, yellowBaseX4, yellowBaseY4, 300);
							yellowTokens[3].setPosition(1);
							yellowPath.get(1).addPlayer(12);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 3, 1);
							}
							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(1).isVisible()
											&& yellowPath.get(1).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(1));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(1));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 4 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 3);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							clearTokenGroup(300);

						} else {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						int currentIndex = yellowTokens[3].getPosition();
						int nextIndex = currentIndex + getDiceNumber();
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) a1Piece4.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						a1Piece4.setX(yellowPath.get(currentIndex).getPositionX());
						a1Piece4.setY(yellowPath.get(currentIndex).getPositionY());

						if (nextIndex < yellowPath.size()) {
							yellowPath.get(currentIndex).removePlayer(12);
							yellowPath.get(nextIndex).addPlayer(12);
							yellowTokens[3].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(0, 3, nextIndex);
							}
							arrangeKukriAtSamePlace(300, currentIndex, true);
							animateTokenMove(a1Piece4, currentIndex, nextIndex, yellowPath, false, yellowBaseX4, yellowBaseY4, 300);
							if (isOnlineGame) {
								JSONObject kData = new JSONObject();
								try {

									ArrayList<Integer> oArray = new ArrayList<Integer>();
									if (yellowPath.get(nextIndex).isVisible()
											&& yellowPath.get(nextIndex).getPlayers().size() == 1) {
										int index = redPath.indexOf(yellowPath
												.get(nextIndex));
										if (index != -1) {
											oArray.addAll(redPath.get(index)
													.getPlayers());
										}

										index = bluePath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(bluePath.get(index)
													.getPlayers());
										}

										index = greenPath
												.indexOf(yellowPath
														.get(nextIndex));
										if (index != -1) {
											oArray.addAll(greenPath.get(index)
													.getPlayers());
										}

									}
									logMessage("CHECK KILLED KUKRI : ONE 4 => " + oArray.toString());
									if (oArray.size() == 1) {
										kData.put("wk", true);
										kData.put("okukari", toPlayerSlot(oArray.get(0)));
										kData.put("osi", getSeatForPosition(oArray.get(0)));
									} else {
										kData.put("wk", false);
									}

									kData.put("kukari", 3);
									EventLogger.logEvent(kData, "ILMUK");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						clearTokenGroup(300);

					}
				}
			});

			ArrayList<LevelState> movableKukri = new ArrayList();

			// Each check is wrapped on its own, so an exception from one token's drawable still
			// lets the remaining tokens be checked.
			try {
				if (yellowTokens[0].canMove(getDiceNumber())) {
					movableKukri.add(yellowTokens[0]);

					// Yellow tokens always get the selection glow, whatever the player mode.
					a1Piece1.setBackgroundResource(R.drawable.one_seletced_anim);
					diceAnimation = (AnimationDrawable) a1Piece1
							.getBackground();
					diceAnimation.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			try {
				if (yellowTokens[1].canMove(getDiceNumber())) {
					movableKukri.add(yellowTokens[1]);

					a1Piece2.setBackgroundResource(R.drawable.one_seletced_anim);
					diceAnimation = (AnimationDrawable) a1Piece2
							.getBackground();
					diceAnimation.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (yellowTokens[2].canMove(getDiceNumber())) {
					movableKukri.add(yellowTokens[2]);
					a1Piece3.setBackgroundResource(R.drawable.one_seletced_anim);
					diceAnimation = (AnimationDrawable) a1Piece3
							.getBackground();
					diceAnimation.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (yellowTokens[3].canMove(getDiceNumber())) {
					movableKukri.add(yellowTokens[3]);

					a1Piece4.setBackgroundResource(R.drawable.one_seletced_anim);
					diceAnimation = (AnimationDrawable) a1Piece4
							.getBackground();
					diceAnimation.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			logMessage("UNDO DELAY TIME 0 ::: AAA MOVABLE KUKRI ONE => " + movableKukri.toString());
			// Any auto-click still pending from an earlier yellow turn is dropped here, so only
			// the timer posted below can fire a tap. Two posted taps could otherwise move two
			// tokens for a single roll.
			delayHandler3.removeCallbacksAndMessages(null);
			if (movableKukri.size() == 1) {
				int seconds = 0;
				if (isOnlineGame && canUndo) {
					seconds = gameConfig.undoTime + 1;
				}

				logMessage("UNDO DELAY TIME  " + seconds + " " + movableKukri.size());

				// The automatic tap waits undoTime + 1 seconds only online when undo is allowed,
				// so the undo timer started further down runs out first. Example: with undoTime 3
				// the tap fires after 4000 ms. Offline, or without undo, seconds stays 0 and the
				// tap is posted to run at once.
				delayHandler3.postDelayed(() -> {
					// getLives() is matched against the id each yellow button passes to addPlayer
					// on the path: 9 is a1Piece1, 10 is a1Piece2, 11 is a1Piece3 and 12 is
					// a1Piece4. Any other value taps nothing.
					if (movableKukri.get(0).getLives() == 9) {
						a1Piece1.performClick();
					} else if (movableKukri.get(0).getLives() == 10) {
						a1Piece2.performClick();
					} else if (movableKukri.get(0).getLives() == 11) {
						a1Piece3.performClick();
					} else if (movableKukri.get(0).getLives() == 12) {
						a1Piece4.performClick();
					}
				}, seconds * 1000);


			} else if (movableKukri.size() > 1) {

				// The first movable token's square is the reference. Tokens at position 0 are
				// never counted, so several tokens still in the yard never count as stacked.
				int position1 = movableKukri.get(0).getPosition();
				int count = 0;

				for(int i=0; i < movableKukri.size(); i++) {
					if(movableKukri.get(i).getPosition() == position1) {
						if(movableKukri.get(i).getPosition() != 0) {
							count++;
						}
					}
				}

				logMessage("UNDO DELAY TIME ELSE :: " + movableKukri.size() + " " + count + " " + gameConfig.undoTime);

				// The choice is forced only when every movable token sits on the same non-zero
				// square, because any of them gives the same result. Example: three tokens all on
				// square 14 give count 3, equal to the size, so the first one is tapped for the
				// player.
				if (movableKukri.size() == count) {
					int seconds = 0;
					if (isOnlineGame && canUndo) {
						seconds = gameConfig.undoTime + 1;
					}
					delayHandler3.postDelayed(() -> {
						if (movableKukri.get(0).getLives() == 9) {
							a1Piece1.performClick();
						} else if (movableKukri.get(0).getLives() == 10) {
							a1Piece2.performClick();
						} else if (movableKukri.get(0).getLives() == 11) {
							a1Piece3.performClick();
						} else if (movableKukri.get(0).getLives() == 12) {
							a1Piece4.performClick();
						}
					}, seconds * 1000);
				} else {
					logMessage("_TEST MOVABLE KUKRI  " + movableKukri.toString());
					// When the player has a real choice, each movable token bounces until one is
					// tapped. The animation is started through post so it runs after the current
					// layout pass.
					for (LevelState kukri : movableKukri) {
						TranslateAnimation animation = new TranslateAnimation(
								0, 0,  // from x to x (no horizontal movement)
								0, scaleToScreenWidth(-7)  // upward by a scaled offset
						);
						animation.setDuration(300); // Duration of each bounce
						// Yellow bounces are smaller (-7) with a stronger overshoot (5f) than the
						// other colours, which use -10 with the default overshoot.
						animation.setInterpolator(new OvershootInterpolator(5f)); // Gives the bounce effect
						animation.setRepeatCount(Animation.INFINITE); // Loop forever
						animation.setRepeatMode(Animation.REVERSE); // Go back after each move
						animation.setFillAfter(false);


						if (kukri.getLives() == 9) {
							logMessage("_TEST MOVABLE KUKRI 1 " + movableKukri.toString());
							// Any bounce left from the previous turn is cleared first, so two
							// animations are not stacked on the same button.
							if (a1Piece1.getAnimation() != null) {
								a1Piece1.clearAnimation();
							}
							a1Piece1.post(() -> a1Piece1.startAnimation(animation));
						}
						if (kukri.getLives() == 10) {
							logMessage("_TEST MOVABLE KUKRI 2 " + movableKukri.toString());
							if (a1Piece2.getAnimation() != null) {
								a1Piece2.clearAnimation();
							}
							a1Piece2.post(() -> a1Piece2.startAnimation(animation));
						}
						if (kukri.getLives() == 11) {
							logMessage("_TEST MOVABLE KUKRI 3 " + movableKukri.toString());
							if (a1Piece3.getAnimation() != null) {
								a1Piece3.clearAnimation();
							}
							a1Piece3.post(() -> a1Piece3.startAnimation(animation));
						}
						if (kukri.getLives() == 12) {
							logMessage("_TEST MOVABLE KUKRI 4 " + movableKukri.toString());
							if (a1Piece4.getAnimation() != null) {
								a1Piece4.clearAnimation();
							}
							a1Piece4.post(() -> a1Piece4.startAnimation(animation));
						}
					}

				}
			}
			if (movableKukri.size() == 0) {
				boolean flag = !isOnlineGame && mainHandler != null;

				if (flag) {
					clearTokenGroup(300);

					// Offline with no movable yellow token, the flag for this player's index is
					// set before the turn passes on. Here the index is firstPlayerIndex; red uses
					// redSeat, blue uses blueSeat and green uses fourthPlayerIndex.
					forceSixAfterKill[firstPlayerIndex] = true;
					// The turn is handed on after a one-second pause, so the roll that could not
					// be used stays on screen for a moment.
					mainHandler.postDelayed(() -> {
						if (!isOnlineGame) {
							// Offline, a 6 with no legal move passes setCurrentTurn(1) before the
							// dice turn is updated. The same check appears in every group's
							// no-move path.
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}

						if (!isOnlineGame) {
							updateDiceTurn(currentTurn, true, true);
						}
					}, 1000L);

				} else {
					clearTokenGroup(300);
					if (!isOnlineGame) {
						if (getDiceNumber() == 6) {
							setCurrentTurn(1);
						}
					}

					if (!isOnlineGame) {
						updateDiceTurn(currentTurn, true, true);
					}
				}
			} else {
				// Online or in auto-move mode the general token-move hint is marked as already
				// seen, so it will not appear later.
				if (isOnlineGame || isAutoMoveOn) {
					if (PreferenceManager.isTokenMoveHintPending()) {
						PreferenceManager.setTokenMoveHintPending(false);
					}
				}

				if (fourPlayerMode && PreferenceManager.isYellowTokenHintPending()) {
					PreferenceManager.setYellowTokenHintPending(false);
					showHandHorizontal(
							(int) (getAbsoluteLeft(a1Piece1) + (a1Piece1
									.getWidth() / 1.5f)),
							getAbsoluteTop(a1Piece1));
				}

				// The undo countdown starts only when at least one yellow token can move. Its
				// length matches the delay given to the automatic tap above.
				if (isOnlineGame && canUndo) {
					startUndoTimer(gameConfig.undoTime);
				}

			}
		} else if (turn == 400) {
			blueButton1.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!blueTokens[0].isFinished() && blueTokens[0].canMove(getDiceNumber())) {
					// Unlike yellow, blue and green do not stop the roll timer when a move is
					// made.
					if (!blueTokens[0].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateTokenMove(blueButton1, blueBaseX1, blueBaseY1, bluePath, true, blueBaseX1, blueBaseY1, 400);
						blueTokens[0].setPosition(1);
						bluePath.get(1).addPlayer(13);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(1, 0, 1);
						}
					} else {
						int currentIndex = blueTokens[0].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blueButton1.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						blueButton1.setX(bluePath.get(currentIndex)
								.getPositionX());
						blueButton1.setY(bluePath.get(currentIndex)
								.getPositionY());

						if (nextIndex < bluePath.size()) {
							bluePath.get(currentIndex).removePlayer(13);
							bluePath.get(nextIndex).addPlayer(13);
							blueTokens[0].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(1, 0, nextIndex);
							}
							arrangeKukriAtSamePlace(400, currentIndex, true);
							animateTokenMove(blueButton1, currentIndex, nextIndex, bluePath, false, blueBaseX1, blueBaseY1, 400);

						}
					}
					clearTokenGroup(400);
				}
			});

			blueButton2.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!blueTokens[1].isFinished() && blueTokens[1].canMove(getDiceNumber())) {
					if (!blueTokens[1].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateTokenMove(blueButton2, blueBaseX2, blueBaseY2, bluePath, true, blueBaseX2, blueBaseY2, 400);
						blueTokens[1].setPosition(1);
						bluePath.get(1).addPlayer(14);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(1, 1, 1);
						}
					} else {
						int currentIndex = blueTokens[1].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blueButton2.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						blueButton2.setX(bluePath.get(currentIndex)
								.getPositionX());
						blueButton2.setY(bluePath.get(currentIndex)
								.getPositionY());

						if (nextIndex < bluePath.size()) {
							bluePath.get(currentIndex).removePlayer(14);
							bluePath.get(nextIndex).addPlayer(14);
							blueTokens[1].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(1, 1, nextIndex);
							}
							arrangeKukriAtSamePlace(400, currentIndex, true);
							animateTokenMove(blueButton2, currentIndex, nextIndex, bluePath, false, blueBaseX2, blueBaseY2, 400);
						}
					}
					clearTokenGroup(400);
				}
			});

			blueButton3.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!blueTokens[2].isFinished() && blueTokens[2].canMove(getDiceNumber())) {
					if (!blueTokens[2].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateTokenMove(blueButton3, blueBaseX3, blueBaseY3, bluePath, true, blueBaseX3, blueBaseY3, 400);
						blueTokens[2].setPosition(1);
						bluePath.get(1).addPlayer(15);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(1, 2, 1);
						}
					} else {
						int currentIndex = blueTokens[2].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blueButton3.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						blueButton3.setX(bluePath.get(currentIndex)
								.getPositionX());
						blueButton3.setY(bluePath.get(currentIndex)
								.getPositionY());

						if (nextIndex < bluePath.size()) {
							bluePath.get(currentIndex).removePlayer(15);
							bluePath.get(nextIndex).addPlayer(15);
							blueTokens[2].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(1, 2, nextIndex);
							}
							arrangeKukriAtSamePlace(400, currentIndex, true);
							animateTokenMove(blueButton3, currentIndex, nextIndex, bluePath, false, blueBaseX3, blueBaseY3, 400);
						}
					}
					clearTokenGroup(400);
				}
			});

			blueButton4.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!blueTokens[3].isFinished() && blueTokens[3].canMove(getDiceNumber())) {
					if (!blueTokens[3].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateTokenMove(blueButton4, blueBaseX4, blueBaseY4, bluePath, true, blueBaseX4, blueBaseY4, 400);
						blueTokens[3].setPosition(1);
						bluePath.get(1).addPlayer(16);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(1, 3, 1);
						}
					} else {
						int currentIndex = blueTokens[3].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blueButton4.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						blueButton4.setX(bluePath.get(currentIndex)
								.getPositionX());
						blueButton4.setY(bluePath.get(currentIndex)
								.getPositionY());

						if (nextIndex < bluePath.size()) {
							bluePath.get(currentIndex).removePlayer(16);
							bluePath.get(nextIndex).addPlayer(16);
							blueTokens[3].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(1, 3, nextIndex);
							}
							arrangeKukriAtSamePlace(400, currentIndex, true);
							animateTokenMove(blueButton4, currentIndex, nextIndex, bluePath, false, blueBaseX4, blueBaseY4, 400);
						}
					}
					clearTokenGroup(400);
				}
			});
			if (isAutoMoveOn) {
				Button button = findRobotChipButton(400);
				logMessage("AAA MOVA KUKRI   :::::::::::::::::::::: " + (button != null ? true : false) + " " + getDiceNumber());

				if (button != null) {
					button.performClick();
				} else {
					boolean flag = !isOnlineGame && mainHandler != null;
					if (flag) {
						clearTokenGroup(400);
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							updateDiceTurn(currentTurn, true, true);
						}, 1000L);
					} else {
						clearTokenGroup(400);
						if (!isOnlineGame) {
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						updateDiceTurn(currentTurn, true, true);
					}
				}
			} else {
				ArrayList<LevelState> movableKukri = new ArrayList();
				if (blueTokens[0].canMove(getDiceNumber())) {
					movableKukri.add(blueTokens[0]);
					if (fourPlayerMode) {
						blueButton1
								.setBackgroundResource(R.drawable.two_selected_anim);
						diceAnimation = (AnimationDrawable) blueButton1
								.getBackground();
						diceAnimation.start();
					}
				}

				if (blueTokens[1].canMove(getDiceNumber())) {
					movableKukri.add(blueTokens[1]);

					if (fourPlayerMode) {
						blueButton2
								.setBackgroundResource(R.drawable.two_selected_anim);
						diceAnimation = (AnimationDrawable) blueButton2
								.getBackground();
						diceAnimation.start();
					}
				}

				if (blueTokens[2].canMove(getDiceNumber())) {
					movableKukri.add(blueTokens[2]);
					if (fourPlayerMode) {
						blueButton3
								.setBackgroundResource(R.drawable.two_selected_anim);
						diceAnimation = (AnimationDrawable) blueButton3
								.getBackground();
						diceAnimation.start();
					}
				}
				if (blueTokens[3].canMove(getDiceNumber())) {
					movableKukri.add(blueTokens[3]);
					if (fourPlayerMode) {
						blueButton4
								.setBackgroundResource(R.drawable.two_selected_anim);
						diceAnimation = (AnimationDrawable) blueButton4
								.getBackground();
						diceAnimation.start();
					}
				}

				logMessage("AAA MOVABLE KUKRI TWO => " + movableKukri.toString());
                logMessage("AAA KKARI ARRAY TWO => " + Arrays.toString(blueTokens));


				if(movableKukri.size() == 1) {
					// Blue ids 13–16 match blueButton1–4.
					if(movableKukri.get(0).getLives() == 13){
						blueButton1.post(()->blueButton1.performClick());
					}else if(movableKukri.get(0).getLives() == 14){
						blueButton2.post(()->blueButton2.performClick());
					}else if(movableKukri.get(0).getLives() == 15){
						blueButton3.post(()->blueButton3.performClick());
					}else if(movableKukri.get(0).getLives() == 16){
						blueButton4.post(()->blueButton4.performClick());
					}
				} else if(movableKukri.size() > 1 && fourPlayerMode) {

					int position = movableKukri.get(0).getPosition();
					int count = 0;

					for(int i=0; i < movableKukri.size(); i++) {
						if(movableKukri.get(i).getPosition() == position) {
							if(movableKukri.get(i).getPosition() != 0) {
								count++;
							}
						}
					}

					if (movableKukri.size() == count) {
						if (movableKukri.get(0).getLives() == 13) {
							blueButton1.post(() -> blueButton1.performClick());
						} else if (movableKukri.get(0).getLives() == 14) {
							blueButton2.post(() -> blueButton2.performClick());
						} else if (movableKukri.get(0).getLives() == 15) {
							blueButton3.post(() -> blueButton3.performClick());
						} else if (movableKukri.get(0).getLives() == 16) {
							blueButton4.post(() -> blueButton4.performClick());
						}
					} else {
						if (fourPlayerMode) {

							for (LevelState kukri : movableKukri) {
								TranslateAnimation animation = new TranslateAnimation(
										0, 0,  // from x to x (no horizontal movement)
										0, scaleToScreenWidth(-10)  // upward by a scaled offset
								);
								animation.setDuration(300); // Duration of each bounce
								animation.setInterpolator(new OvershootInterpolator()); // Gives the bounce effect
								animation.setRepeatCount(Animation.INFINITE); // Loop forever
								animation.setRepeatMode(Animation.REVERSE); // Go back after each move
								animation.setFillAfter(false);
								if (kukri.getLives() == 13) {
									blueButton1.startAnimation(animation);
								}
								if (kukri.getLives() == 14) {
									blueButton2.startAnimation(animation);
								}
								if (kukri.getLives() == 15) {
									blueButton3.startAnimation(animation);
								}
								if (kukri.getLives() == 16) {
									blueButton4.startAnimation(animation);
								}

							}
						}
					}
				}
				if (movableKukri.size() == 0) {
					boolean flag = !isOnlineGame && mainHandler != null;

					if (flag) {
						clearTokenGroup(400);

						forceSixAfterKill[blueSeat] = true;
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}

							if (!isOnlineGame) {
								updateDiceTurn(currentTurn, true, true);
							}
						}, 1000L);

					} else {
						clearTokenGroup(400);

						if (!isOnlineGame) {
							// In the immediate pass, blue and green apply the 6 rule only in
							// four-player mode. Red and yellow apply it in any mode.
							if (fourPlayerMode && getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}

						if (!isOnlineGame) {
							updateDiceTurn(currentTurn, true, true);
						}
					}

				} else {
					if (fourPlayerMode) {
						if (PreferenceManager.isBlueTokenHintPending()) {

							PreferenceManager.setBlueTokenHintPending(false);
							showHandHorizontal((int) (getAbsoluteLeft(blueButton1) + (blueButton1.getWidth() / 1.5f)), getAbsoluteTop(blueButton1));
						}
					}
				}
			}
		} else if (turn == 200) {
			b1Piece1.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();

				if (!greenTokens[0].isFinished() && greenTokens[0].canMove(getDiceNumber())) {
					if (!greenTokens[0].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateTokenMove(b1Piece1, greenBaseX1, greenBaseY1, greenPath, true, greenBaseX1, greenBaseY1, 200);
						greenTokens[0].setPosition(1);
						greenPath.get(1).addPlayer(5);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(3, 0, 1);
						}
					} else {
						int currentIndex = greenTokens[0].getPosition();
						int nextIndex = currentIndex + getDiceNumber();


						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b1Piece1.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						b1Piece1.setX(greenPath.get(currentIndex)
								.getPositionX());
						b1Piece1.setY(greenPath.get(currentIndex)
								.getPositionY());
						if (nextIndex < greenPath.size()) {
							greenPath.get(currentIndex).removePlayer(5);
							greenPath.get(nextIndex).addPlayer(5);
							greenTokens[0].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(3, 0, nextIndex);
							}
							arrangeKukriAtSamePlace(200, currentIndex, true);
							animateTokenMove(b1Piece1, currentIndex, nextIndex, greenPath, false, greenBaseX1, greenBaseY1, 200);
						}
					}
					clearTokenGroup(200);
				}
			});

			b1Piece2.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!greenTokens[1].isFinished() && greenTokens[1].canMove(getDiceNumber())) {
					if (!greenTokens[1].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateTokenMove(b1Piece2, greenBaseX2, greenBaseY2, greenPath, true, greenBaseX2, greenBaseY2, 200);
						greenTokens[1].setPosition(1);
						greenPath.get(1).addPlayer(6);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(3, 1, 1);
						}
					} else {
						int currentIndex = greenTokens[1].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b1Piece2.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						b1Piece2.setX(greenPath.get(currentIndex)
								.getPositionX());
						b1Piece2.setY(greenPath.get(currentIndex)
								.getPositionY());
						if (nextIndex < greenPath.size()) {
							greenPath.get(currentIndex).removePlayer(6);
							greenPath.get(nextIndex).addPlayer(6);
							greenTokens[1].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(3, 1, nextIndex);
							}
							arrangeKukriAtSamePlace(200, currentIndex, true);
							animateTokenMove(b1Piece2, currentIndex, nextIndex, greenPath, false, greenBaseX2, greenBaseY2, 200);
						}
					}
					clearTokenGroup(200);
				}
			});

			b1Piece3.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();
				if (!greenTokens[2].isFinished() && greenTokens[2].canMove(getDiceNumber())) {
					if (!greenTokens[2].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateTokenMove(b1Piece3, greenBaseX3, greenBaseY3, greenPath, true, greenBaseX3, greenBaseY3, 200);
						greenTokens[2].setPosition(1);
						greenPath.get(1).addPlayer(7);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(3, 2, 1);
						}
					} else {
						int currentIndex = greenTokens[2].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b1Piece3.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						b1Piece3.setX(greenPath.get(currentIndex)
								.getPositionX());
						b1Piece3.setY(greenPath.get(currentIndex)
								.getPositionY());
						if (nextIndex < greenPath.size()) {
							greenPath.get(currentIndex).removePlayer(7);
							greenPath.get(nextIndex).addPlayer(7);
							greenTokens[2].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(3, 2, nextIndex);
							}
							arrangeKukriAtSamePlace(200, currentIndex, true);
							animateTokenMove(b1Piece3, currentIndex, nextIndex, greenPath, false, greenBaseX3, greenBaseY3, 200);
						}
					}
					clearTokenGroup(200);
				}
			});

			b1Piece4.setOnClickListener(v -> {
				if (SystemClock.elapsedRealtime() - lastActionTime < 400) return;
				lastActionTime = SystemClock.elapsedRealtime();

				if (!greenTokens[3].isFinished() && greenTokens[3].canMove(getDiceNumber())) {
					if (!greenTokens[3].hasStarted()) {
						if (getDiceNumber() != 6) {
							Toast.makeText(getApplicationContext(),
									"You can not move token until you get 6.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						animateTokenMove(b1Piece4, greenBaseX4, greenBaseY4, greenPath, true, greenBaseX4, greenBaseY4, 200);
						greenTokens[3].setPosition(1);
						greenPath.get(1).addPlayer(8);
						if (!isOnlineGame) {
							gameEngine.setPlayerPosition(3, 3, 1);
						}
					} else {
						int currentIndex = greenTokens[3].getPosition();
						int nextIndex = currentIndex + getDiceNumber();

						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) b1Piece4.getLayoutParams();
						layoutParams.width = tokenWidth;
						layoutParams.height = tokenHeight;
						b1Piece4.setX(greenPath.get(currentIndex)
								.getPositionX());
						b1Piece4.setY(greenPath.get(currentIndex)
								.getPositionY());
						if (nextIndex < greenPath.size()) {
							greenPath.get(currentIndex).removePlayer(8);
							greenPath.get(nextIndex).addPlayer(8);
							greenTokens[3].setPosition(nextIndex);
							if (!isOnlineGame) {
								gameEngine.setPlayerPosition(3, 3, nextIndex);
							}
							arrangeKukriAtSamePlace(200, currentIndex, true);
							animateTokenMove(b1Piece4, currentIndex, nextIndex, greenPath, false, greenBaseX4, greenBaseY4, 200);
						}
					}
					clearTokenGroup(200);
				}
			});

			if (isAutoMoveOn) {
				Button button = findRobotChipButton(200);
				logMessage("AAA MOVA KUKRI   :::::::::::::::::::::: " + (button != null ? true : false) + " " + getDiceNumber());

				if (button != null) {
					button.performClick();
				} else {
					boolean ff = !isOnlineGame && mainHandler != null;
					if (ff) {
						clearTokenGroup(200);
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							updateDiceTurn(currentTurn, true, true);
						}, 1000L);
					} else {
						clearTokenGroup(200);
						if (!isOnlineGame) {
							if (getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						updateDiceTurn(currentTurn, true, true);
					}
				}
			} else {
				ArrayList<LevelState> movableKukri = new ArrayList();

				if (greenTokens[0].canMove(getDiceNumber())) {
					movableKukri.add(greenTokens[0]);
					if (fourPlayerMode) {
						b1Piece1.setBackgroundResource(R.drawable.four_selected_anim);
						diceAnimation = (AnimationDrawable) b1Piece1
								.getBackground();
						diceAnimation.start();
					}
				}
				if (greenTokens[1].canMove(getDiceNumber())) {
					movableKukri.add(greenTokens[1]);
					if (fourPlayerMode) {
						b1Piece2.setBackgroundResource(R.drawable.four_selected_anim);
						diceAnimation = (AnimationDrawable) b1Piece2
								.getBackground();
						diceAnimation.start();
					}
				}
				if (greenTokens[2].canMove(getDiceNumber())) {
					movableKukri.add(greenTokens[2]);
					if (fourPlayerMode) {
						b1Piece3.setBackgroundResource(R.drawable.four_selected_anim);
						diceAnimation = (AnimationDrawable) b1Piece3
								.getBackground();
						diceAnimation.start();
					}
				}
				if (greenTokens[3].canMove(getDiceNumber())) {
					movableKukri.add(greenTokens[3]);
					if (fourPlayerMode) {
						b1Piece4.setBackgroundResource(R.drawable.four_selected_anim);
						diceAnimation = (AnimationDrawable) b1Piece4
								.getBackground();
						diceAnimation.start();
					}
				}
				logMessage("AAA MOVABLE KUKRI ONE => " + movableKukri.toString());
				if(movableKukri.size() == 1) {
					// Green ids 5–8 match b1Piece1–4.
					if(movableKukri.get(0).getLives() == 5){
						b1Piece1.post(()->b1Piece1.performClick());
					}else if(movableKukri.get(0).getLives() == 6){
						b1Piece2.post(()->b1Piece2.performClick());
					}else if(movableKukri.get(0).getLives() == 7){
						b1Piece3.post(()->b1Piece3.performClick());
					}else if(movableKukri.get(0).getLives() == 8){
						b1Piece4.post(()->b1Piece4.performClick());
					}
				} else if(movableKukri.size() > 1 && fourPlayerMode) {

					int position = movableKukri.get(0).getPosition();
					int count = 0;

					for(int i=0; i < movableKukri.size(); i++) {
						if(movableKukri.get(i).getPosition() == position) {
							if(movableKukri.get(i).getPosition() != 0) {
								count++;
							}
						}
					}

					if (movableKukri.size() == count) {
						if (movableKukri.get(0).getLives() == 5) {
							b1Piece1.post(() -> b1Piece1.performClick());
						} else if (movableKukri.get(0).getLives() == 6) {
							b1Piece2.post(() -> b1Piece2.performClick());
						} else if (movableKukri.get(0).getLives() == 7) {
							b1Piece3.post(() -> b1Piece3.performClick());
						} else if (movableKukri.get(0).getLives() == 8) {
							b1Piece4.post(() -> b1Piece4.performClick());
						}
					} else {
						if (fourPlayerMode) {

							for (LevelState kukri : movableKukri) {
								TranslateAnimation animation = new TranslateAnimation(
										0, 0,  // from x to x (no horizontal movement)
										0, scaleToScreenWidth(-10)  // upward by a scaled offset
								);
								animation.setDuration(300); // Duration of each bounce
								animation.setInterpolator(new OvershootInterpolator()); // Gives the bounce effect
								animation.setRepeatCount(Animation.INFINITE); // Loop forever
								animation.setRepeatMode(Animation.REVERSE); // Go back after each move
								animation.setFillAfter(false);
								if (kukri.getLives() == 5) {
									b1Piece1.startAnimation(animation);
								}
								if (kukri.getLives() == 6) {
									b1Piece2.startAnimation(animation);
								}
								if (kukri.getLives() == 7) {
									b1Piece3.startAnimation(animation);
								}
								if (kukri.getLives() == 8) {
									b1Piece4.startAnimation(animation);
								}

							}
						}
					}
				}

				if (movableKukri.size() == 0) {
					boolean ff = !isOnlineGame && mainHandler != null;

					if (ff) {
						clearTokenGroup(200);
						forceSixAfterKill[fourthPlayerIndex] = true;
						mainHandler.postDelayed(() -> {
							if (!isOnlineGame) {
								if (getDiceNumber() == 6) {
									setCurrentTurn(1);
								}
							}
							if (!isOnlineGame) {
								updateDiceTurn(currentTurn, true, true);
							}
						}, 1000L);
					} else {
						clearTokenGroup(200);
						if (!isOnlineGame) {
							if (fourPlayerMode && getDiceNumber() == 6) {
								setCurrentTurn(1);
							}
						}
						if (!isOnlineGame) {
							updateDiceTurn(currentTurn, true, true);
						}
					}

				} else {
					if (fourPlayerMode) {
						if (PreferenceManager.isGreenTokenHintPending()) {
							PreferenceManager.setGreenTokenHintPending(false);
							// Before the diagonal hand hint for green, the dice image is flipped
							// with setRotationY(180). The hand is drawn up and to the left of
							// b1Piece1.
							diceImage.setRotationY(180);
							showHandDiagonal(
									getAbsoluteLeft(b1Piece1) - scaleToScreenWidth2(90),
									getAbsoluteTop(b1Piece1) - scaleToScreenWidth(50));
						}
					}
				}
			}
		}

	}
}
