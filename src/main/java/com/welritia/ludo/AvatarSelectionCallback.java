/*
 * Reacts to the two buttons of the activity's noChipsDialog: either button dismisses it, and the
 * positive one also shows a please-wait message and sends an empty JSON event named "CPS" through
 * EventLogger.
 */
package com.welritia.ludo;

import com.welritia.superstarludo.R;

import listeners.DialogListener;

import org.json.JSONObject;

import utils.EventLogger;

class AvatarSelectionCallback implements DialogListener {
    final Activity_AvatarSelection activity;

    AvatarSelectionCallback(Activity_AvatarSelection activity) {
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        this.activity.noChipsDialog.dismiss();
    }

    @Override
    public void onPositiveClick() {
        this.activity.noChipsDialog.dismiss();
        activity.showMessage(activity.getString(R.string.please_wait));
        EventLogger.send(new JSONObject(), "CPS");
    }
}
