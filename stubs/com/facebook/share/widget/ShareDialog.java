// Stand-in for the Facebook SDK's ShareDialog: show() does nothing visible, no dialog opens and nothing is posted.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static void show(Activity activity, ShareLinkContent content) {
    }
}
