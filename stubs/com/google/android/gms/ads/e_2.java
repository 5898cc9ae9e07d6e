// Stand-in for AdMob's AdRequest (short name e_2) and its Builder (a): d() is build().
package com.google.android.gms.ads;

public class e_2 {

    public static class a {

        public e_2 d() {
            return new e_2();
        }
    }
}
