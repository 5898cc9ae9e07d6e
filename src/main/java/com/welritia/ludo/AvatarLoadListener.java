/*
 * Glide request listener that runs a short animation once an image finishes loading. It reveals
 * diceImageBottomRight, hides giftFourImage and passes the stored start point and a target just
 * left of giftFourImage to the screen's animateMove. Four seconds later the two views swap back,
 * but only if the screen's static animationHandler exists.
 */
package com.welritia.ludo;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class AvatarLoadListener implements RequestListener<Drawable> {
    final PlayingScreenIsto screen;
    /**
     * The start coordinates go to animateMove unchanged, as its first two arguments.
     */
    final int x;
    final int y;

    AvatarLoadListener(PlayingScreenIsto playingScreenIsto, int x, int y) {
        this.screen = playingScreenIsto;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        this.screen.diceImageBottomRight.setVisibility(View.VISIBLE);
        this.screen.giftFourImage.setVisibility(View.INVISIBLE);
        PlayingScreenIsto playingScreenIsto = this.screen;
        // The destination x is the gift view's absolute left, moved left by 18 design units scaled
        // to the screen width. The destination y is the gift view's absolute top, with no offset.
        int absoluteLeft = playingScreenIsto.getAbsoluteLeft(playingScreenIsto.giftFourImage) - this.screen.scaleToScreenWidth2(18);
        PlayingScreenIsto playingScreenIsto2 = this.screen;
        this.screen.animateMove(this.x, this.y, absoluteLeft, playingScreenIsto2.getAbsoluteTop(playingScreenIsto2.giftFourImage), this.screen.diceImageBottomRight, this.screen.giftFourImage);
        Handler animationHandler = PlayingScreenIsto.animationHandler;
        // If the static handler is null, no restore is scheduled and the views stay swapped.
        if (animationHandler != null) {
            // restore the original views after the animation
            animationHandler.postDelayed(() -> {
                this.screen.giftFourImage.setVisibility(View.VISIBLE);
                this.screen.diceImageBottomRight.setVisibility(View.INVISIBLE);
            }, 4000L);
            // Returning false on both paths lets Glide go on and hand the drawable to its target
            // as usual.
            return false;
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object obj, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide report the failure to the target as usual; no animation runs.
        return false;
    }
}
