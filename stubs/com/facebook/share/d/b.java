// Stand-in for the Facebook SDK's ShareDialog (short name b): x() is show(Activity, ShareContent).
// Sharing does nothing visible: no dialog opens and nothing is posted.
package com.facebook.share.d;

import android.app.Activity;

import com.facebook.share.c.e_2;

public class b {

    public static void x(Activity activity, e_2 content) {
    }
}
