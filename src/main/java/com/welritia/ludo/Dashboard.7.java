package com.welritia.ludo;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Telephony;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.welritia.superstarludo.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.a0.d;

import dialogs.MessageDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.Logger;
import utils.NetworkSchedulerService;
import utils.PreferenceManager;
import utils.SoundManager;

public class Dashboard extends BaseActivity implements View.OnClickListener, d {

  private final AppConfig appSettings = AppConfig.getInstance();
  private ProgressBar progressBar;
  private Button btnOptions;
  private Button btnAction, btnFacebookShare;

  public static Handler mainHandler;
  private ImageView btnWatchVideo;
  private ImageView btnSetting;
  private ImageView btnMessage;
  private LoginManager facebookLoginManager;
  private CallbackManager callbackManager;
  private Animation animSpin;
  private String appVersion = "";
  private SoundManager adManager;
  private LoadingDialog adHelper;
  PowerManager.WakeLock wakeLock;
  private boolean isBusy = false;

  public static CountDownTimer countDownTimer;
  private boolean flagState = false;
  public static boolean maintenanceMode = false;

  private void  loginWithFacebook() {
    facebookLoginManager = LoginManager.getInstance();
    facebookLoginManager.j(Dashboard.this, Arrays.asList("public_profile", "user_friends", "email"));
    facebookLoginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult result) {
        // The token is saved before the profile request, because sendLoginRequest below reads it
        // back from PreferenceManager.
        PreferenceManager.setOfflineToken(result.a().q());
        GraphRequest newMe = GraphRequest.newMeRequest(
          AccessToken.getCurrentAccessToken(),
          (object, response) -> {
              try {
                logMessage("_FACEBOOK LOGIN COMPLETED :::::: 1");
                if (object == null) {
                  logMessage("_FACEBOOK LOGIN COMPLETED :::::: 2");
                  Toast.makeText(getApplicationContext(), "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                } else {
                  showLoadingMessage(getResources().getString(R.string.please_wait));
                  logMessage("_FACEBOOK LOGIN COMPLETED :::::: 3");
                  String userEmail = "";
                  // Email is optional in the Graph response. When it is absent, an empty string is
                  // stored and sent.
                  if (object.has("email") && object.getString("email") != null) {
                    userEmail = object.getString("email");
                  }

                  PreferenceManager.setUserEmail(userEmail);
                  String fid = object.getString("id");
                  String userName = object.getString("name");
                  PreferenceManager.setFirebaseId(fid);
                  PreferenceManager.setUserName(userName);
                  // The name and email are read back from PreferenceManager, so the values just
                  // stored are the ones sent.
                  sendLoginRequest(fid, PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(), new JSONArray());
                }
              } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.there_is_error_with_your_facebook_accont, Toast.LENGTH_SHORT).show();
              }
          }
        );

        Bundle parameters = new Bundle();
        // These fields decide which keys the callback object can contain. Only id and name are
        // required by the code above.
        parameters.putString("fields", "id,name,email,gender,birthday");
        newMe.setParameters(parameters);
        newMe.i();
      }

      @Override
      public void onCancel() {
        logMessage("FACEBOOK ONCANCEL");
      }

      @Override
      public void onError(FacebookException e) {
        logMessage("FACEBOOK ONEmyDataOR:: " + e.getMessage());
      }
    });
  }

  private void sendStatus(int status) {
    try {
      // Any failure from dismissing is logged and ignored, so callers continue their flow.
      adHelper.dismissIfShowing(status);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Reads and decrypts the stream; on any failure the result only carries "m_mode" = true.
  private JSONObject readJsonStream(InputStream in) {
    JSONObject jsonObject = new JSONObject();
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    StringBuilder myOutput = new StringBuilder();
    String line;
    try {

      // Lines are joined without separators, so line breaks in the payload are dropped before
      // decryption.
      while ((line = reader.readLine()) != null) {
        myOutput.append(line);
      }

      reader.close();
      String text = myOutput.toString();
      String plainText = appSettings.decrypt(text);

      logMessage("Plain TExt " + plainText + " VERSION => " + appVersion);

      jsonObject = new JSONObject(plainText);

    } catch (Exception e) {
      e.printStackTrace();
      try {
        jsonObject.put("m_mode", true);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }

    return jsonObject;
  }


  private TextView chatCountText;
  private TextView badgeText;
  private ImageView btnBurger;
  private ImageView frameImage;
  private ImageView backgroundImage;
  ImageView friendModeIcon,
    coinImage, gemImage, avatarImage, rankImage;
  private TextView nameText, betAmountText;
  private TextView loginButton;
  private ConstraintLayout clMain;
  private TextView tvNotificationCounter;
  private ImageView ivNotificationBg, ivNotification;

  private Dialog pendingDialog = null;

  private void sendLoginRequest(String fid, String un, String ue, String offlineToken, JSONArray jLinkArr) {

    // Guests never send the login event, and the premium and logged-in flags are left untouched
    // for them.
    if (appSettings.isGuest) {
      return;
    }

    // Both flags are reset before the request is emitted, so they stay false unless something
    // later sets them again.
    appSettings.isPremium = false;
    appSettings.isLoggedIn = false;

    JSONObject jo = new JSONObject();

    try {

      // The uid is included only when one is stored. A first login therefore goes out without it.
      if (PreferenceManager.getUid().length() > 0) {
        jo.put("uid", PreferenceManager.getUid());
      }

      jo.put("un", un);
      jo.put("ult", "FB");
      jo.put("fid", fid);
      jo.put("rfc", appSettings.referralCode);
      jo.put("ue", ue);
      jo.put("oft", offlineToken);
      jo.put("prms", jLinkArr);
      // The sync marker is sent at most once, because isBusy is cleared right after it is read.
      if (isBusy) {
        jo.put("sync", 1);
      }

      isBusy = false;
      PreferenceManager.setOfflineToken(offlineToken);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    EventLogger.emit(jo, "SP");

  }



  private void releaseWakeLock() {
    try {
      // release() is called only while the lock is held, because releasing an unheld lock throws.
      if (wakeLock != null) {
        if (wakeLock.isHeld()) {
          wakeLock.release();
          Logger.log("Dashboard", "_WAKELOCK RELEASE WAKELOCK");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void scheduleNetworkJob() {
    // The job is built only on API 22 and above. On older devices nothing is scheduled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

      JobScheduler mJobScheduler;

      JobInfo.Builder builder = new JobInfo.Builder(
        0,
        new ComponentName(getApplicationContext(), NetworkSchedulerService.class));

      // Job id 0 is fixed, so scheduling again replaces any earlier job with the same id. The
      // override deadline lets the job run within 2000 ms even if charging or network is not
      // satisfied. Persisting the job requires the boot-completed permission.
      builder.setRequiresCharging(true)
        .setMinimumLatency(1000)
        .setOverrideDeadline(2000)
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setPersisted(true);


      JobInfo myJobInfo = builder.build();

      try {
        mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (mJobScheduler != null) {
          mJobScheduler.schedule(myJobInfo);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void updateBadgeCounters() {
    logMessage("Notification Counter == " + appSettings.notificationCount);
    if (appSettings.notificationCount > 0) {
      tvNotificationCounter.setVisibility(View.VISIBLE);

      // Clearing any current animation first makes the spin restart on every refresh.
      if (ivNotification.getAnimation() != null) {
        ivNotification.clearAnimation();
      }
      ivNotification.startAnimation(animSpin);

      int count = appSettings.notificationCount;
      // Counts above 99 are shown as ".." so the badge stays short. For example, 100 shows "..",
      // while 99 shows "99".
      if (count > 99) {
        tvNotificationCounter.setText("..");
      } else {
        tvNotificationCounter.setText(String.valueOf(count));
      }

      ivNotification.setVisibility(View.VISIBLE);
      tvNotificationCounter.setVisibility(View.VISIBLE);
      Logger.log("Dashboard", "Data Print of Notification === > 1111");

    } else {
      ivNotification.setVisibility(View.INVISIBLE);
      tvNotificationCounter.setVisibility(View.INVISIBLE);
      Logger.log("Dashboard", "Data Print of Notification === > 2222");
    }

    // The message button itself is hidden along with its counter when there are no messages.
    if (appSettings.messageCount > 0) {
      chatCountText.setVisibility(View.VISIBLE);
      int count = appSettings.messageCount;
      if (count > 99) {
        chatCountText.setText("..");
      } else {
        chatCountText.setText(String.valueOf(count));
      }

      btnMessage.setVisibility(View.VISIBLE);
      chatCountText.setVisibility(View.VISIBLE);
    } else {
      chatCountText.setVisibility(View.INVISIBLE);
      btnMessage.setVisibility(View.INVISIBLE);
    }
  }

  private static void sendFtueTrack(AppConfig appConfig, String track) {

    try {

      JSONObject jo = new JSONObject();
      jo.put("uid", PreferenceManager.getUid());
      jo.put("track", track);
      jo.put("det", appConfig.platform);
      jo.put("un", PreferenceManager.getUserName());

      // The login type reported with FTUE tracking is "guest" for guests and "FB" for everyone
      // else.
      if (!appConfig.isGuest) {
        jo.put("ult", "FB");
      } else {
        jo.put("ult", "guest");
      }

      EventLogger.emit(jo, "FTUE");

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  private MessageDialog messageDialog;
  private Dialog friendsDialog;
  private Dialog createJoinDialog;
  private Dialog inviteDialog;
  private boolean hasLoaded = false;
  private ScrollView contentScroll;

  private void openGameFromResponse(String gameResponse) {

    String tn;
    boolean isAdventure;
    try {
      JSONObject response = new JSONObject(gameResponse);
      // When flag is false, the server message is shown and no game screen is opened.
      if (!response.getBoolean("flag")) {
        sendStatus(0);
        showAlert(response.getString("msg"), getString(R.string.message));
        return;
      }

      JSONObject data = response.getJSONObject("data");
      tn = data.getString("tn");
      String gt = data.getString("gt");

      // The game type is compared case-insensitively. It selects both the screen class and the
      // "en" extra.
      isAdventure = gt.equalsIgnoreCase("adventure");
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }

    try {
      JSONObject job = new JSONObject();
      job.put("uid", PreferenceManager.getUid());
      job.put("tn", tn);

      Intent mainIntent;
      if (!isAdventure) {
        mainIntent = new Intent(getApplicationContext(), PlayingScreen.class);
        mainIntent.putExtra("en", "JPT");

      } else {
        mainIntent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
        mainIntent.putExtra("en", "ILJPT");
      }

      mainIntent.putExtra("data", job.toString());
      mainIntent.putExtra("_ip", true);
      mainIntent.putExtra("isOnline", true);
      mainIntent.putExtra("PWF", true);
      mainIntent.putExtra("create", false);
      mainIntent.putExtra("showShareCodeDialog", false);

      // Open dialogs are dismissed before the game screen starts, so none stay attached to this
      // activity.
      if (friendsDialog != null && friendsDialog.isShowing()) {
        friendsDialog.dismiss();
      }

      if (createJoinDialog != null && createJoinDialog.isShowing()) {
        createJoinDialog.dismiss();
      }

      if (inviteDialog != null && inviteDialog.isShowing()) {
        inviteDialog.dismiss();
      }

      sendStatus(0);
      startActivityWithSlideIn(mainIntent, false);

    } catch (Exception e) {

      e.printStackTrace();
    }


  }

  private void shareApp() {
    try {
      String shareBody = "Superstar Ludo is awesome Classic Board game. Enjoy with friends, family & kids. Recall your childhood..! I loved it too. Believe me this is awesome game! Install: https://play.google.com/store/apps/details?id=" + getPackageName();
      // The default SMS app lookup exists only from KitKat on. Older versions open the SMS compose
      // screen instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        if (defaultSmsPackageName != null)//Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
        {
          sendIntent.setPackage(defaultSmsPackageName);
        }
        startActivity(sendIntent);

      } else {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", "phoneNumber");
        sendIntent.putExtra("sms_body", shareBody);
        startActivity(sendIntent);
      }
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void checkLoginState() {
    logMessage("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ 2");
    showLoadingMessage(getString(R.string.please_wait));

    // When the socket is down, this call only starts the connection and makes no login attempt.
    if (!appSettings.controller.isSocketConnected()) {
      appSettings.controller.connectSocket();
    } else {

      // A pendingLoginType of -1 means no login type is pending. In that case a stored Facebook id
      // logs in with the saved profile, and no id falls back to guest.
      if (appSettings.controller.pendingLoginType != -1) {
        if (appSettings.controller.pendingLoginType == appSettings.controller.loginTypeOne) {
          // Without a stored id, the loading state is cleared before the Facebook login flow is
          // opened.
          if (PreferenceManager.getFirebaseId().length() > 0) {
            sendLoginRequest(PreferenceManager.getFirebaseId(), PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(), new JSONArray());
          } else {
            sendStatus(0);
            loginWithFacebook();
          }
        } else if (appSettings.controller.pendingLoginType == appSettings.controller.loginTypeTwo) {
          continueAsGuest();
        }

      } else {
        if (PreferenceManager.getFirebaseId().length() > 0) {
          sendLoginRequest(PreferenceManager.getFirebaseId(), PreferenceManager.getUserName(), PreferenceManager.getUserEmail(), PreferenceManager.getOfflineToken(), new JSONArray());
        } else {
          continueAsGuest();
        }
      }
    }
  }

  // Every 30 seconds tries to send the stored tracking data, rescheduling itself until it has been sent.
  private void scheduleTrackUpload() {
    // One 30000 ms countdown with an empty onTick, so onFinish runs once after 30 seconds. Each
    // failing branch below starts a new timer and stores it in the static countDownTimer,
    // replacing the previous reference.
    countDownTimer = new CountDownTimer(30000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        if (appSettings.controller.isSocketConnected()) {

          if (!PreferenceManager.isDashboardTrackingEventSent()) {

            if (PreferenceManager.isDashboardTrackingData()) {

              try {
                if (!PreferenceManager.getDashboardTrackingArray().isEmpty()) {
                  // The stored string must be a JSON object with an "array" key. Otherwise a
                  // JSONException is thrown and the catch below reschedules.
                  JSONArray jsonArray = new JSONObject(PreferenceManager.getDashboardTrackingArray()).getJSONArray("array");
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put("uid", PreferenceManager.getUid());
                  jsonObject.put("trackarr", jsonArray);

                  EventLogger.emit(jsonObject, "NUFT");

                  // Clearing the stored array after the emit means later rounds skip the emit and
                  // only reschedule. This keeps the same batch from being sent twice.
                  PreferenceManager.setDashboardTrackingArray("");
                }

                // The loop stops only once isDashboardTrackingEventSent returns true. Nothing in
                // this method sets that flag, so a successful emit alone does not end the
                // rescheduling.
                if (!PreferenceManager.isDashboardTrackingEventSent()) {
                  scheduleTrackUpload();
                }

              } catch (JSONException e) {
                if (!PreferenceManager.isDashboardTrackingEventSent()) {
                  scheduleTrackUpload();
                }

                e.printStackTrace();
              }

            } else {
              if (!PreferenceManager.isDashboardTrackingEventSent()) {
                scheduleTrackUpload();
              }
            }

          } else {
            if (!PreferenceManager.isDashboardTrackingEventSent()) {
              scheduleTrackUpload();
            }
          }

        } else {
          if (!PreferenceManager.isDashboardTrackingEventSent()) {
            scheduleTrackUpload();
          }
        }
      }
    }.start();
  }

}
