// Stand-in for the Facebook SDK's ShareContent (short name e_2) and its Builder (a): h() is
// setContentUrl(). Nothing is shared (see com.facebook.share.d.b), so the link is not kept.
package com.facebook.share.c;

import android.net.Uri;

public abstract class e_2 {

    public abstract static class a {

        public a h(Uri contentUrl) {
            return this;
        }
    }
}
