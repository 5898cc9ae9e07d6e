/*
 * Shared stateless click handler that passes the clicked view to PlayingScreen.crashApp and then
 * throws null, which raises a NullPointerException.
 */
package com.welritia.ludo;

import android.view.View;

public final class PlayingScreenClickListener implements View.OnClickListener {
    public static final PlayingScreenClickListener INSTANCE = new PlayingScreenClickListener();

    private PlayingScreenClickListener() {
    }

    @Override
    public final void onClick(View view) {
        PlayingScreen.crashApp(view);
        throw null;
    }
}
