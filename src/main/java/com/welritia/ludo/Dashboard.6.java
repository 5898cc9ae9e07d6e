package com.welritia.ludo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welritia.superstarludo.R;
import com.google.android.gms.ads.a0.c;
import com.google.android.gms.ads.a0.d;

import dialogs.ConnectFacebookDialog;
import model.GameRoom;
import model.TimestampHolder;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.PreferenceManager;

public class Dashboard extends BaseActivity implements View.OnClickListener, d {

    /**
     * Static so that code outside this activity can post events to it.
     */
    public  static Handler mainHandler;
    private final AppConfig appSettings = AppConfig.getInstance();

    public static c adListener;

    private game.AppConfig authManager;

    private RadioGroup gameTypeGroup, gameModeGroup;
    private boolean hasLoaded2 = false;
    private RecyclerView classicRecycler;               // classic and adventure tables
    /**
     * Created once with an empty list so that updateRooms can refill it on later responses.
     */
    private RoomListAdapter buddiesAdapter = new RoomListAdapter(new ArrayList<>(), false);
    private LoadingDialog adHelper;
    public static boolean maintenanceMode = false;

    private Button btnMagic, btnOptionD, btnAction1, btnAction2, btnAction3;
    private Button btnSecondary, btnExtra;
    private Button backButton;
    private Animation animSpin;

    private TextView tvNotificationCounter;
    private TextView badgeText,friendRequestBadge;
    private TextView statusText;
    private FrameLayout bannerContainer;
    private ImageView btnLeaderboard, btnBuddies,btnMessage,giftImage2;
    private TextView maintenanceText;
    private TextView nameText;
    private ConnectFacebookDialog confirmDialogHelper;
    PowerManager.WakeLock wakeLock;
    private ImageView coinImage,gemImage;
    ImageView avatarImage,avatarImage2,friendModeIcon,frameImage,avatarImage3;
    private ProgressBar loadingProgress;

    private TextView emptyTablesText;
    private ScrollView contentScroll;
    private RecyclerView rvRoomList;
    private PlayRoomAdapter tableAdapter;
    private FrameLayout adContainer;

    private String appVersion = "";
    private boolean hasLoaded = false;
    private boolean isBusy = false;
    private Dialog pendingDialog = null;

    private Handler uiHandler = new Handler();

    // Sends an NRC event every minute
    private final Runnable nrcRunnable = new Runnable() {
        @Override
        public void run() {
            EventLogger.send(new JSONObject(), "NRC");
            Dashboard.this.uiHandler.postDelayed(Dashboard.this.nrcRunnable, 60000L);
        }
    };

    // Reschedules itself every minute
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            Dashboard.this.uiHandler.postDelayed(Dashboard.this.keepAliveRunnable, 60000L);
        }
    };

    /**
     * Sums each ancestor's top offset until the parent is the root view, giving the view's top
     * edge in root coordinates. The view must be attached, and every parent below the root must be
     * a View, or the cast fails.
     */
    private int getViewTopInRoot(View v) {
        if (v.getParent() == v.getRootView()) return v.getTop();
        return v.getTop() + getViewTopInRoot((View) v.getParent());
    }
    /**
     * Scales a height from the 1280-tall design grid to the screen. Multiplying before dividing
     * keeps precision, and integer division truncates: on a 1920-tall screen, 100 becomes
     * 1920*100/1280 = 150.
     */
    private int scaleHeight(int i) {
        return ((this.appSettings.screenHeight * i) / 1280);
    }
    /**
     * Scales a width from the 720-wide design grid. On a 1080-wide screen, 50 becomes 1080*50/720
     * = 75, with any fraction dropped.
     */
    private int scaleWidth(int i) {
        return ((this.appSettings.screenWidth * i) / 720);
    }

    private ArrayList<TimestampHolder> publicRooms = new ArrayList<>();
    private ArrayList<GameRoom> classicTableList=new ArrayList<>();

 private void initHandler() {
        // Every server event reaches this screen through this static handler, keyed by
        // message.what. Calling initHandler again replaces the previous handler. Returning false
        // leaves the message unconsumed, so the Handler's own handleMessage still runs after this
        // callback.
        mainHandler = new Handler(message -> {

            if (message.what == 70) {
                try {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    String message1 = jsonObject.optString("message");
                    showLoadingMessage(message1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if(message.what == 71){
                sendStatus(0);
            }

            else if (message.what == 5020) {
                logMessage("Intent Passed to LoginActivity : isLoginRequested is " + hasLoaded);
            }

            else if(message.what == 1003){
                sendStatus(0);
                PreferenceManager.setLoginPending(false);
                bindUserData();
                rejoinPreviousTable();

                // Removing the callbacks before posting keeps only one self-rescheduling chain
                // alive. Without it, each login event would add another chain and multiply the
                // sends.
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(nrcRunnable);
                    uiHandler.postDelayed(nrcRunnable, 60000);
                }

                if (uiHandler != null) uiHandler.removeCallbacks(keepAliveRunnable);
                if (uiHandler != null) {
                    uiHandler.postDelayed(keepAliveRunnable, 60000);
                }
                // isLoggedIn takes precedence over isPremium. Both flags are cleared afterwards,
                // so the redirect to SelectRoom happens at most once per set of flags.
                if(appSettings.isLoggedIn) {

                    Intent inLobby = new Intent(getApplicationContext(), SelectRoom.class);
                    inLobby.putExtra("isPrivateTable",true);
                    startActivityWithSlideIn(inLobby,false);
                }else if (appSettings.isPremium) {
                    Intent inLobby = new Intent(getApplicationContext(), SelectRoom.class);
                    startActivityWithSlideIn(inLobby,false);
                }
                appSettings.isLoggedIn=false;
                appSettings.isPremium=false;
            }
            else if(message.what == 1051){
                Intent inLobby = new Intent(this, Activity_Playing_Invite.class);
                inLobby.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(inLobby,false);
            }
            else if(message.what == 1054){
                sendStatus(0);
                Intent ifQuit = new Intent(this, Activity_Notifications.class);
                ifQuit.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(ifQuit,false);
            }
            else if(message.what == 1094){
                sendStatus(0);
                Intent ifQuit = new Intent(this, Activity_BuddiesHub.class);
                ifQuit.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(ifQuit,false);
            }
            else if(message.what == 1004){
                sendStatus(0);
                Intent inLobby = new Intent(this, Activity_Profile.class);
                inLobby.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(inLobby,false);
            }
            else if (message.what == 1037) {
                sendStatus(0);
                Intent ifQuit = new Intent(this, Activity_Leaderboard.class);
                ifQuit.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(ifQuit,false);
            }
            else if(message.what == 1089){
                sendStatus(0);
                Intent ifQuit = new Intent(this, Activity_Message.class);
                ifQuit.putExtra("data",message.obj.toString());
                startActivityWithSlideIn(ifQuit,false);
            }
            else if(message.what == 5019){
                sendStatus(0);
                try {
                    JSONObject data = new JSONObject(message.obj.toString());
                    appSettings.connector.setChipsStoreData(data);
                    Intent ifQuit = new Intent(this, Activity_MagicStore.class);
                    ifQuit.putExtra("isFromChips",true);
                    ifQuit.putExtra("data",data.toString());
                    startActivityWithSlideIn(ifQuit,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if(message.what == 1058){
                sendStatus(0);
                try {
                    JSONObject data = new JSONObject(message.obj.toString());
                    appSettings.connector.setDeluxeStoreData(data);
                    Intent ifQuit = new Intent(this, Activity_MagicStore.class);
                    ifQuit.putExtra("data",data.toString());
                    startActivityWithSlideIn(ifQuit,false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if (message.what == 1052) {
                try {
                    JSONObject response = new JSONObject(message.obj.toString());
                    // The count comes from data.ct. Values above 99 show ".." to keep the badge
                    // small, and zero or negative values hide the badge.
                    appSettings.countW = response.getJSONObject("data").getInt("ct");
                    if (appSettings.countW > 0) {
                        tvNotificationCounter.setVisibility(View.VISIBLE);
                        if (appSettings.countW > 99) {
                            tvNotificationCounter.setText("..");
                        } else {
                            tvNotificationCounter.setText(String.valueOf(appSettings.countW));
                        }
                    } else {
                        tvNotificationCounter.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 1056) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    // Reconnects only when the server reports online and a server URL is already
                    // set. An empty URL leaves the socket untouched.
                    if(object.getBoolean("isOnline")&&!TextUtils.isEmpty(game.AppConfig.getInstance().getServerUrl())){
                        appSettings.controller.connectSocket();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if (message.what == 10556) {
                showLoginServerDialog();
            }
            else if(message.what == 1083 || message.what == 1081){
                updateBadgeCounters();
                bindUserData();
                if(message.what == 1083){
                    try {
                        JSONObject jsonResponse = new JSONObject(message.obj.toString());
                        JSONObject data = jsonResponse.getJSONObject("data");
                        // Shows the challenge popup only when popups are enabled and the data
                        // object has at least one key.
                        if(PreferenceManager.isPopupEnabled() && data.length() > 0) {
                        showChallengeDialog(message.obj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (message.what == 2033) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    int key = object.getInt("ltype");
                    // A stored social id means the saved profile can be resent directly. Without
                    // one, the Facebook login flow has to run first.
                    if (key == appSettings.controller.loginTypeTwo) {
                        continueAsGuest();
                    }
                    else if (key == appSettings.controller.loginTypeOne) {
                        if (PreferenceManager.getSocialId().length() > 0) {
                            sendLoginRequest(PreferenceManager.getSocialId(),
                                    PreferenceManager.getSocialName(),
                                    PreferenceManager.getSocialEmail(),
                                    PreferenceManager.getSocialPhoto(),
                                    new JSONArray());
                        } else {
                            sendStatus(0);
                            loginWithFacebook();
                        }
                    }
                    // The pending login type is reset only after the branch succeeds. A JSON error
                    // leaves its old value in place.
                    appSettings.controller.pendingLoginType  = -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 1088) {
                updateBadgeCounters();
                bindUserData();
            }
            else if (message.what == 1069) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    if (object.getBoolean("flag")) {
                        showAlert(getString(R.string.feedback_has_been_sent_suceesdssfully), getString(R.string.thanks));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 3484) {
                btnBuddies.setAlpha(1.0f);
                btnLeaderboard.setAlpha(1.0f);
                btnMessage.setAlpha(1.0f);
                btnBuddies.setEnabled(true);
                btnLeaderboard.setEnabled(true);
                btnMessage.setEnabled(true);
            }
            else if (message.what == 3485) {
                btnBuddies.setAlpha(0.6f);
                btnLeaderboard.setAlpha(0.6f);
                btnMessage.setAlpha(0.6f);
                btnBuddies.setEnabled(false);
                btnLeaderboard.setEnabled(false);
                btnMessage.setEnabled(false);
            }
            else if (message.what == 1071) {
                maintenanceText.setVisibility(View.VISIBLE);
                // The remaining maintenance time is cast to int before formatting, so any
                // fractional part is dropped.
                maintenanceText.setText(getString(R.string.maintenance_will_be_starting_in)+appSettings.controller.formatTime((int) appSettings.controller.
                        maintenanceRemaining));
            }
            else if (message.what == 10745) {
                updateMaintenanceTimer();
            }
            else if (message.what == 1063) {
                btnMagic.setText(appSettings.formatCompact(appSettings.timeP));
            }
            else if (message.what == 1065) {
                backButton.setText(appSettings.formatCompact(appSettings.timeQ));
            }
            else if (message.what == 3489) {
                // Skips the daily bonus screen while the how-to-play screen is visible. The bonus
                // is opened only when flag is true and data is non-empty.
                if(!Activity_HowToPlay.isVisible ) {
                    try {
                        JSONObject object = new JSONObject(message.obj.toString());
                        if (object.getBoolean("flag")) {
                            JSONObject data = object.getJSONObject("data");
                            if (data.length() > 0) {
                                Intent dailyBonus = new Intent(this, DailyBonus.class);
                                dailyBonus.putExtra("data", object.toString());
                                startActivityWithSlideIn(dailyBonus,false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (message.what == 5030) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());

                    // A non-empty data object means the bonus was credited. The hourly bonus time
                    // is copied from authManager into appSettings before the timer starts from it.
                    // An empty object means the bonus is not ready.
                    if (object.getJSONObject("data").length() > 0) {
                        appSettings.hourlyBonusTime = authManager.hourlyBonusTime;
                        appSettings.controller.startMagicTimer(appSettings.hourlyBonusTime);
                        showAlertDialog(getString(R.string.congratulations_your_account_is_credited_with) + appSettings.formatCount(object.getJSONObject("data").getLong("Chips")) + " "+
                                getString(R.string.chips_and) + appSettings.formatCount(object.getJSONObject("data").getLong("Diamonds")) +
                                getString(R.string.diamonds), getString(R.string.hourly_bonus), false);
                    } else {
                        showAlert(getString(R.string.your_bonus_is_not_ready_yet), getString(R.string.alert));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 3490) {

                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    if(object.getJSONObject("data").length()>0) {
                        // The credit text is only stored here for later display. Nothing is shown
                        // at this point.
                        appSettings.textE = getString(R.string.congratulations_your_account_is_credited_with) + appSettings.formatCount(object.getJSONObject("data").getLong("chips")) +
                                getString(R.string.chips_with_exlemetricsign);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (message.what == 5032) {
                try {
                    JSONObject object = new JSONObject(message.obj.toString());
                    if(object.getJSONObject("data").length()>0) {
                        // The video timer starts from the server-sent time only when a reward was
                        // credited, after the dialog is shown.
                        showAlertDialog(getString(R.string.congratulations_your_account_is_credited_with) + appSettings.formatCount(object.getJSONObject("data").getLong("bonus")) + getString(R.string.chips_with_exlemetricsign), getString(R.string.video_reward), true);
                        int time =object.getJSONObject("data").getInt("time");
                        appSettings.controller.startVideoTimer(time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if (message.what == 30102) {
                if(appSettings.countJ > 0) {
                    friendRequestBadge.setVisibility(View.VISIBLE);
                    friendRequestBadge.setText(String.valueOf(appSettings.countJ));
                }else{
                    friendRequestBadge.setVisibility(View.INVISIBLE);
                }
            }

            else if(message.what == 30106){
                // A null or empty user id counts as not logged in. A logged-in user with a social
                // id is logged out. Without a social id, isBusy is set before the Facebook login
                // starts.
                if (appSettings.connector.getUserId() == null || appSettings.connector.getUserId().length() <= 0) {
                    showLoginOptions(false, getString(R.string.login), false);
                } else {
                    if(PreferenceManager.getSocialId().length()>0) {
                        logout();
                    }else{
                        isBusy = true;
                        loginWithFacebook();
                    }
                    // The notification count is reset in memory only. The badge view is not
                    // touched here.
                    appSettings.countW  = 0;
                }
            }
            else if(message.what == 30107){
                showLoginOptions(false, getString(R.string.login), false);
            }
            else if (message.what == 3487) {

                try {
                    Log.e("Dashboard", "initHandler: dash "+message.obj.toString() );

                    sendStatus(0);
                    JSONObject configResponseObj = new JSONObject(message.obj.toString());


                    // The game type is read from the radio group when the response arrives, not
                    // when the request was sent. Switching type in between changes how the list is
                    // shown.
                    boolean isLudo = gameTypeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;
                    if (configResponseObj.getBoolean("flag")) {

                        JSONArray dataArray = configResponseObj.getJSONObject("data").getJSONArray("TableList");
                        // The list is cleared and refilled only when flag is true. Otherwise the
                        // previous rooms and adapter stay as they were.
                        publicRooms.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            TimestampHolder timestampHolder = new TimestampHolder();
                            String id = dataArray.getJSONObject(i).getString("_id");
                            String name = dataArray.getJSONObject(i).getString("name");
                            long bv = dataArray.getJSONObject(i).getLong("bv");

                            timestampHolder.noopLabel(id);
                            timestampHolder.noopText(name);
                            timestampHolder.setTimestamp(bv);

                            publicRooms.add(timestampHolder);
                        }

                        // A new adapter is built over the same publicRooms list on every response.
                        tableAdapter = new PlayRoomAdapter(publicRooms, isLudo, false ,false);

                        if (rvRoomList != null) {
                            rvRoomList.setAdapter(tableAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if (message.what == 5099) {
                joinGame((Uri) message.obj);
            }

            else if (message.what == 6001) {
                Log.e("Dashboard", "initHandler: classic "+message.obj.toString() );

                try {

                    sendStatus(0);



                    JSONObject configResponseObj = new JSONObject(message.obj.toString());

                    boolean isLudo = gameTypeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;

                    if (configResponseObj.getBoolean("flag")) {

                        JSONArray dataArray = configResponseObj.getJSONObject("data").getJSONArray("TableList");

                        // The list is cleared before the empty check. In the empty branch the
                        // adapter is not updated, and the recycler is hidden in favour of the
                        // empty-tables text.
                        classicTableList.clear();

                        //table not available
                        if (dataArray.length() == 0) {
                            classicRecycler.setVisibility(View.GONE);
                            emptyTablesText.setVisibility(View.VISIBLE);
                        } else {

                            // Visibility is restored only when a previous empty response had
                            // hidden the recycler. The empty text is hidden in the same step.
                            if(classicRecycler.getVisibility()==View.GONE){
                                classicRecycler.setVisibility(View.VISIBLE);
                                emptyTablesText.setVisibility(View.GONE);
                            }
                        for (int i = 0; i < dataArray.length(); i++) {
                            String id = dataArray.getJSONObject(i).getString("_id");
                            String name = dataArray.getJSONObject(i).getString("name");
                            long basePoint = dataArray.getJSONObject(i).getLong("bv");
                            long tn = dataArray.getJSONObject(i).getLong("tn");
                            int ms = dataArray.getJSONObject(i).getInt("ms");


                            GameRoom gameRoom = new GameRoom(id,name,basePoint,tn,ms);
                            classicTableList.add(gameRoom);
                        }


                        // The same buddiesAdapter instance is reused for classic and adventure
                        // lists, and it receives the shared classicTableList.
                        buddiesAdapter.updateRooms(classicTableList, 2, isLudo);

                        if (classicRecycler != null) {
                            classicRecycler.setAdapter(buddiesAdapter);
                        }

                    }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            else if (message.what == 6002) {
                Log.e("Dashboard", "initHandler: adventure "+message.obj.toString() );
                try {

                    sendStatus(0);
                    JSONObject configResponseObj = new JSONObject(message.obj.toString());

                    boolean isLudo = gameTypeGroup.getCheckedRadioButtonId() == R.id.radioLudoMode;

                    if (configResponseObj.getBoolean("flag")) {

                        JSONArray dataArray = configResponseObj.getJSONObject("data").getJSONArray("TableList");

                        // The adventure list shares classicTableList with the classic list, so the
                        // most recent response of either kind replaces the other's rows.
                        classicTableList.clear();

                        //table not available
                        if (dataArray.length() == 0) {
                            classicRecycler.setVisibility(View.GONE);
                            emptyTablesText.setVisibility(View.VISIBLE);
                        } else {

                            if(classicRecycler.getVisibility()==View.GONE){
                                classicRecycler.setVisibility(View.VISIBLE);
                                emptyTablesText.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < dataArray.length(); i++) {
                                String id = dataArray.getJSONObject(i).getString("_id");
                                String name = dataArray.getJSONObject(i).getString("name");
                                long basePoint = dataArray.getJSONObject(i).getLong("bv");
                                long tn = dataArray.getJSONObject(i).getLong("tn");
                                int ms = dataArray.getJSONObject(i).getInt("ms");
                                GameRoom gameRoom = new GameRoom(id,name,basePoint,tn,ms);
                                classicTableList.add(gameRoom);
                            }

                            buddiesAdapter.updateRooms(classicTableList, 2, isLudo);

                            if (classicRecycler != null) {
                                classicRecycler.setAdapter(buddiesAdapter);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            else if (message.what == 6004) {
                Log.e("Dashboard", "initHandler: RoomExists " + message.obj.toString());
                openGameFromResponse(message.obj.toString());
            }
            return false;
        });
    }




    /**
     * If the lookup fails, appVersion keeps its initial empty string.
     */
    private void loadVersionName() {
        try {
            android.content.pm.PackageInfo pInfo =
                    getPackageManager().getPackageInfo(getPackageName(), 0);

            appVersion = pInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a dotted version name into an integer by dropping the dots. "1.2.3" becomes 123. A
     * null or empty name gives 0. Any character other than a digit or a dot makes Integer.parseInt
     * throw NumberFormatException.
     */
    private int parseVersionCode(String versionName) {
        if (versionName == null || versionName.length() <= 0) {
            return 0;
        }

        String cleanVersion = versionName.replace(".", "");

        // Pad two-digit versions to three digits (e.g., "10" → "100")
        if (cleanVersion.length() == 2) {
            cleanVersion += "0";
        }

        return Integer.parseInt(cleanVersion);
    }

    private void logButtonClick(int number) {

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("btn", number);
            EventLogger.send(jSONObject, "CLG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void logout() {

        // Social fields are set to empty strings rather than null, because other checks test
        // getSocialId().length() > 0. After this the user falls back to a guest session.
        appSettings.userData=null;
        PreferenceManager.setSocialId("");
        PreferenceManager.setSocialName("");
        PreferenceManager.setSocialPhoto("");
        PreferenceManager.setSocialEmail("");
        com.facebook.login.n_2.e().k();
        EventLogger.send(new JSONObject(), "LOGOUT");
        // With a null user id, later checks such as the one in joinGame treat the user as not
        // logged in.
        appSettings.connector.setUserId(null);
        continueAsGuest();
    }

    private void showLoadingMessage(final String message) {
        try {
            runOnUiThread(() -> {
                // The message is posted to the UI thread because callers may run on other threads.
                // Nothing is shown if adHelper is null.
                if (adHelper != null) adHelper.show(String.format("%s", message));
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void joinGame(Uri uri) {
        Log.e("Dashboard", "JoinGame: " + uri);

        // The callback flag chooses the branch. True sends the RE join event, and false shows the
        // internet-required alert.
        PreferenceManager.getConnectivityChecker().check(isTimeAutomatic -> {
            if (isTimeAutomatic) {
                if (appSettings.connector.getUserId() != null && appSettings.connector.getUserId().length() > 0) {

                    // getQueryParameter returns null for a missing parameter. With org.json, put
                    // with a null value removes the key, so the RE payload then lacks tn or gt.
                    String gameType = uri.getQueryParameter("mode");
                    String tableNumber = uri.getQueryParameter("randomNo");

                    try {
                        JSONObject rePayload = new JSONObject();
                        rePayload.put("tn", tableNumber);
                        rePayload.put("gt", gameType);
                        EventLogger.send(rePayload, "RE");
                        Log.e("Dashboard", "JoinGame: "+rePayload.toString() );
                        showLoadingMessage(getString(R.string.please_wait));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // No server chosen yet: choose one
                    chooseServer("https://game.example:3011/chooseServer");

                }

            } else {

                showAlert(
                        getResources().getString(R.string.internet_required),
                        getResources().getString(R.string.internet_required_title)
                );
            }
        });
    }

    private void loadVideoAd() {

        adListener.A(
                getResources().getString(R.string.video_ads_id),
                new com.google.android.gms.ads.e_2.a().d()
        );
    }

    private void loadShakeAnimation() {
        animSpin = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

}
