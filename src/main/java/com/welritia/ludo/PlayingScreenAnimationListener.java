/*
 * Hides one view of an animated image array when its animation ends and, after the last view,
 * shows the pot and enables the move button. In free games, every animation end writes "0"
 * instead. When hasPassword is set, the pot counts only the true entries of playerActive and saves
 * that count in activePlayerCount; otherwise it multiplies by playerCount.
 */
package com.welritia.ludo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class PlayingScreenAnimationListener implements Animation.AnimationListener {
    final int count;
    final int index;
    final PlayingScreen screen;
    final ImageView[] views;

    PlayingScreenAnimationListener(PlayingScreen screen, ImageView[] imageViewArr, int imageViewNo, int countTotal) {
        this.screen = screen;
        this.views = imageViewArr;
        this.index = imageViewNo;
        this.count = countTotal;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden view also frees its layout space.
        this.views[this.index].setVisibility(View.GONE);
        if (!this.screen.gameState2.isFreeGame) {
            if (this.index == this.count - 1 && this.screen.gameState2.connector.getTableState() != null) {
                int i = 0;
                // E.g. playerActive {true, true, false, false} gives 2, so a bet of 200 shows
                // formatCount(400).
                if (this.screen.hasPassword) {
                    boolean[] activeFlags = this.screen.playerActive;
                    int length = activeFlags.length;
                    int i2 = 0;
                    while (i < length) {
                        if (activeFlags[i]) {
                            i2++;
                        }
                        i++;
                    }
                    this.screen.activePlayerCount = i2;
                    this.screen.amountText.setText(this.screen.gameState2.formatCount(this.screen.gameState2.connector.getTableState().getBetValue() * i2));
                } else {
                    this.screen.amountText.setText(this.screen.gameState2.formatCount(this.screen.gameState2.connector.getTableState().getBetValue() * this.screen.playerCount));
                }
            }
            // The move button is enabled after the last view even if the table state was null and
            // no amount was written.
            if (this.index == this.count - 1) {
                this.screen.setMoveButtonEnabled(true);
            }
        } else {
            this.screen.amountText.setText("0");
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
