// Stand-in for the Facebook SDK's AccessToken: the token of the account the sign-in stand-in
// (com.facebook.login.LoginManager) signed in with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private static AccessToken current;

    final JSONObject account;

    public AccessToken(JSONObject account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        // Built from the id, not issued by Facebook.
        return "token-" + account.optString("id");
    }
}
