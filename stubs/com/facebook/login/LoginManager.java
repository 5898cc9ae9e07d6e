// Stand-in for the Facebook SDK's LoginManager: sign-in without Facebook.
// Setting: the system property "facebook.account" names the account, as "id,name" or
// "id,name,email" (e.g. -Dfacebook.account=1001,Ann,ann@example.com). When it is set,
// logInWithReadPermissions answers the registered callback's onSuccess with that account;
// when it is not set, the sign-in is cancelled (onCancel). The answer comes on the main thread,
// after the caller has registered its callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    public static final String ACCOUNT_PROPERTY = "facebook.account";

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Only the latest callback is kept, and the callbackManager goes unused, unlike the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Permissions are ignored, and no Facebook screen opens.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void answer() {
        if (callback == null) {
            return;
        }
        String setting = System.getProperty(ACCOUNT_PROPERTY, "").trim();
        if (setting.isEmpty()) {
            callback.onCancel();
            return;
        }
        String[] parts = setting.split(",", 3);
        JSONObject account = new JSONObject();
        try {
            account.put("id", parts[0].trim());
            account.put("name", parts.length > 1 ? parts[1].trim() : parts[0].trim());
            if (parts.length > 2) {
                account.put("email", parts[2].trim());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AccessToken token = new AccessToken(account);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
