// Stand-in for the Facebook SDK's ShareLinkContent (short name g_2) and its Builder (b): r() is
// build(). Nothing is shared: see com.facebook.share.d.b.
package com.facebook.share.c;

public class g_2 extends e_2 {

    public static class b extends e_2.a {

        public g_2 r() {
            return new g_2();
        }
    }
}
