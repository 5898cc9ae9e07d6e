/*
 * Shows one user's profile, built from a JSON payload passed in the launching intent's "data"
 * extra. onCreate reads the profile id, builds and styles the views, creates the message handler,
 * sizes the layout and then fills in the fields. Whether the profile is the signed-in user's own
 * is decided by comparing that id with PreferenceManager.getUid(). That one check controls which
 * buttons appear, how wide some rows are and what the edit/friend button does. Clicks send events
 * through EventLogger, and replies come back as Messages to the static profileHandler, which
 * onResume registers with ConnectionManager. The handler reacts by toggling the loader, refreshing
 * values or opening the avatar, chat and store screens.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.superstarludo.R;
import com.bumptech.glide.Glide;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.ImageLoader;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.SoundManager;

public class Activity_Profile extends BaseActivity implements OnClickListener {
	/**
	 * Shared singleton read all over this screen: fonts, screen size for scaling, the chip count,
	 * avatar URL, the connector's cached store data and the controller's current activity.
	 */
	private AppConfig appSettings = AppConfig.getInstance();
	/**
	 * Static so that code outside this activity can reach it; initHandler replaces it on every
	 * onCreate, and onResume hands it to ConnectionManager as the event handler.
	 */
	public static Handler profileHandler;
	private LoadingDialog loader;
	/**
	 * Id of the profile being shown, taken from "data._id" of the intent payload; every
	 * own-profile check compares it with PreferenceManager.getUid().
	 */
	private String userId;
	ImageView plusIcon, chipsIcon, plusDiamondsIcon, diamondsIcon;
	private TextView userNameText, countryTitle, countryLabel, countryValue, gamesPlayedTitle, gamesPlayedLabel,
			gamesPlayedValue, gamesWonTitle, gamesWonLabel, gamesWonValue, gamesLostTitle, gamesLostLabel,
			gamesLostValue, friendsTitle, friendsLabel, friendsValue, multiplayerText;
	private Button closeButton, magicButton, diamondsButton, messageButton, blockUserButton, editPicButton,
			editNameButton, doneEditNameButton;
	private EditText editNameField;
	private ImageView profilePicView, mapImage, giftImage;
	private LinearLayout blockBuddiesContainer;
	/**
	 * Set from the "isFromTable" extra; on the user's own profile it hides both the edit-name and
	 * edit-picture buttons.
	 */
	private boolean fromTable = false;
	/**
	 * userName and profilePicUrl come from populateProfile and are later passed to the chat
	 * screen; userName is also replaced after a successful name edit.
	 */
	private String userName, spGiftUrl, profilePicUrl;

	private final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Time in elapsedRealtime milliseconds of the last click onClick accepted, used to drop repeat
	 * taps within one second.
	 */
	private long lastClickTime = 0;

	/**
	 * Routes the dialog update through runOnUiThread, so callers on any thread can use it; on the
	 * UI thread the block runs at once. A null message is formatted by "%s" into the text "null".
	 */
	private void showLoader(String message) {
		try {
			runOnUiThread(() -> {
				logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
				loader.showMessage(String.format("%s", message));
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every view this screen touches, applies the bold or regular font and sets text
	 * sizes in pixels scaled from a 720-wide design. It must run before adjustLayout and
	 * populateProfile, which use these fields. Example: on a 1080-wide screen scaleWidth(32) gives
	 * 48 px text.
	 */
	private void initViews() {
		giftImage = findViewById(R.id.ivUserGift);
		TextView titleText = findViewById(R.id.tvTitle);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
		titleText.setTypeface(appSettings.boldFont);
		multiplayerText = findViewById(R.id.tvMultiplayerText);
		multiplayerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		multiplayerText.setTypeface(appSettings.boldFont);

		// Profile Image View
		profilePicView = findViewById(R.id.ivUserProfilePic);
		editPicButton = findViewById(R.id.btnEditProfilePic);
		editPicButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(14));
		editPicButton.setTypeface(appSettings.regularFont, Typeface.BOLD);
		// Bottom padding scales with screen height, not width, unlike the text sizes around it.
		editPicButton.setPadding(0, 0, 0, scaleHeight(8));
		editPicButton.setOnClickListener(this);
		// Edit User Name
		editNameField = findViewById(R.id.etEditname);
		editNameField.setTypeface(appSettings.regularFont);
		editNameButton = findViewById(R.id.btnEditName);
		editNameButton.setOnClickListener(this);
		doneEditNameButton = findViewById(R.id.btnDoneEditName);
		doneEditNameButton.setTypeface(appSettings.boldFont);
		doneEditNameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
		doneEditNameButton.setOnClickListener(this);
		userNameText = findViewById(R.id.tvUserName);
		userNameText.setTypeface(appSettings.boldFont);
		userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		// A TextView only scrolls a marquee while selected, so this lets a long name scroll if the
		// layout sets that ellipsize mode; countryValue does the same below.
		userNameText.setSelected(true);

		magicButton = findViewById(R.id.btnMagic);
		magicButton.setTypeface(appSettings.regularFont);
		magicButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		magicButton.setOnClickListener(this);

		diamondsButton = findViewById(R.id.btnDiamonds);
		diamondsButton.setTypeface(appSettings.regularFont);
		diamondsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		diamondsButton.setOnClickListener(this);

		// These icons get no font or text; adjustLayout sizes them and populateProfile hides the
		// two plus icons on another user's profile.
		plusIcon = findViewById(R.id.ic_plus);
		plusDiamondsIcon = findViewById(R.id.ic_plus_diamonds);
		chipsIcon = findViewById(R.id.ic_chips);
		diamondsIcon = findViewById(R.id.ic_diamonds);

		countryTitle = findViewById(R.id.tvCountryStr);
		countryTitle.setTypeface(appSettings.boldFont);
		countryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		countryLabel = findViewById(R.id.tvCountryColumn);
		countryLabel.setTypeface(appSettings.regularFont);
		countryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		mapImage = findViewById(R.id.ivMap);

		countryValue = findViewById(R.id.tvCountryValue);
		countryValue.setTypeface(appSettings.regularFont);
		countryValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		countryValue.setSelected(true);

		gamesPlayedTitle = findViewById(R.id.tvGamePlayStr);
		gamesPlayedTitle.setTypeface(appSettings.boldFont);
		gamesPlayedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		gamesPlayedLabel = findViewById(R.id.tvGamePlayColumn);
		gamesPlayedLabel.setTypeface(appSettings.regularFont);
		gamesPlayedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		gamesPlayedValue = findViewById(R.id.tvGamePlayValue);
		gamesPlayedValue.setTypeface(appSettings.regularFont);
		gamesPlayedValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		gamesWonTitle = findViewById(R.id.tvGameWonStr);
		gamesWonTitle.setTypeface(appSettings.boldFont);
		gamesWonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		gamesWonLabel = findViewById(R.id.tvGameWonColumn);
		gamesWonLabel.setTypeface(appSettings.regularFont);
		gamesWonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		gamesWonValue = findViewById(R.id.tvGameWonValue);
		gamesWonValue.setTypeface(appSettings.regularFont);
		gamesWonValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		gamesLostTitle = findViewById(R.id.tvGameLostStr);
		gamesLostTitle.setTypeface(appSettings.boldFont);
		gamesLostTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		gamesLostLabel = findViewById(R.id.tvGameLostColumn);
		gamesLostLabel.setTypeface(appSettings.regularFont);
		gamesLostLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		gamesLostValue = findViewById(R.id.tvGameLostValue);
		gamesLostValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		gamesLostValue.setTypeface(appSettings.regularFont);

		friendsTitle = findViewById(R.id.tvFriendsStr);
		friendsTitle.setTypeface(appSettings.boldFont);
		friendsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		friendsLabel = findViewById(R.id.tvFriendsColumn);
		friendsLabel.setTypeface(appSettings.regularFont);
		friendsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		friendsValue = findViewById(R.id.tvFriendsValue);
		friendsValue.setTypeface(appSettings.regularFont);
		friendsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		closeButton = findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);

		// Holds the block and message buttons; populateProfile shows it only on another user's
		// profile.
		blockBuddiesContainer = findViewById(R.id.llBlockAndBuddiesContainer);
		blockUserButton = findViewById(R.id.btnBlockUser);
		blockUserButton.setOnClickListener(this);
		blockUserButton.setTypeface(appSettings.regularFont);
		blockUserButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));

		messageButton = findViewById(R.id.btnMessage);
		messageButton.setOnClickListener(this);
		messageButton.setTypeface(appSettings.regularFont);
		messageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
	}

	/**
	 * Maps a value from a 1280-high design to this screen by multiplying first and then dividing,
	 * so the result is truncated. Example: screenHeight 1920 and value 75 give 144000 / 1280 =
	 * 112.5, truncated to 112.
	 */
	private int scaleHeight(int value) {
		return (appSettings.screenHeight * value) / 1280;
	}

	/**
	 * Same scaling against a 720-wide design; on a 1080-wide screen scaleWidth(28) gives 30240 /
	 * 720 = 42.
	 */
	private int scaleWidth(int value) {
		return (appSettings.screenWidth * value) / 720;
	}

	/**
	 * The Handler is created with the looper of the thread running onCreate, so its callback runs
	 * on the main thread. Each case handles one message code; codes not listed fall through to the
	 * default forwarding branch.
	 */
	private void initHandler() {
		profileHandler = new Handler(msg -> {
			switch (msg.what) {

			// The payload is parsed as JSON and its "message" text shown in the loader; optString
			// yields an empty string when the key is absent, and a parse failure only prints the
			// stack trace.
			case 70:
				try {
					String message = (new JSONObject(msg.obj.toString())).optString("message");
					showLoader(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// Closes the loader; the 0 is passed straight through to
			// LoadingDialog.dismissIfShowing.
			case 71:
				dismissLoader(0);
				break;

			// Closes the loader first, then hands the whole payload string to the avatar selection
			// screen unchanged.
			case 1025: {
				dismissLoader(0);
				Intent gAvatarIntent = new Intent(Activity_Profile.this, Activity_AvatarSelection.class);
				gAvatarIntent.putExtra("data", msg.obj.toString());
				startActivity(gAvatarIntent);
				overridePendingTransition(R.anim.in_from_right, 0);
				break;
			}

			// Redraws the chip button from the shared appSettings.chips value, not from the
			// profile payload.
			case 1063: {
				magicButton.setText(appSettings.formatCount(appSettings.chips));
				break;
			}

			// Same steps as refreshProfilePic: a relative avatar path gets s3Path in front, while
			// anything containing "http" (which includes "https") is used as it is.
			case 10590: {
				String imagePath = appSettings.avatarUrl;
				if (!imagePath.contains("http")) {
					imagePath = game.AppConfig.getInstance().s3Path + imagePath;
				}
				imageLoader.loadImage(Activity_Profile.this, imagePath, profilePicView);
				break;
			}
			// Opens the chat screen with the payload's "data" array plus this profile's name,
			// picture and id. isFromTable is always false here, whatever fromTable holds; if the
			// payload has no "data" array, no screen opens.
			case 1090: {
				try {
					final JSONArray chatArray = (new JSONObject(msg.obj.toString())).getJSONArray("data");
					Intent chatIntent = new Intent(Activity_Profile.this, Activity_Chat.class);
					chatIntent.putExtra("isFromTable", false);
					chatIntent.putExtra("un", userName);
					chatIntent.putExtra("pp", profilePicUrl);
					chatIntent.putExtra("data", chatArray.toString());
					chatIntent.putExtra("uid", userId);
					startActivity(chatIntent);
					overridePendingTransition(R.anim.in_from_right, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// The payload is cached through connector.setChatData before opening the store, so a
			// later tap on magicButton finds non-empty data and opens the store directly instead
			// of sending "CPS" again.
			case 5019: {
				try {
					JSONObject inappChipsData = new JSONObject(msg.obj.toString());
					appSettings.connector.setChatData(inappChipsData);
					Intent magicstoreIntent = new Intent(Activity_Profile.this, Activity_MagicStore.class);
					magicstoreIntent.putExtra("isFromChips", true);
					magicstoreIntent.putExtra("data", inappChipsData.toString());
					startActivity(magicstoreIntent);
					overridePendingTransition(R.anim.in_from_right, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

			// Same pattern for the diamond store: cached with setGameData, which diamondsButton
			// checks before sending "DMS"; no "isFromChips" extra is added here.
			case 1058: {
				try {
					JSONObject inappDiamondsData = new JSONObject(msg.obj.toString());
					appSettings.connector.setGameData(inappDiamondsData);
					Intent magicstoreIntent = new Intent(Activity_Profile.this, Activity_MagicStore.class);
					magicstoreIntent.putExtra("data", inappDiamondsData.toString());
					startActivity(magicstoreIntent);
					overridePendingTransition(R.anim.in_from_right, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 1010: {
				refreshProfilePic();
				break;
			}
			// Messages with any other code go on to whichever game screen handlers exist. Each
			// target gets its own copy because a Message can sit in only one queue, and the
			// original is recycled once this callback returns. With neither handler present the
			// message is dropped.
			default:
				// Pass unhandled messages on to the game screens
				if (PlayingScreen.gameHandler != null || PlayingScreenIsto.animationHandler != null) {
					if (PlayingScreen.gameHandler != null) {
						Message duplicateMessage = new Message();
						duplicateMessage.copyFrom(msg);
						PlayingScreen.gameHandler.sendMessage(duplicateMessage);
					}
					if (PlayingScreenIsto.animationHandler != null) {
						Message duplicateMessage = new Message();
						duplicateMessage.copyFrom(msg);
						PlayingScreenIsto.animationHandler.sendMessage(duplicateMessage);
					}
				}
				break;
			}
			// Returning false lets the Handler also call its own handleMessage, which for a plain
			// Handler does nothing.
			return false;
		});
	}

	/**
	 * Fills the screen from the payload's "data" object. "un", "pp" and counters "hw", "thp" and
	 * "fc" are required and throw if missing; "sp_gift", "cfp", "country", "Chips" and "Diamonds"
	 * fall back to empty or 0. Losses are derived, not read: 50 played ("thp") and 18 won ("hw")
	 * show 32 lost.
	 */
	private void populateProfile(String message) {
		try {
			JSONObject profileObject = new JSONObject(message).getJSONObject("data");
			this.userName = profileObject.getString("un");
			this.profilePicUrl = profileObject.getString("pp");
			this.spGiftUrl = profileObject.has("sp_gift") ? profileObject.getString("sp_gift") : "";
			String mapUrl = profileObject.optString("cfp");
			String countryName = profileObject.optString("country");
			long chips = profileObject.has("Chips") ? profileObject.getLong("Chips") : 0;
			long diamonds = profileObject.has("Diamonds") ? profileObject.getLong("Diamonds") : 0;
			int gamesWon = profileObject.getJSONObject("counters").getInt("hw");
			int totalPlayed = profileObject.getJSONObject("counters").getInt("thp");
			int gamesLost = totalPlayed - gamesWon;
			int friendCount = profileObject.getJSONObject("counters").getInt("fc");
			// The gift image is only made visible here, so with no "sp_gift" it keeps whatever
			// visibility the layout gives it.
			if (!TextUtils.isEmpty(spGiftUrl)) {
				giftImage.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext())
						.load(game.AppConfig.getInstance().s3Path + spGiftUrl)
						.into(giftImage);
			}
			// Own profile: chip and diamond buttons show, the block/message row hides, and
			// editNameButton is the rename button unless one of the two checks below hides it.
			if (userId.contentEquals(PreferenceManager.getUid())) {
				magicButton.setVisibility(View.VISIBLE);
				diamondsButton.setVisibility(View.VISIBLE);
				blockBuddiesContainer.setVisibility(View.GONE);
				editNameButton.setVisibility(View.VISIBLE);

				// A non-empty stored Firebase id hides the rename button; fromTable then hides
				// both edit buttons regardless.
				if (PreferenceManager.getFirebaseId().length() > 0) {
					editNameButton.setVisibility(View.INVISIBLE);
				}

				if (fromTable) {
					editNameButton.setVisibility(View.INVISIBLE);
					editPicButton.setVisibility(View.INVISIBLE);
				}
			} else {
				// Another user's profile: "flags.isBlocked" and "flags._if" are required here too.
				// Both are stored as view tags that onClick reads to pick the event, and
				// editNameButton now acts as the add/remove friend button.
				editPicButton.setVisibility(View.INVISIBLE);
				blockBuddiesContainer.setVisibility(View.VISIBLE);
				plusIcon.setVisibility(View.INVISIBLE);
				plusDiamondsIcon.setVisibility(View.INVISIBLE);
				int blockStatus = profileObject.getJSONObject("flags").getInt("isBlocked");
				int friendStatus = profileObject.getJSONObject("flags").getInt("_if");
				// A blocked user also loses the friend and message buttons, so only unblocking is
				// offered.
				if (blockStatus == 1) {
					blockUserButton.setBackgroundResource(R.drawable.btn_unblocked);
					editNameButton.setVisibility(View.INVISIBLE);
					messageButton.setVisibility(View.INVISIBLE);
				} else {
					blockUserButton.setBackgroundResource(R.drawable.btn_block);
				}
				blockUserButton.setTag(blockStatus);
				if (friendStatus == 1) {
					editNameButton.setBackgroundResource(R.drawable.btn_unfriend);
				} else {
					editNameButton.setBackgroundResource(R.drawable.bg_addfriend);
				}
				editNameButton.setTag(friendStatus);
			}
			userNameText.setText(this.userName);
			countryValue.setText(countryName);
			magicButton.setText(appSettings.formatCount(chips));
			diamondsButton.setText(appSettings.formatCount(diamonds));
			gamesWonValue.setText(appSettings.formatCount(gamesWon));
			gamesPlayedValue.setText(appSettings.formatCount(totalPlayed));
			gamesLostValue.setText(appSettings.formatCount(gamesLost));
			// The friend count is shown as a plain number, without formatCount like the other
			// counters.
			friendsValue.setText(friendCount + "");

			// Uses the profile's own "pp" value; relative paths get s3Path in front, just as for
			// the avatar in refreshProfilePic.
			String imagePath = this.profilePicUrl;
			if (!imagePath.contains("http")) {
				imagePath = game.AppConfig.getInstance().s3Path + imagePath;
			}
			imageLoader.loadImage(Activity_Profile.this, imagePath, profilePicView);
			// The map image uses s3BucketUrl rather than s3Path; with no "cfp" the URL is the
			// bucket prefix alone.
			imageLoader.loadImage(Activity_Profile.this, game.AppConfig.getInstance().s3BucketUrl + mapUrl, mapImage);

		} catch (JSONException e) {
			e.printStackTrace();

			Activity_Profile.this.finish();
			Activity_Profile.this.overridePendingTransition(0, android.R.anim.slide_out_right);
		}
	}

	/**
	 * Sets view sizes and margins in pixels from design values. Most heights keep the design's
	 * aspect ratio by deriving them from the scaled width. It runs in onCreate before the first
	 * layout pass, so edits to the LayoutParams objects take effect when the views are first
	 * measured. Example: title width scaleWidth(368) on a 1080-wide screen is 552, and its height
	 * is 552 * 47 / 368 = 70.
	 */
	@SuppressLint("WrongViewCast")
	private void adjustLayout() {
		LinearLayout.LayoutParams params;

		int baseWidth = 680;
		int baseHeight;

		params = (LinearLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
		params.bottomMargin = scaleHeight(10);
		params.topMargin = scaleHeight(35);

		int frameWidth = scaleWidth(baseWidth);
		LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) findViewById(R.id.frmMainFrame)
				.getLayoutParams();
		lParam.width = frameWidth;

		baseWidth = 368;
		baseHeight = 47;
		int titleWidth = scaleWidth(baseWidth);
		int titleHeight = (titleWidth * baseHeight) / baseWidth;
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) findViewById(R.id.tvTitle)
				.getLayoutParams();
		titleParams.width = titleWidth;
		titleParams.height = titleHeight;
		// The top margin is measured in title heights: with a height of 70 it becomes 100 * 70 /
		// 47 = 148.
		titleParams.topMargin = (100 * titleHeight) / baseHeight;
		LinearLayout.LayoutParams lParam3 = (LinearLayout.LayoutParams) findViewById(R.id.title_underline)
				.getLayoutParams();

		baseHeight = 108;
		// baseHeight is reused as a divisor of 108 here: a 70 px title gives an underline margin
		// of 20 * 70 / 108 = 12.
		lParam3.topMargin = (20 * titleHeight) / baseHeight;

		// Profile Pic Layout
		baseWidth = 127;
		int ProfilePicWidth = scaleWidth(baseWidth);
		FrameLayout.LayoutParams fParam = (FrameLayout.LayoutParams) profilePicView.getLayoutParams();
		fParam.height = ProfilePicWidth;
		fParam.width = ProfilePicWidth;

		baseWidth = 100;
		int giftWidth = scaleWidth(baseWidth);
		FrameLayout.LayoutParams fParamGift = (FrameLayout.LayoutParams) giftImage.getLayoutParams();
		fParamGift.height = giftWidth;
		fParamGift.width = giftWidth;
		// The negative margin pulls the gift image left by half its own width over the picture
		// frame: a 150 px gift gets -75.
		fParamGift.leftMargin = (-50 * giftWidth) / baseWidth;

		baseWidth = 149;
		int frameWidthHeight = scaleWidth(baseWidth);
		LinearLayout.LayoutParams frameParam = (LinearLayout.LayoutParams) findViewById(R.id.frmUserProfile)
				.getLayoutParams();
		frameParam.height = frameWidthHeight;
		frameParam.width = frameWidthHeight;

		baseWidth = 657;
		baseHeight = 171;
		int leftWidth = scaleWidth(baseWidth);
		int leftHeight = (leftWidth * baseHeight) / baseWidth;
		LinearLayout.LayoutParams leftParam = (LinearLayout.LayoutParams) findViewById(R.id.top_linear)
				.getLayoutParams();
		leftParam.width = leftWidth;
		leftParam.height = leftHeight;
		// On a 1080-wide screen leftWidth is 985, height 985 * 171 / 657 = 256 and top margin 20 *
		// 985 / 657 = 29.
		leftParam.topMargin = (20 * leftWidth) / baseWidth;

		baseWidth = 115;
		baseHeight = 35;
		int editpicWidth = scaleWidth(baseWidth);
		int editPicHeight = (editpicWidth * baseHeight) / baseWidth;
		FrameLayout.LayoutParams lParam2 = (FrameLayout.LayoutParams) editPicButton.getLayoutParams();
		lParam2.width = editpicWidth;
		lParam2.height = editPicHeight;
		lParam2.bottomMargin = (10 * editPicHeight) / baseHeight;

		int editNameWidth = scaleWidth(264);
		int editNameHeight = (editNameWidth * 45) / 264;
		FrameLayout.LayoutParams eParam = (FrameLayout.LayoutParams) editNameField.getLayoutParams();
		eParam.width = editNameWidth;
		eParam.height = editNameHeight;
		eParam.leftMargin = scaleWidth(10);

		// Own profile gets a wider name/chips column (304 versus 204 design units) and a smaller
		// 150x74 rename button plus the done button. Other users get a 235x85 friend button
		// instead.
		if (userId.contentEquals(PreferenceManager.getUid())) {
			// Adding margin
			int chipsWidth = scaleWidth(304);
			LinearLayout.LayoutParams cParams = (LinearLayout.LayoutParams) findViewById(R.id.name_chips_linear)
					.getLayoutParams();
			cParams.width = chipsWidth;
			// 10 * chipsWidth / 304 is about scaleWidth(10), kept proportional to the column.
			cParams.leftMargin = (10 * chipsWidth) / 304;

			baseWidth = 150;
			baseHeight = 74;
			int editButtonWidth = scaleWidth(baseWidth);
			lParam2 = (FrameLayout.LayoutParams) editNameButton.getLayoutParams();
			lParam2.topMargin = (5 * editButtonWidth) / baseWidth;
			lParam2.width = editButtonWidth;
			lParam2.height = (editButtonWidth * baseHeight) / baseWidth;

			baseWidth = 150;
			baseHeight = 74;
			int doneEditNameButtonWidth = scaleWidth(baseWidth);
			lParam2 = (FrameLayout.LayoutParams) doneEditNameButton.getLayoutParams();
			lParam2.topMargin = (5 * doneEditNameButtonWidth) / baseWidth;
			lParam2.width = doneEditNameButtonWidth;
			lParam2.height = (doneEditNameButtonWidth * baseHeight) / baseWidth;
		} else {
			// Adding margin
			int chipsWidth = scaleWidth(204);
			LinearLayout.LayoutParams cParams = (LinearLayout.LayoutParams) findViewById(R.id.name_chips_linear)
					.getLayoutParams();
			cParams.width = chipsWidth;
			cParams.leftMargin = (10 * chipsWidth) / 204;

			baseWidth = 235;
			baseHeight = 85;
			int editButtonWidth = scaleWidth(baseWidth);
			lParam2 = (FrameLayout.LayoutParams) editNameButton.getLayoutParams();
			lParam2.topMargin = (5 * editButtonWidth) / baseWidth;
			lParam2.width = editButtonWidth;
			lParam2.height = (editButtonWidth * baseHeight) / baseWidth;
		}

		baseWidth = 20;
		LinearLayout.LayoutParams cParams2 = (LinearLayout.LayoutParams) findViewById(R.id.frmEditButtonCon)
				.getLayoutParams();
		cParams2.leftMargin = scaleWidth(baseWidth);

		// MagicButton and DiamondsButton Button
		baseWidth = 240;
		baseHeight = 60;
		int buttonWidth = scaleWidth(baseWidth);
		int buttonHeight = (buttonWidth * baseHeight) / baseWidth;
		// Only the widths of the chip and diamond buttons are set here; their heights stay as the
		// layout defines them.
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) magicButton.getLayoutParams();
		params1.width = buttonWidth;
		params1 = (FrameLayout.LayoutParams) diamondsButton.getLayoutParams();
		params1.width = buttonWidth;

		// Plus icons
		baseWidth = 62;
		int baseWidth2 = 200;
		int baseHeight2 = 65;
		int plusWidth = scaleWidth(baseWidth);
		int plusHeight = (plusWidth * baseHeight2) / baseWidth2;
		FrameLayout.LayoutParams lParamPlus = (FrameLayout.LayoutParams) plusIcon.getLayoutParams();
		// Both plus icons are square, scaleWidth(62) on each side.
		lParamPlus.height = plusWidth;
		lParamPlus.width = plusWidth;

		lParamPlus = (FrameLayout.LayoutParams) plusDiamondsIcon.getLayoutParams();
		lParamPlus.height = plusWidth;
		lParamPlus.width = plusWidth;

		// Chips Icons
		baseWidth = 42;
		baseHeight2 = 60;
		int chipsWdith = scaleWidth(baseWidth);
		int chipsHeight = (chipsWdith * baseHeight2) / baseWidth2;
		FrameLayout.LayoutParams lParamChips = (FrameLayout.LayoutParams) chipsIcon.getLayoutParams();
		// Chip and diamond icons are square, scaleWidth(42), with the same scaled left inset.
		lParamChips.height = chipsWdith;
		lParamChips.width = chipsWdith;
		lParamChips.leftMargin = scaleWidth(23);

		lParamChips = (FrameLayout.LayoutParams) diamondsIcon.getLayoutParams();
		lParamChips.height = chipsWdith;
		lParamChips.width = chipsWdith;
		lParamChips.leftMargin = scaleWidth(23);

		FrameLayout.LayoutParams userNameTxtParams = (FrameLayout.LayoutParams) userNameText.getLayoutParams();
		userNameTxtParams.leftMargin = scaleWidth(15);
		userNameTxtParams.topMargin = scaleWidth(5);
		userNameTxtParams.width = scaleWidth(190);

		LinearLayout.LayoutParams chipsFrameParams = (LinearLayout.LayoutParams) findViewById(R.id.chips_frame)
				.getLayoutParams();
		// Frame heights follow the icon width: a 63 px icon gives 63 * 85 / 42 = 127 px frames,
		// with top margins of -15 and -45 that pull each frame upward.
		chipsFrameParams.height = (chipsWdith * 85) / 42;
		chipsFrameParams.topMargin = (-10 * chipsWdith) / 42;

		chipsFrameParams = (LinearLayout.LayoutParams) findViewById(R.id.diamonds_frame).getLayoutParams();
		chipsFrameParams.height = (chipsWdith * 85) / 42;
		chipsFrameParams.topMargin = (-30 * chipsWdith) / 42;

		// Main Main layout
		baseWidth = 320;
		int mainLayoutWidth = scaleWidth(baseWidth);
		int mainLayoutHeight = scaleHeight(94);
		int mainLayoutMargin = (20 * mainLayoutWidth) / baseWidth;
		int labelMargin = (65 * mainLayoutWidth) / baseWidth;

		lParam = (LinearLayout.LayoutParams) findViewById(R.id.llCountry).getLayoutParams();
		lParam.height = mainLayoutHeight;
		lParam.topMargin = mainLayoutMargin;

		lParam = (LinearLayout.LayoutParams) findViewById(R.id.llFriendsCounter).getLayoutParams();
		lParam.height = mainLayoutHeight;

		lParam = (LinearLayout.LayoutParams) findViewById(R.id.llGameWon).getLayoutParams();
		lParam.height = mainLayoutHeight;
		lParam.topMargin = mainLayoutMargin;

		lParam = (LinearLayout.LayoutParams) findViewById(R.id.llGameLost).getLayoutParams();
		lParam.height = mainLayoutHeight;
		lParam.topMargin = mainLayoutMargin;

		lParam = (LinearLayout.LayoutParams) findViewById(R.id.llGamePlay).getLayoutParams();
		lParam.height = mainLayoutHeight;
		lParam.topMargin = mainLayoutMargin;

		// Label Left margins
		LinearLayout.LayoutParams column1Params = (LinearLayout.LayoutParams) findViewById(R.id.tvGamePlayStr)
				.getLayoutParams();
		column1Params.leftMargin = labelMargin;

		column1Params = (LinearLayout.LayoutParams) findViewById(R.id.tvCountryStr).getLayoutParams();
		column1Params.leftMargin = labelMargin;

		column1Params = (LinearLayout.LayoutParams) findViewById(R.id.tvGameWonStr).getLayoutParams();
		column1Params.leftMargin = labelMargin;

		column1Params = (LinearLayout.LayoutParams) findViewById(R.id.tvGameLostStr).getLayoutParams();
		column1Params.leftMargin = labelMargin;

		column1Params = (LinearLayout.LayoutParams) findViewById(R.id.tvFriendsStr).getLayoutParams();
		column1Params.leftMargin = labelMargin;

		FrameLayout.LayoutParams column2Params = (FrameLayout.LayoutParams) findViewById(R.id.tvCountryValue)
				.getLayoutParams();
		column2Params.width = scaleWidth(160);

		LinearLayout.LayoutParams mapParams = (LinearLayout.LayoutParams) findViewById(R.id.frmTvCountryHolder)
				.getLayoutParams();
		mapParams.width = scaleWidth(200);
		mapParams.height = scaleHeight(75);

		LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) findViewById(R.id.tvGamePlayValue)
				.getLayoutParams();
		labelParams.height = scaleHeight(75);

		labelParams = (LinearLayout.LayoutParams) findViewById(R.id.tvGameWonValue).getLayoutParams();
		labelParams.height = scaleHeight(75);

		labelParams = (LinearLayout.LayoutParams) findViewById(R.id.tvGameLostValue).getLayoutParams();
		labelParams.height = scaleHeight(75);

		labelParams = (LinearLayout.LayoutParams) findViewById(R.id.tvFriendsValue).getLayoutParams();
		labelParams.height = scaleHeight(75);

		// Square close button, scaleWidth(79), lifted by a width-scaled bottom margin.
		baseWidth = 79;
		int closeWidth = scaleWidth(baseWidth);
		FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		closeButtonParams.height = closeWidth;
		closeButtonParams.width = closeWidth;
		closeButtonParams.bottomMargin = scaleWidth(60);

		LinearLayout.LayoutParams bBlockParams = (LinearLayout.LayoutParams) blockBuddiesContainer.getLayoutParams();
		bBlockParams.bottomMargin = scaleHeight(55);

		baseWidth = 60;
		int arrowWidth = scaleWidth(baseWidth);
		LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) mapImage.getLayoutParams();
		arrowParams.height = arrowWidth;
		arrowParams.width = arrowWidth;
		// The map icon's right margin is a third of its width, e.g. 30 px for a 90 px icon.
		arrowParams.rightMargin = (20 * arrowWidth) / baseWidth;

		baseWidth = 239;
		baseHeight = 74;
		// The block and message buttons share one size, 239x74 scaled by width with the ratio
		// kept.
		int blockWidth = scaleWidth(baseWidth);
		int blockHeight = (blockWidth * baseHeight) / baseWidth;
		LinearLayout.LayoutParams blockParams = (LinearLayout.LayoutParams) blockUserButton.getLayoutParams();
		blockParams.width = blockWidth;
		blockParams.height = blockHeight;

		blockParams = (LinearLayout.LayoutParams) messageButton.getLayoutParams();
		blockParams.width = blockWidth;
		blockParams.height = blockHeight;

		int diamondSmall = scaleWidth(27);
		blockParams = (LinearLayout.LayoutParams) findViewById(R.id.ic_diamond_small).getLayoutParams();
		blockParams.width = diamondSmall;
		blockParams.height = diamondSmall;
		blockParams.leftMargin = scaleWidth(28);
		blockParams.rightMargin = scaleWidth(28);
	}

	/**
	 * Any exception is printed and swallowed; after onDestroy the loader is null, so a late call
	 * only logs a NullPointerException.
	 */
	public void dismissLoader(int mMessagesToDismiss) {
		try {
			loader.dismissIfShowing(mMessagesToDismiss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the picture from the shared appSettings.avatarUrl, not from this profile's "pp". The
	 * handler calls it for message 1010, and it follows the same http check as elsewhere.
	 */
	protected void refreshProfilePic() {
		String imagePath = appSettings.avatarUrl;
		logMessage("ChangePP method image URL : " + imagePath);
		if (!imagePath.contains("http")) {
			imagePath = game.AppConfig.getInstance().s3Path + imagePath;
		}
		imageLoader.loadImage(Activity_Profile.this, imagePath, profilePicView);
	}

	/**
	 * Taps are debounced against the last accepted click, using elapsedRealtime, which is
	 * unaffected by wall-clock changes. Example: accepted at 5000 ms, a tap at 5600 is ignored,
	 * and one at 6100 is accepted because 1100 ≥ 1000. Ignored taps do not move lastClickTime.
	 */
	@Override
	public void onClick(View clickedView) {
		// Check if 1 second has passed since the last click
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return; // Ignore this click
		}
		lastClickTime = SystemClock.elapsedRealtime(); // Update the last click time
		// Sends an empty "AA" event and shows the loader; the loader stays up until the handler
		// receives 71 or 1025, both of which dismiss it.
		if (clickedView == editPicButton) {
			SoundManager.playButtonClickSound();
			JSONObject changePicJSON = new JSONObject();
			// Show Loader
			showLoader(getString(R.string.please_wait));
			EventLogger.sendEvent(changePicJSON, "AA");
		} else if (clickedView == closeButton) {
			SoundManager.playButtonClickSound();
			Activity_Profile.this.finish();
			Activity_Profile.this.overridePendingTransition(0, android.R.anim.slide_out_right);
		} else if (clickedView == blockUserButton) {
			SoundManager.playButtonClickSound();
			// The tag set in populateProfile picks the event: 0 sends "BU", 1 sends "UBU", each
			// with the profile id as "BuId". Either way the screen then closes. Any other tag
			// value does nothing.
			if (((Integer) blockUserButton.getTag()) == 0) {

				JSONObject buddyJSON = new JSONObject();
				try {
					buddyJSON.put("BuId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				EventLogger.sendEvent(buddyJSON, "BU");
				Activity_Profile.this.finish();
				Activity_Profile.this.overridePendingTransition(0, android.R.anim.slide_out_right);

			} else if (((Integer) blockUserButton.getTag()) == 1) {
				JSONObject buddyJSON = new JSONObject();
				try {
					buddyJSON.put("BuId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				EventLogger.sendEvent(buddyJSON, "UBU");
				Activity_Profile.this.finish();
				Activity_Profile.this.overridePendingTransition(0, android.R.anim.slide_out_right);
			}

		} else if (clickedView == editNameButton) {
			SoundManager.playButtonClickSound();
			// On the own profile the button swaps the name label for the edit field, seeds it with
			// the current name, focuses it and forces the soft keyboard open.
			if (userId.contentEquals(PreferenceManager.getUid())) {
				userNameText.setVisibility(View.GONE);
				editNameField.setVisibility(View.VISIBLE);
				editNameField.setText(userName);
				editNameButton.setVisibility(View.GONE);
				doneEditNameButton.setVisibility(View.VISIBLE);
				editNameField.setFocusableInTouchMode(true);
				editNameField.setFocusable(true);
				editNameField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.toggleSoftInputFromWindow(editNameField.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				}
			} else {
				// On another user's profile the friend tag picks the event: 0 sends "AB", 1 sends
				// "RB", then the screen closes.
				if (((Integer) editNameButton.getTag()) == 0) {
					JSONObject buddyJSON = new JSONObject();
					try {
						buddyJSON.put("BuId", userId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					EventLogger.sendEvent(buddyJSON, "AB");
					Activity_Profile.this.finish();
					Activity_Profile.this.overridePendingTransition(0, android.R.anim.slide_out_right);
				} else if (((Integer) editNameButton.getTag()) == 1) {
					JSONObject buddyJSON = new JSONObject();
					try {
						buddyJSON.put("BuId", userId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					EventLogger.sendEvent(buddyJSON, "RB");
					Activity_Profile.this.finish();
					Activity_Profile.this.overridePendingTransition(0, android.R.anim.slide_out_right);
				}
			}
		} else if (clickedView == doneEditNameButton) {
			// The views are restored before the name is checked, so an empty entry shows the old
			// name again along with the toast.
			SoundManager.playButtonClickSound();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(editNameField.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			userNameText.setVisibility(View.VISIBLE);
			editNameField.setVisibility(View.GONE);
			editNameButton.setVisibility(View.VISIBLE);
			doneEditNameButton.setVisibility(View.GONE);
			// Trimming makes an all-space entry count as empty, so no "EN" event is sent for it.
			String name = editNameField.getText().toString().trim();
			if (name.length() < 1) {
				Toast.makeText(getApplicationContext(), "Please enter your name.", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject changeNameJSON = new JSONObject();
				// The stored name and the label change at once, without waiting for any reply to
				// "EN".
				this.userName = name;
				try {
					changeNameJSON.put("un", name);
					changeNameJSON.put("uid", PreferenceManager.getUid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				EventLogger.sendEvent(changeNameJSON, "EN");
				userNameText.setText(name);
			}
		} else if (clickedView == messageButton) {

			// Sends "GCTH" with the profile id as "fu"; the chat screen opens when the handler
			// receives 1090.
			SoundManager.playButtonClickSound();
			JSONObject chatJSON = new JSONObject();
			try {
				chatJSON.put("fu", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			EventLogger.sendEvent(chatJSON, "GCTH");
		} else if (clickedView == magicButton) {
			// Works only on the own profile. If the connector already holds chip store data
			// (cached by case 5019), the store opens directly with it. Otherwise "CPS" is sent and
			// the reply arrives as 5019.
			if (userId.contentEquals(PreferenceManager.getUid())) {
				SoundManager.playButtonClickSound();
				if (appSettings.connector.getChatData().length() > 0) {
					Intent startAnotherActivity = new Intent(Activity_Profile.this, Activity_MagicStore.class);
					startAnotherActivity.putExtra("data", appSettings.connector.getChatData().toString());
					startAnotherActivity.putExtra("isFromChips", true);
					startActivity(startAnotherActivity);
					Activity_Profile.this.overridePendingTransition(R.anim.in_from_right, 0);
				} else {
					JSONObject inappChipsJSON = new JSONObject();
					EventLogger.sendEvent(inappChipsJSON, "CPS");
				}
			}

		} else if (clickedView == diamondsButton) {
			// Diamond counterpart of the chip button: the cached game data opens the store at
			// once, or "DMS" is sent and the reply arrives as 1058.
			if (userId.contentEquals(PreferenceManager.getUid())) {
				SoundManager.playButtonClickSound();
				if (appSettings.connector.getGameData().length() > 0) {
					Intent startAnotherActivity = new Intent(Activity_Profile.this, Activity_MagicStore.class);
					startAnotherActivity.putExtra("data", appSettings.connector.getGameData().toString());
					startActivity(startAnotherActivity);
					Activity_Profile.this.overridePendingTransition(R.anim.in_from_right, 0);
				} else {
					JSONObject inappDiamondsJSON = new JSONObject();
					EventLogger.sendEvent(inappDiamondsJSON, "DMS");
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.appendHistory("ProfileScreen");
		loader = new LoadingDialog(this);
		String message = getIntent().getStringExtra("data");
		// Defaults to false when the launching intent has no "isFromTable" extra.
		this.fromTable = getIntent().getBooleanExtra("isFromTable", false);
		try {
			userId = new JSONObject(message).getJSONObject("data").getString("_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initViews();
		initHandler();
		adjustLayout();
		populateProfile(message);
	}

	@Override
	protected void onDestroy() {
		// The loader is released and nulled, and every pending message or callback on
		// profileHandler is removed so none reaches this screen after destruction.
		super.onDestroy();
		try {
			if (loader != null) {
				loader.dismissAndRelease();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (profileHandler != null) {
			profileHandler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		appSettings.controller.activity = Activity_Profile.this;
		appSettings.controller.context = Activity_Profile.this;
		ConnectionManager.setEventHandler(profileHandler);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_profile;
	}

}
