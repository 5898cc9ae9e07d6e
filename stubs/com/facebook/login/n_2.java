// Stand-in for the Facebook SDK's LoginManager under its short name n_2: e() is getInstance(),
// k() is logOut(); both act on the LoginManager stand-in.
package com.facebook.login;

public class n_2 {

    private static final n_2 instance = new n_2();

    public static n_2 e() {
        return instance;
    }

    public void k() {
        LoginManager.getInstance().logOut();
    }
}
