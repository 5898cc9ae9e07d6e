package com.welritia.ludo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.welritia.superstarludo.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.a0.d;

import dialogs.ExpertPopupDialog;
import dialogs.MessageDialog;
import dialogs.RateUsDialog;
import game.GameResumeStore;
import game.ServerConfig;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConfig;
import utils.BaseActivity;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.SoundManager;

public class Dashboard extends BaseActivity implements View.OnClickListener, d {

	public static Handler mainHandler;

	// rejects surrogate characters (e.g. emoji) in player names
	private static final InputFilter controlCharFilter = (cs, start, end, spanned, dstart, dend) -> {
		for (int i = start; i < end; i++) {
			if (Character.getType(cs.charAt(i)) == Character.SURROGATE)
				return "";
		}
		return null;

	};

	public static boolean maintenanceMode = false;

	private EditText etInputA, etInputB, etInputC, etInput;
	private TextView balanceText;
	private TextView headerText;
	private TextView badgeText;
	private TextView player4Label;

	private FrameLayout flOptionA;
	private FrameLayout bannerContainer;
	private FrameLayout adContainer;
	private FrameLayout flOptionD;

	private ExpertPopupDialog expertPopupDialog;
	private RateUsDialog rateUsDialog;
	private ImageView logoImage;
	private Button btnAction2, btnAction3;

	ImageView friendModeIcon, avatarImage, avatarImage2;

	private TextView betAmountText;
	PowerManager.WakeLock wakeLock;
	private TextView nameText;
	private LoadingDialog adHelper;
	private MessageDialog confirmDialog;

	private Dialog dialogT;
	private RadioGroup playerCountGroup;
	private RadioButton radio2Player;
	private RadioButton radio3Player;
	private RadioButton radio4Player;
	private ServerConfig authManager;
	private Button btnOptionA, btnOptionB;
	private RadioGroup gameTypeGroup;

	private final AppConfig appSettings = AppConfig.getInstance();

	private String appVersion = "";
	private boolean hasLoaded = false;
	private boolean flagState = false;
	private long lastClickTime = 0;

	private Dialog pendingDialog = null;

	private boolean hasLoaded2 = false;

	private RoomListAdapter buddiesAdapter = new RoomListAdapter(new ArrayList<>(), false);


	private void startOnlineGame(boolean isLudoMode) {

		if (maintenanceMode) {
			showAlert(getString(R.string.server_are_under_maintenance_play_offline), getString(R.string.maintenance));
			return;
		}

		// The reachability check calls back asynchronously. The maintenance check above runs
		// first, so no network check is made while maintenance mode is on.
		PreferenceManager.isInternetReachableAsync().onResult(result -> {
			if (result) {

				logMessage("LOADER CASE :::: 1 : " + appSettings.controller.isConnected());

				// already connected socket
				if (appSettings.controller.isConnected()) {
					logMessage("onClick : Multiplayer With Friends : Socket is Connected");

					// Having a player id means this session has already logged in, so it goes
					// straight to room selection unless a room is already joined. Without an id, a
					// login is sent when a Firebase id is stored, and otherwise the player
					// continues as a guest.
					if (appSettings.connector.getPlayerId() != null && appSettings.connector.getPlayerId().length() > 0) {

						if (!appSettings.isInRoom) {
							Intent intent = new Intent(getApplicationContext(), SelectRoom.class);
							intent.putExtra("isLudoMode", isLudoMode);
							startActivityWithSlideIn(intent, false);
						}

					} else {
						appSettings.isPremium = true;
						appSettings.isLoggedIn = false;

						if (PreferenceManager.getFirebaseId().length() > 0) {
							showLoadingMessage(getResources().getString(R.string.please_wait));
							sendLoginRequest(PreferenceManager.getFirebaseId(), PreferenceManager.getUserName(),
									PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(),
									new JSONArray());
						} else {
							continueAsGuest();
						}

					}
				} else {
					logMessage("LOADER CASE :::: 2 : " + authManager.getServerUrl());

					// hasLoaded is set before the connect call, so the connection result can tell
					// that this request came from the dashboard. If the server URL is empty, only
					// the loader is shown and no connect is attempted.
					hasLoaded = true;
					// not connected, so connect the socket

					appSettings.isPremium = true;
					appSettings.isLoggedIn = false;

					if (!TextUtils.isEmpty(ServerConfig.getInstance().getServerUrl())) {
						showLoadingMessage(getResources().getString(R.string.please_wait));
						appSettings.controller.connect();

					} else {
						showLoadingMessage(getResources().getString(R.string.please_wait));
					}
				}

			} else {
				showAlert(getResources().getString(R.string.internet_required),
						getResources().getString(R.string.internet_required_title));
			}
		});
	}

	/**
	 * This offers a choice between resuming a saved local or computer game and starting a new one.
	 * Any confirm dialog already showing is closed first, so only one is ever visible.
	 */
	private void showResumeDialog(String onResume, String onNewGame, boolean isComputerMode, boolean isLudoMode) {

		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.hideDialog();
		}
		confirmDialog = new MessageDialog(this, new DialogCallbacks.DialogListener() {
			@Override
			public void onNewGame() {
				confirmDialog.hideDialog();

				GameResumeStore store = GameResumeStore.getInstance(Dashboard.this, isComputerMode, isLudoMode);
				// Starting a new game clears the saved resume flag first, and then the player
				// setup for the chosen mode opens.
				store.setGameResume(false);

				if (isComputerMode) {
					showComputerPlayerDialog(isLudoMode);
				} else {
					showChoosePlayerDialog(isLudoMode);
				}
			}

			@Override
			public void onResume() {

				confirmDialog.hideDialog();

				SoundManager.playButtonClickSound();

				GameResumeStore store = GameResumeStore.getInstance(Dashboard.this, isComputerMode, isLudoMode);

				try {
					JSONArray playerArray = new JSONArray();

					// Seats are checked in order 0 to 3, and only seats marked as playing are
					// added. Each keeps its fixed id, player1 to player4, so a missing seat leaves
					// a gap in the ids rather than renumbering them.
					if (store.isPlaying(0)) {
						JSONObject player1 = new JSONObject();
						player1.put("un", store.getUsername(0));
						player1.put("_id", "player1");
						playerArray.put(player1);
					}

					if (store.isPlaying(1)) {
						JSONObject player2 = new JSONObject();
						player2.put("un", store.getUsername(1));
						player2.put("_id", "player2");
						playerArray.put(player2);
					}

					if (store.isPlaying(2)) {
						JSONObject player3 = new JSONObject();
						player3.put("un", store.getUsername(2));
						player3.put("_id", "player3");
						playerArray.put(player3);
					}

					if (store.isPlaying(3)) {
						JSONObject player4 = new JSONObject();
						player4.put("un", store.getUsername(3));
						player4.put("_id", "player4");
						playerArray.put(player4);
					}

					logMessage("ON RESUME DATA ::::::::::::::::: " + playerArray.toString());

					Intent intent;
					if (isLudoMode) {
						intent = new Intent(Dashboard.this, PlayingScreen.class);
					} else {
						intent = new Intent(Dashboard.this, PlayingScreenIsto.class);
					}
					// isLocal is always the opposite of the saved computer-mode flag, so a resumed
					// game is either a computer game or a local game, never both.
					intent.putExtra("isComputer", store.isComputerMode());
					intent.putExtra("isLocal", !store.isComputerMode());
					intent.putExtra("data", playerArray.toString());

					startActivityWithSlideIn(intent, false);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		confirmDialog.showDialog();
		// The text is set after showDialog, once the dialog's views exist. The new-game text goes
		// in the first slot and the resume text in the second.
		confirmDialog.setContent(onNewGame, onResume, getString(R.string.yes), null);
	}

	private void showChoosePlayerDialog(boolean isLudo) {

		// The dialog and its views are built and laid out only once and then reused. The code
		// after this block has to run on every call, so that the default names and the listeners
		// are reset, and it depends on the fields set inside the block.
		if (dialogT == null) {
			dialogT = new Dialog(this, R.style.AppTheme);
			dialogT.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogT.setContentView(R.layout.choose_player_popup);
			dialogT.getWindow().getAttributes().windowAnimations = R.style.ActivityDialogAnimation;

			TextView tvDialogTitle = (TextView) dialogT.findViewById(R.id.tvDialogTitle);

			tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
			tvDialogTitle.setTypeface(appSettings.boldFont);
			final int w = scaleWidth(368);
			// Sizes keep the proportions of the design: each height is the scaled width times the
			// design ratio. For example, with scaleWidth(368) = 736, the height is 736 * 67 / 368
			// = 134 and the top margin is 736 * 90 / 368 = 180. Integer division rounds these
			// values down.
			final int h = w * 67 / 368;
			LinearLayout.LayoutParams dialogLayoutParams = (LinearLayout.LayoutParams) tvDialogTitle.getLayoutParams();
			dialogLayoutParams.width = w;
			dialogLayoutParams.height = h;
			dialogLayoutParams.topMargin = w * 90 / 368;

			final int playerLLHeight = scaleWidth(663);
			playerCountGroup = (RadioGroup) dialogT.findViewById(R.id.radioGrpPlayer);
			dialogLayoutParams = (LinearLayout.LayoutParams) playerCountGroup.getLayoutParams();
			dialogLayoutParams.height = playerLLHeight * 85 / 663;
			dialogLayoutParams.topMargin = playerLLHeight * 28 / 663;

			btnOptionB = (Button) dialogT.findViewById(R.id.btnClose);

			int clrPlayerDialogBtnCloseH = scaleWidth(75);
			FrameLayout.LayoutParams clrPlayerDialogBtnClose = (FrameLayout.LayoutParams) btnOptionB
					.getLayoutParams();
			clrPlayerDialogBtnClose.height = clrPlayerDialogBtnCloseH;
			clrPlayerDialogBtnClose.width = clrPlayerDialogBtnCloseH;
			clrPlayerDialogBtnClose.bottomMargin = scaleWidth(720) * 75 / 720;

			radio2Player = (RadioButton) dialogT.findViewById(R.id.btn2player);
			radio3Player = (RadioButton) dialogT.findViewById(R.id.btn3player);
			radio4Player = (RadioButton) dialogT.findViewById(R.id.btn4player);

			flOptionA = (FrameLayout) dialogT.findViewById(R.id.llPlayerOneName);
			bannerContainer = (FrameLayout) dialogT.findViewById(R.id.llPlayerTwoName);
			adContainer = (FrameLayout) dialogT.findViewById(R.id.llPlayerThreeName);
			flOptionD = (FrameLayout) dialogT.findViewById(R.id.llPlayerFourName);
			int radioBtnW = scaleWidth(164);

			RadioGroup.LayoutParams ldBtn2player = (RadioGroup.LayoutParams) radio2Player.getLayoutParams();
			ldBtn2player.width = radioBtnW;

			RadioGroup.LayoutParams ldBtn3player = (RadioGroup.LayoutParams) radio3Player.getLayoutParams();
			ldBtn3player.width = radioBtnW;
			ldBtn3player.leftMargin = radioBtnW * 5 / 164;

			RadioGroup.LayoutParams ldBtn4player = (RadioGroup.LayoutParams) radio4Player.getLayoutParams();
			ldBtn4player.width = radioBtnW;
			ldBtn4player.leftMargin = ldBtn3player.leftMargin;

			radio2Player.setPadding(0, scaleWidth(720) * 14 / 720, 0, 0);
			radio3Player.setPadding(0, scaleWidth(720) * 14 / 720, 0, 0);
			radio4Player.setPadding(0, scaleWidth(720) * 14 / 720, 0, 0);

			radio2Player.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			radio2Player.setTypeface(appSettings.regularFont);
			radio3Player.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			radio3Player.setTypeface(appSettings.regularFont);
			radio4Player.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			radio4Player.setTypeface(appSettings.regularFont);

			int frameLayoutPlayerOneWidth = scaleWidth(505);
			final int frameLayoutPlayerOneHeight = scaleWidth(505) * 85 / 505;

			LinearLayout.LayoutParams flpPlayerOneName = (LinearLayout.LayoutParams) dialogT
					.findViewById(R.id.llPlayerOneName).getLayoutParams();
			flpPlayerOneName.width = frameLayoutPlayerOneWidth;
			flpPlayerOneName.height = frameLayoutPlayerOneHeight;
			flpPlayerOneName.topMargin = scaleWidth(505) * 20 / 505;

			LinearLayout.LayoutParams flpPlayerTwoName = (LinearLayout.LayoutParams) dialogT
					.findViewById(R.id.llPlayerTwoName).getLayoutParams();
			flpPlayerTwoName.width = frameLayoutPlayerOneWidth;
			flpPlayerTwoName.height = frameLayoutPlayerOneHeight;

			flpPlayerTwoName.topMargin = scaleWidth(505) * 20 / 505;

			LinearLayout.LayoutParams flpPlayerThreeName = (LinearLayout.LayoutParams) dialogT
					.findViewById(R.id.llPlayerThreeName).getLayoutParams();
			flpPlayerThreeName.width = frameLayoutPlayerOneWidth;
			flpPlayerThreeName.height = frameLayoutPlayerOneHeight;
			flpPlayerThreeName.topMargin = scaleWidth(505) * 20 / 505;

			LinearLayout.LayoutParams flpPlayerFourName = (LinearLayout.LayoutParams) dialogT
					.findViewById(R.id.llPlayerFourName).getLayoutParams();
			flpPlayerFourName.width = frameLayoutPlayerOneWidth;
			flpPlayerFourName.height = frameLayoutPlayerOneHeight;
			flpPlayerFourName.topMargin = scaleWidth(505) * 20 / 505;

			etInputA = (EditText) dialogT.findViewById(R.id.etPlayer1);
			etInputA.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			etInputA.setTypeface(appSettings.regularFont);
			etInputA.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(8)});
			etInputA.requestFocus();

			etInputB = (EditText) dialogT.findViewById(R.id.etPlayer2);
			etInputB.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			etInputB.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(8)});

			etInputB.setTypeface(appSettings.regularFont);

			etInputC = (EditText) dialogT.findViewById(R.id.etPlayer3);
			etInputC.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			etInputC.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(8)});
			etInputC.setTypeface(appSettings.regularFont);

			etInput = (EditText) dialogT.findViewById(R.id.etPlayer4);
			etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			etInput.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(8)});
			etInput.setTypeface(appSettings.regularFont);

			final int etInputWidth = scaleWidth(353);
			final int etInputLeftMargin = scaleWidth(100);

			FrameLayout.LayoutParams flpEtPlayer1 = (FrameLayout.LayoutParams) etInputA.getLayoutParams();

			flpEtPlayer1.width = etInputWidth;
			flpEtPlayer1.leftMargin = etInputLeftMargin;

			FrameLayout.LayoutParams flpEtPlayer2 = (FrameLayout.LayoutParams) etInputB.getLayoutParams();
			flpEtPlayer2.width = etInputWidth;
			flpEtPlayer2.leftMargin = etInputLeftMargin;

			FrameLayout.LayoutParams flpEtPlayer3 = (FrameLayout.LayoutParams) etInputC.getLayoutParams();
			flpEtPlayer3.width = etInputWidth;
			flpEtPlayer3.leftMargin = etInputLeftMargin;

			FrameLayout.LayoutParams flpEtPlayer4 = (FrameLayout.LayoutParams) etInput.getLayoutParams();
			flpEtPlayer4.width = etInputWidth;
			flpEtPlayer4.leftMargin = etInputLeftMargin;

			int playerPicWH = scaleWidth(57);
			final int playerPicLeftMargin = scaleWidth(27);

			balanceText = (TextView) dialogT.findViewById(R.id.tvPlayer1);
			balanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			balanceText.setTypeface(appSettings.boldFont);

			headerText = (TextView) dialogT.findViewById(R.id.tvPlayer2);
			headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			headerText.setTypeface(appSettings.boldFont);

			badgeText = (TextView) dialogT.findViewById(R.id.tvPlayer3);
			badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			badgeText.setTypeface(appSettings.boldFont);

			player4Label = (TextView) dialogT.findViewById(R.id.tvPlayer4);
			player4Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			player4Label.setTypeface(appSettings.boldFont);

			headerText.setBackgroundResource(R.drawable.ic_heart);

			// Player two's badge follows the two-player choice. This listener is registered before
			// setChecked(true), so that call sets the badge through the listener too.
			radio2Player.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if (isChecked) {
					headerText.setBackgroundResource(R.drawable.ic_heart);
				} else {
					headerText.setBackgroundResource(R.drawable.ic_diamond);
				}
			});

			radio2Player.setChecked(true);

			FrameLayout.LayoutParams ldPic1 = (FrameLayout.LayoutParams) balanceText.getLayoutParams();
			ldPic1.height = playerPicWH;
			ldPic1.width = playerPicWH;
			ldPic1.leftMargin = playerPicLeftMargin;

			FrameLayout.LayoutParams ldPic2 = (FrameLayout.LayoutParams) headerText.getLayoutParams();
			ldPic2.height = playerPicWH;
			ldPic2.width = playerPicWH;
			ldPic2.leftMargin = playerPicLeftMargin;

			FrameLayout.LayoutParams ldPic3 = (FrameLayout.LayoutParams) badgeText.getLayoutParams();
			ldPic3.height = playerPicWH;
			ldPic3.width = playerPicWH;
			ldPic3.leftMargin = playerPicLeftMargin;

			FrameLayout.LayoutParams ldPic4 = (FrameLayout.LayoutParams) player4Label.getLayoutParams();
			ldPic4.height = playerPicWH;
			ldPic4.width = playerPicWH;
			ldPic4.leftMargin = playerPicLeftMargin;

			final int vi1320 = scaleWidth(505);

			flpPlayerFourName = (LinearLayout.LayoutParams) dialogT.findViewById(R.id.bottom_underline)
					.getLayoutParams();
			flpPlayerFourName.topMargin = vi1320 * 34 / 505;
			flpPlayerFourName.bottomMargin = vi1320 * 34 / 505;

			btnOptionA = (Button) dialogT.findViewById(R.id.btnPlayNow);
			int clrplayPlayNow_W2 = scaleWidth(580);
			int clrplayPlayNow_H2 = clrplayPlayNow_W2 * 90 / 580;
			LinearLayout.LayoutParams clrPlayNow2 = (LinearLayout.LayoutParams) btnOptionA.getLayoutParams();
			clrPlayNow2.width = clrplayPlayNow_W2;
			clrPlayNow2.height = clrplayPlayNow_H2;
			btnOptionA.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(35));
			btnOptionA.setTypeface(appSettings.boldFont);

		}

		etInputA.setText(getString(R.string.player1));
		etInputB.setText(getString(R.string.player2));
		etInputC.setText(getString(R.string.player3));
		etInput.setText(getString(R.string.player4));

		// Listeners are attached again on every call. This lets the later lambdas capture the
		// current isLudo value instead of the value from the first time the dialog was built.
		btnOptionB.setOnClickListener(v -> {
			// Taps closer together than 1000 ms on elapsedRealtime are ignored. lastClickTime is
			// shared by the close button and play button, so a tap on one also blocks the other
			// for one second.
			if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
				return;

			}
			lastClickTime = SystemClock.elapsedRealtime();
			SoundManager.playButtonClickSound();
			if (dialogT != null && dialogT.isShowing()) {
				dialogT.dismiss();
			}
		});

		// Each change to the player count resets all four names to their defaults. Rows past the
		// chosen count are set INVISIBLE instead of GONE, so the dialog keeps its height.
		playerCountGroup.setOnCheckedChangeListener((group, checkedId) -> {
			SoundManager.playButtonClickSound();
			etInputA.setText(getString(R.string.player1));
			etInputB.setText(getString(R.string.player2));
			etInputC.setText(getString(R.string.player3));
			etInput.setText(getString(R.string.player4));
			if (checkedId == R.id.btn2player) {
				flOptionA.setVisibility(View.VISIBLE);
				bannerContainer.setVisibility(View.VISIBLE);
				adContainer.setVisibility(View.INVISIBLE);
				flOptionD.setVisibility(View.INVISIBLE);
			} else if (checkedId == R.id.btn3player) {
				flOptionA.setVisibility(View.VISIBLE);
				bannerContainer.setVisibility(View.VISIBLE);
				adContainer.setVisibility(View.VISIBLE);
				flOptionD.setVisibility(View.INVISIBLE);
			} else if (checkedId == R.id.btn4player) {
				flOptionA.setVisibility(View.VISIBLE);
				bannerContainer.setVisibility(View.VISIBLE);
				adContainer.setVisibility(View.VISIBLE);
				flOptionD.setVisibility(View.VISIBLE);
			}
		});

		// A dialog left open by an earlier call is closed before it is set up and shown again
		// below.
		if (dialogT != null && dialogT.isShowing()) {
			dialogT.dismiss();
		}

		btnOptionA.setOnClickListener(v -> {
			if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.toggleSoftInputFromWindow(etInputA.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			}

			SoundManager.playButtonClickSound();

			int selectedId = playerCountGroup.getCheckedRadioButtonId();
			View selectedRadio = playerCountGroup.findViewById(selectedId);
			// The checked button's position in the group plus 2 gives the player count: index 0 is
			// two players, index 1 is three and index 2 is four. This holds only while the radio
			// buttons stay the group's first children, in the order 2, 3, 4.
			int selectedNumber = playerCountGroup.indexOfChild(selectedRadio) + 2;

			logMessage("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + selectedNumber);
			JSONArray dataArray = new JSONArray();

			// Players are added in seat order with ids player1 to player4. The first blank trimmed
			// name stops the launch, and the dialog stays open.
			if (selectedNumber >= 2) {
				String playerOneName = etInputA.getText().toString().trim();
				String playerTwoName = etInputB.getText().toString().trim();

				if (playerOneName.length() > 0 && playerTwoName.length() > 0) {
				} else {
					Toast.makeText(this, "Enter name for all players", Toast.LENGTH_LONG).show();
					return;
				}

				try {
					JSONObject object1 = new JSONObject();
					object1.put("un", playerOneName);
					object1.put("_id", "player1");
					dataArray.put(object1);

					JSONObject object2 = new JSONObject();
					object2.put("un", playerTwoName);
					object2.put("_id", "player2");
					dataArray.put(object2);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (selectedNumber >= 3) {
				String playerThreeName = etInputC.getText().toString().trim();

				if (playerThreeName.length() > 0) {
				} else {
					Toast.makeText(this, "Enter name for all players", Toast.LENGTH_LONG).show();
					return;
				}

				JSONObject object3 = new JSONObject();

				try {
					object3.put("un", playerThreeName);
					object3.put("_id", "player3");
					dataArray.put(object3);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (selectedNumber >= 4) {
				String playerFourName = etInput.getText().toString().trim();

				if (playerFourName.length() > 0) {
				} else {
					Toast.makeText(this, "Enter name for all players", Toast.LENGTH_LONG).show();
					return;
				}

				JSONObject object4 = new JSONObject();

				try {
					object4.put("un", playerFourName);
					object4.put("_id", "player4");
					dataArray.put(object4);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			dialogT.dismiss();

			Answers.getInstance().logCustom(new CustomEvent("Local Mode"));

			showLoadingMessage(getString(R.string.please_wait));

			Intent intent;

			if (isLudo) {
				intent = new Intent(Dashboard.this, PlayingScreen.class);
			} else {
				intent = new Intent(Dashboard.this, PlayingScreenIsto.class);
			}
			intent.putExtra("data", dataArray.toString());
			intent.putExtra("isLocal", true);

			startActivityWithSlideIn(intent, false);

			// The status is sent 800 ms after the game screen starts. mainHandler is static, so it
			// must already be set before this tap.
			mainHandler.postDelayed(() -> sendStatus(0), 800);
		});

		// The window is shown with FLAG_NOT_FOCUSABLE, the activity's system UI visibility is
		// copied onto it, and only then is focus allowed again. If the focus flag were cleared
		// first, the dialog would take focus with its own system UI visibility before the copy is
		// applied.
		if (dialogT != null && !isFinishing() && !dialogT.isShowing()) {
			// show without focus first so the dialog keeps the activity's system UI visibility
			dialogT.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialogT.show();
			dialogT.getWindow().getDecorView()
					.setSystemUiVisibility(Dashboard.this.getWindow().getDecorView().getSystemUiVisibility());
			dialogT.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

	}
}
