/*
 * Hides one view of an animated image array when its animation ends, then updates the screen's
 * chip total and move button. In paid games, only the last view (index count - 1) sets the pot
 * text and enables moving. In free games, every animation end writes "0".
 */
package com.welritia.ludo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class GroupModeAnimationListener implements Animation.AnimationListener {
    final int count;
    final int index;
    final PlayingScreenGroupMode mode;
    final ImageView[] views;

    GroupModeAnimationListener(PlayingScreenGroupMode mode, ImageView[] imageViewArr, int imageViewNo, int countTotal) {
        this.mode = mode;
        this.views = imageViewArr;
        this.index = imageViewNo;
        this.count = countTotal;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.views[this.index].setVisibility(View.GONE);
        if (!this.mode.appState.isFreeGame) {
            // The pot is bet value times playerCount, e.g. a bet of 100 with 4 players gives
            // formatCount(400); it is skipped when there is no table state.
            if (this.index == this.count - 1 && this.mode.appState.connector.getTableState() != null) {
                this.mode.chipCountText.setText(this.mode.appState.formatCount(this.mode.appState.connector.getTableState().getBetValue() * this.mode.playerCount));
            }
            if (this.index == this.count - 1) {
                this.mode.enableMoveButton();
                return;
            }
            return;
        }
        this.mode.chipCountText.setText("0");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
