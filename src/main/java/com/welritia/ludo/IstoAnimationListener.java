/*
 * Ends one view's animation in an image array on the Isto screen and, after the last view,
 * refreshes the bet total and re-enables actions. In free games and after a game reset, every
 * animation end shows "0" instead. With autoStartEnabled, the total counts only active players and
 * stores that count in activePlayerCount; otherwise it uses playerCount.
 */
package com.welritia.ludo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class IstoAnimationListener implements Animation.AnimationListener {
    final int count;
    final int index;
    final PlayingScreenIsto isto;
    final ImageView[] views;

    IstoAnimationListener(PlayingScreenIsto isto, ImageView[] imageViewArr, int imageViewNo, int countTotal) {
        this.isto = isto;
        this.views = imageViewArr;
        this.index = imageViewNo;
        this.count = countTotal;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any animation still attached to the view is cleared before the view is made invisible.
        if (this.views[this.index].getAnimation() != null) {
            this.views[this.index].clearAnimation();
        }
        this.views[this.index].setVisibility(View.INVISIBLE);
        if (!this.isto.gameState.isFreeGame && !this.isto.gameReset) {
            if (this.index == this.count - 1 && this.isto.gameState.connector.getTableState() != null) {
                int i = 0;
                // Counts the true entries of playerActive2, e.g. {true, false, true, true} gives
                // 3, so a bet of 50 shows formatCount(150).
                if (this.isto.autoStartEnabled) {
                    boolean[] activeFlags = this.isto.playerActive2;
                    int length = activeFlags.length;
                    int i2 = 0;
                    while (i < length) {
                        if (activeFlags[i]) {
                            i2++;
                        }
                        i++;
                    }
                    this.isto.activePlayerCount = i2;
                    this.isto.betAmountText.setText(this.isto.gameState.formatCount(this.isto.gameState.connector.getTableState().getBetValue() * i2));
                } else {
                    this.isto.betAmountText.setText(this.isto.gameState.formatCount(this.isto.gameState.connector.getTableState().getBetValue() * this.isto.playerCount));
                }
            }
            // Actions are enabled after the last view even when the table state is null and the
            // text is left unchanged.
            if (this.index == this.count - 1) {
                this.isto.setActionsEnabled(true);
            }
        } else {
            this.isto.betAmountText.setText("0");
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
