package utils;

import listeners.DialogListener;

/**
 * Buttons of the controller's message dialog (maintenance notice, gift alert): either one closes
 * it.
 */
class AlertListener implements DialogListener {
    final ConnectionManager controller;

    AlertListener(ConnectionManager controller) {
        this.controller = controller;
    }

    @Override
    public void onPositiveClick() {
        SoundManager.playButtonClickSound();
        // Both buttons do the same thing: a click sound, then the dialog closes.
        controller.messageDialog.hideDialog();
    }

    @Override
    public void onNegativeClick() {
        SoundManager.playButtonClickSound();
        controller.messageDialog.hideDialog();
    }
}
