/*
 * Runs the multiplayer sign-in screen, which offers a guest login or a Facebook login and then
 * moves on once the server replies. Both paths end in RequestSender.send with an "SP" request
 * whose "ult" field is "guest" or "FB". The Facebook path first runs the SDK login and a Graph
 * "me" request, then calls sendLoginRequest. onResume registers the static messageHandler with
 * ConnectionManager and points the shared controller at this activity. A 1003 message is forwarded
 * to Dashboard.mainHandler, then opens SelectRoom or closes the screen according to the intent
 * flags read in onCreate.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.superstarludo.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import dialogs.MessageDialog;

import listeners.DialogListener;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.RequestSender;
import utils.SoundManager;

public class MultiplayerLoginActivity extends BaseActivity implements OnClickListener {

	private LinearLayout loginButtonContainer;
	private RelativeLayout progressContainer;
	private Button closeButton, facebookLoginButton, guestLoginButton;
	private ImageView loginSliderImage;
	private TextView chipsAmountText;
	/**
	 * Static so ConnectionManager can be given it from onResume; onDestroy sets it to null and
	 * onResume rebuilds it when missing.
	 */
	public static Handler  messageHandler;
	private MessageDialog multiLoginDialog;
	private LoadingDialog loader;
	private CallbackManager callbackManager;
	/**
	 * Stepped by the timer in showProgress from 0 to 99 and wrapped back to 0, then multiplied by
	 * 100, so the slider image level runs 0 to 9900.
	 */
	private int progressLevel;
	private Timer progressTimer;

	private AppConfig appState=AppConfig.getInstance();
	/**
	 * Read from the launching intent in onCreate and used only when a 1003 reply arrives, to pick
	 * the next screen; both are cleared when the multiple-login dialog is shown.
	 */
	private boolean fromMultiplayerFriends = false, fromMultiplayerGlobal = false;
	private boolean showSwitchDialog = false;
	/**
	 * Shared by every button in onClick, so two taps on any buttons less than 1000 ms apart count
	 * as one.
	 */
	private long lastClickTime = 0;

	@SuppressLint("WrongViewCast")
	private void adjustLayout() {

		LinearLayout.LayoutParams initFbChipsParams = (LinearLayout.LayoutParams)findViewById(R.id.llFbChipsContainer).getLayoutParams();
		initFbChipsParams.topMargin = scaleWidth(40);

		int ivChipsSize = scaleWidth(30);
		LinearLayout.LayoutParams ivChipsParams = (LinearLayout.LayoutParams)findViewById(R.id.ivChips).getLayoutParams();
		ivChipsParams.height = ivChipsSize;
		ivChipsParams.width = ivChipsSize;
		// Margins are fractions of the icon size, e.g. a 45 px icon gets 15 px on the left and 6
		// px on the right.
		ivChipsParams.leftMargin = ivChipsSize*10/30;
		ivChipsParams.rightMargin = ivChipsSize*4/30;

		int logoWidth = scaleWidth(490);
		int logoHeight = logoWidth*325/490;
		LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams)findViewById(R.id.ivLUDOlogo).getLayoutParams();
		logoParams.width = logoWidth;
		logoParams.height = logoHeight;
		logoParams.bottomMargin = logoHeight*80/325;

		int facebookButtonWidth = scaleWidth(500);
		int facebookButtonHeight = facebookButtonWidth*110/500;
		LinearLayout.LayoutParams facebookButtonParams = (LinearLayout.LayoutParams)findViewById(R.id.btnFacebookLogin).getLayoutParams();
		facebookButtonParams.width = facebookButtonWidth;
		facebookButtonParams.height = facebookButtonHeight;
		facebookButtonParams.topMargin = facebookButtonHeight*4/100;

		LinearLayout.LayoutParams orTextParams = (LinearLayout.LayoutParams)findViewById(R.id.tvORtext).getLayoutParams();
		orTextParams.topMargin = facebookButtonHeight*30/100;
		orTextParams.width = scaleWidth(87);
		// Scales the full 720 first and then takes 60/720 of it; on a 1920 px high screen that is
		// 1920*720/1280 = 1080, then 1080*60/720 = 90 px.
		orTextParams.height = scaleHeight(720)*60/720;

		int guestButtonWidth = scaleWidth(400);
		int guestButtonHeight = guestButtonWidth*90/400;
		LinearLayout.LayoutParams guestButtonParams = (LinearLayout.LayoutParams)findViewById(R.id.btnGuestLogin).getLayoutParams();
		guestButtonParams.width = guestButtonWidth;
		guestButtonParams.height = guestButtonHeight;
		guestButtonParams.topMargin = guestButtonHeight*30/90;

		int closeButtonHeight = scaleWidth(83);
		int closeButtonWidth = scaleWidth(75);
		FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams)findViewById(R.id.btnClose).getLayoutParams();
		closeButtonParams.width = closeButtonWidth;
		closeButtonParams.height = closeButtonHeight;
		// The bottom margin is 125 percent of the close button width, e.g. 100 px for an 80 px
		// wide button.
		closeButtonParams.bottomMargin = closeButtonWidth*100/80;



		FrameLayout.LayoutParams versionParams = (FrameLayout.LayoutParams)findViewById(R.id.version_img).getLayoutParams();
		versionParams.width = scaleWidth(323);
		versionParams.height = scaleWidth(720)*76/720;

		FrameLayout.LayoutParams versionTextParams = (FrameLayout.LayoutParams)findViewById(R.id.version_text).getLayoutParams();
		versionTextParams.topMargin = scaleWidth(720)*8/720;

		setVersionText();


	}

	private void showLoader(String str){
		try{
			// Posted with runOnUiThread so callers that are off the main thread can also use it.
			runOnUiThread(() -> {
				logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + str);
				loader.showMessage(String.format("%s", str));
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the login buttons for the animated slider; the close button is removed too, so the
	 * screen cannot be dismissed while a login is pending. The timer starts after 200 ms and ticks
	 * every 70 ms until onDestroy cancels it.
	 */
	private void showProgress(){
		progressContainer.setVisibility(ViewGroup.VISIBLE);
		loginButtonContainer.setVisibility(ViewGroup.INVISIBLE);
		closeButton.setVisibility(ViewGroup.GONE);
		loginSliderImage.bringToFront();
		loginSliderImage.setVisibility(View.VISIBLE);
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				progressLevel++;
				if(progressLevel == 100)
					progressLevel = 0;
				// TimerTask runs on the timer's own thread, so the view update has to be posted to
				// the UI thread.
				runOnUiThread(() -> loginSliderImage.setImageLevel(progressLevel*100));
			}
		}, 200, 70);
	}

	/**
	 * Does nothing while appState.signInBlocked is set. The guest request carries only the login
	 * type.
	 */
	private void guestLogin(){
		if(!appState.signInBlocked){
			// The device id is worked out only once; after it is stored, later guest logins reuse
			// it.
			if(PreferenceManager.getMacId() == null || PreferenceManager.getMacId().length() <= 0)
				loadDeviceSerial();
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("ult", "guest");
				RequestSender.send(reqObj, "SP");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews(){
		closeButton=(Button)findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);

		TextView loginInfoText=(TextView)findViewById(R.id.tvLoginInfo);
		loginInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		loginInfoText.setTypeface(appState.boldFont);
		progressContainer=(RelativeLayout)findViewById(R.id.relProgressContainer);
		loginButtonContainer=(LinearLayout)findViewById(R.id.llLoginButtonContainer);
		guestLoginButton=(Button)findViewById(R.id.btnGuestLogin);
		guestLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(38));
		guestLoginButton.setOnClickListener(this);
		guestLoginButton.setTypeface(appState.boldFont);

		TextView initFbChipsText=(TextView)findViewById(R.id.tvInitFbChips);
		initFbChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		initFbChipsText.setTypeface(appState.boldFont);


		chipsAmountText=(TextView)findViewById(R.id.tvInitFbChipsAmount);
		chipsAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		chipsAmountText.setTypeface(appState.boldFont);

		TextView fbInfoText=(TextView)findViewById(R.id.tvFbInfoText);
		fbInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		fbInfoText.setPadding(0, scaleHeight(5), 0, 0);
		fbInfoText.setTypeface(appState.regularFont);
		
		TextView orText=(TextView)findViewById(R.id.tvORtext);
		orText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		orText.setTypeface(appState.boldFont);
		facebookLoginButton=(Button)findViewById(R.id.btnFacebookLogin);
		facebookLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(41));
		facebookLoginButton.setOnClickListener(this);
		facebookLoginButton.setTypeface(appState.boldFont);
		loginSliderImage=(ImageView)findViewById(R.id.login_slider);
		loginSliderImage.setImageLevel(0);
		// Consuming every touch on the slider stops taps from reaching the views beneath it while
		// progress is shown.
		loginSliderImage.setOnTouchListener((v, event) -> true);
	}

	/**
	 * Picks a device id in this order: the MAC reported by WifiInfo, then the hardware address of
	 * the wlan0 interface, and finally ANDROID_ID when the stored value is still empty or the
	 * placeholder. The result is kept through PreferenceManager.setMacId.
	 */
	private void loadDeviceSerial() {
		WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService( Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();

		logMessage("SERIALLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL => 1 ");

		if(wifiInfo != null) {
			// The placeholder MAC means the real address is hidden; read it from the wlan0 interface instead
			if(wifiInfo.getMacAddress() != null && wifiInfo.getMacAddress().toUpperCase().equals("02:00:00:00:00:00")) {
				try {

					for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
						logMessage("SERIALLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL => 12 ");
						if (nif.getName().equalsIgnoreCase("wlan0")) {
							logMessage("SERIALLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL => 13 ");
							byte[] macBytes = nif.getHardwareAddress();
							StringBuilder res1 = new StringBuilder();
							for (byte b : macBytes) {
								// b & 0xFF turns the signed byte into 0 to 255 before hex
								// formatting, so -1 prints as ff rather than ffffffff; digits are
								// lowercase and not zero padded, so 0x0A prints as a.
								res1.append(Integer.toHexString(b & 0xFF) + ":");
							}

							// Drops the trailing colon; the length check covers an interface with
							// an empty address.
							if (res1.length() > 0) {
								res1.deleteCharAt(res1.length() - 1);
							}
							PreferenceManager.setMacId(res1.toString());
							logMessage("SERIALLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL => 3 " + res1.toString());
						}

					}
					logMessage("SERIALLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL => 11 ");
				}   catch (Exception e) {
					e.printStackTrace();
				}
			} else if (wifiInfo.getMacAddress() != null) {
				logMessage("SERIALLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL => 4 " + wifiInfo.getMacAddress().toUpperCase());
				PreferenceManager.setMacId(wifiInfo.getMacAddress().toUpperCase());
			}
		}

		try {
			if (PreferenceManager.getMacId().equals("")
					|| PreferenceManager.getMacId().equals("02:00:00:00:00:00")) {
				PreferenceManager.setMacId(
						Secure.getString(this.getContentResolver(),
								Secure.ANDROID_ID));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Maps a value on a 1280-high reference to the real screen height, e.g. 5 on a 1920 px screen
	 * gives 1920*5/1280 = 7 px.
	 */
	private int scaleHeight(int value){
		return (appState.screenHeight * value)/1280;
	}

	/**
	 * Maps a value on a 720-wide reference to the real screen width, e.g. 40 on a 1080 px screen
	 * gives 1080*40/720 = 60 px; multiplying before dividing keeps integer precision.
	 */
	private int scaleWidth(int value){
		return (appState.screenWidth * value)/720;
	}

	LoginManager loginManager;
	/**
	 * Starts the Facebook SDK login with three read permissions. The result comes back through
	 * onActivityResult, which hands it to callbackManager, and that in turn fires the callback
	 * registered here.
	 */
	public void facebookLogin(){
		loginManager= LoginManager.getInstance();
		loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));

		loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

				// The access token is stored before the Graph request so that sendLoginRequest can
				// read it back through PreferenceManager.
				PreferenceManager.setOfflineToken(loginResult.getAccessToken().getToken());

				GraphRequest request = GraphRequest.newMeRequest(
						AccessToken.getCurrentAccessToken(),
						(object, response) -> {
							try {
								if(object == null){
									Toast.makeText(getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
								}else {
									// Email can be absent from the Graph reply, and in that case
									// an empty string is stored instead.
									if (object.has("email") && object.getString("email") !=null)
										PreferenceManager.setUserEmail(object.getString("email"));
									else
										PreferenceManager.setUserEmail("");

									// getString throws JSONException when id or name is missing,
									// which the catch below turns into the same error toast.
									String fbIdString=object.getString("id");
									String nameString=object.getString("name");

									String imageUrl = "https://graph.facebook.com/" + fbIdString +
											"/picture?width=250&height=250";

									PreferenceManager.setFirebaseId(fbIdString);
									PreferenceManager.setUserName(nameString);
									// Name and email are read back from PreferenceManager, so the
									// request sends exactly the values just stored.
									sendLoginRequest(fbIdString, PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(),
											new JSONArray());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
							}
						});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email,gender,birthday");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
				logMessage("FACEBOOK ONCANCEL");
			}

			@Override
			public void onError(FacebookException e) {
				logMessage("FACEBOOK ONEmyDataOR:: "+e.getMessage());
			}
		});

	}

	/**
	 * Hides any dialog that is still open before making a new one, so only one is shown at a time;
	 * Ok simply closes it.
	 */
	public void showMultiLoginDialog(String message, String title){
		if(multiLoginDialog != null && multiLoginDialog.isShowing()) {
			multiLoginDialog.hideDialog();
		}
		multiLoginDialog=new MessageDialog(this, new DialogListener() {

			@Override
			public void onPositiveClick() {
				multiLoginDialog.hideDialog();
			}

			@Override
			public void onNegativeClick() {}
		});

		multiLoginDialog.showDialog();
		multiLoginDialog.setContent(title, message, "Ok", null);
	}

	private String versionName = "2.0";

	/**
	 * Keeps the default "2.0" when the package info lookup throws.
	 */
	public void setVersionText(){
		try {
			versionName = getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView version_text=(TextView)findViewById(R.id.version_text);
		version_text.setText("Ludo  " + versionName);
		version_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
		version_text.setTypeface(appState.boldFont);
	}

	public void updateLoaderProgress(final int percent){
		try {
			loader.dismissIfShowing(percent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the Facebook login request. "uid" is included only when a uid is already stored, so a
	 * first login omits it, and the token is stored again before sending.
	 */
	protected void sendLoginRequest(String fbId, String name, String email, String token, JSONArray prms) {
		 
		showProgress();

		if(!appState.signInBlocked){
			JSONObject reqObj = new JSONObject();
			try {
				if(PreferenceManager.getUid().length() > 0)
					reqObj.put("uid", PreferenceManager.getUid());
				reqObj.put("un", name);
				reqObj.put("ult", "FB");
				reqObj.put("fid", fbId);
				reqObj.put("rfc", appState.referralCode);
				reqObj.put("ue", email);
				reqObj.put("oft", token);
				reqObj.put("prms", prms);
				PreferenceManager.setOfflineToken(token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestSender.send(reqObj, "SP");
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_multiplayerlogin;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// E.g. taps at 5000 ms and 5600 ms: the second is ignored. lastClickTime is updated only
		// for taps that are accepted.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		if(view == closeButton){
			SoundManager.playButtonClickSound();
			finish();
			overridePendingTransition(0, android.R.anim.slide_out_right);
		}
		if(view == guestLoginButton){
			SoundManager.playButtonClickSound();
			// Guest login shows progress at once, while the Facebook path shows it only from
			// sendLoginRequest, after the Graph reply.
			showProgress();
			guestLogin();
		}else if(view == facebookLoginButton){	//sign in with facebook
			SoundManager.playButtonClickSound();
			facebookLogin();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();
		loader=new LoadingDialog(this);

		fromMultiplayerFriends = getIntent().getBooleanExtra("isFromMultiplayerFriends", false);
		fromMultiplayerGlobal = getIntent().getBooleanExtra("isFromMultiplayerGlobal", false);
		logMessage("Double Login Flag ::: 0 " + showSwitchDialog + " " + fromMultiplayerFriends + " " + fromMultiplayerGlobal);

		initViews();
		adjustLayout();
		initMessageHandler();

		showSwitchDialog = getIntent().getBooleanExtra("showSwitchDialog", false);
		logMessage("Double Login Flag ::: 1 " + showSwitchDialog);
		// Clearing both flags, here and in appState, makes the next 1003 reply just close this
		// screen instead of opening SelectRoom.
		if(showSwitchDialog){
			fromMultiplayerFriends = fromMultiplayerGlobal = false;
			appState.friendsModeFlag = appState.globalModeFlag = false;
			showMultiLoginDialog("You logged in from another device.", "Multiple Login");
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Later login replies go to the Dashboard again.
		messageHandler = null;
		if(progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		try {
			if(loader != null) {
				loader.dismissAndRelease();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null handler is recreated before it is registered with ConnectionManager below.
		if(messageHandler == null){
			initMessageHandler();
		}
		if(!appState.controller.isSocketConnected()){
			appState.controller.connectSocket();
		}

		// Points the shared controller at this screen so that its work targets this activity while
		// the screen is in front.
		appState.controller.activity = MultiplayerLoginActivity.this;
		appState.controller.context = MultiplayerLoginActivity.this;
		
		ConnectionManager.setEventHandler(messageHandler);
		logMessage("Double Login Flag ::: 2 "+showSwitchDialog);

		chipsAmountText.setText(appState.formatCount(game.AppConfig.getInstance().getInitialChips())+" Signup bonus.");
	
	}
		
	/**
	 * Builds the handler on the calling thread's looper, which is the main thread here. Code 70
	 * shows the loader with the reply's "message" field, where optString yields an empty string if
	 * it is absent. Code 71 dismisses the loader, and 1003 forwards the reply and leaves the
	 * screen. Returning false lets the Handler's own handleMessage run as well.
	 */
	public void initMessageHandler(){
			messageHandler=new Handler(msg -> {
				logMessage("GET NEW MESSAGE IN MultiplayerLoginActivity 1");
				if(msg.what == 70){
					try {
						showLoader((new JSONObject(msg.obj.toString())).optString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what == 71){
					updateLoaderProgress(0);	
				}else if(msg.what == 1003){
					logMessage("SIGN IN TEST ::: "+fromMultiplayerFriends+" "+fromMultiplayerGlobal);		
					
						if(Dashboard.mainHandler != null){
							// A Message is recycled after dispatch, so a copy is sent to the
							// Dashboard rather than the original.
							Message msgMain = new Message();
							msgMain.copyFrom(msg);
							Dashboard.mainHandler.sendMessage(msgMain);
						}

					// Friends mode opens SelectRoom as a private table, global mode opens it
					// plainly, and otherwise the screen just closes.
					if(fromMultiplayerFriends){
						Intent intent=new Intent(getApplicationContext(), SelectRoom.class);
						intent.putExtra("isPrivateTable", true);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_right, 0);
					}else if(fromMultiplayerGlobal){
						Intent intent=new Intent(getApplicationContext(),SelectRoom.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_right, 0);
					}else{
							finish();
							overridePendingTransition(0, android.R.anim.slide_out_right);
					}
				} 
				return false;
			});
		
	}

}
