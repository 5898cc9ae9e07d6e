/*
 * Shared stateless click handler that hands the view to PlayingScreenIsto.crashApp, then throws
 * null, raising a NullPointerException.
 */
package com.welritia.ludo;

import android.view.View;

public final class IstoClickListener implements View.OnClickListener {
    public static final IstoClickListener INSTANCE = new IstoClickListener();

    private IstoClickListener() {
    }

    @Override
    public final void onClick(View view) {
        PlayingScreenIsto.crashApp(view);
        throw null;
    }
}
