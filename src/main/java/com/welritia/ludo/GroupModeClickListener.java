/*
 * Shared stateless click handler that passes the clicked view to PlayingScreenGroupMode.crashApp
 * and then throws null, which raises a NullPointerException.
 */
package com.welritia.ludo;

import android.view.View;

public final class GroupModeClickListener implements View.OnClickListener {
    public static final GroupModeClickListener INSTANCE = new GroupModeClickListener();

    private GroupModeClickListener() {
    }

    @Override
    public final void onClick(View view) {
        PlayingScreenGroupMode.crashApp(view);
        throw null;
    }
}
