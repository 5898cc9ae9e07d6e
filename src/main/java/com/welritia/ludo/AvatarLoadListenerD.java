package com.welritia.ludo;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * This is the top-left version, for the first player's seat. It moves diceImageTopLeft from
 * (x, y) to 18 design units left of giftIconOne, then restores both views after 4 seconds.
 */
class AvatarLoadListenerD implements RequestListener<Drawable> {
    final PlayingScreenIsto screen;
    final int x;
    final int y;

    AvatarLoadListenerD(PlayingScreenIsto playingScreenIsto, int x, int y) {
        this.screen = playingScreenIsto;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The image has loaded: the dice view is shown and the gift icon is hidden while the dice
        // view flies in.
        this.screen.diceImageTopLeft.setVisibility(View.VISIBLE);
        this.screen.giftIconOne.setVisibility(View.INVISIBLE);
        PlayingScreenIsto playingScreenIsto = this.screen;
        // The end point is the gift icon's position in the content root, shifted left by 18 units
        // scaled by scaleToScreenWidth2.
        int absoluteLeft = playingScreenIsto.getAbsoluteLeft(playingScreenIsto.giftIconOne) - this.screen.scaleToScreenWidth2(18);
        PlayingScreenIsto playingScreenIsto2 = this.screen;
        // Moves diceImageTopLeft from (x, y) to that point, with giftIconOne as the view it ends
        // beside.
        this.screen.animateMove(this.x, this.y, absoluteLeft, playingScreenIsto2.getAbsoluteTop(playingScreenIsto2.giftIconOne), this.screen.diceImageTopLeft, this.screen.giftIconOne);
        Handler animationHandler = PlayingScreenIsto.animationHandler;
        // If the static animation handler is null, nothing restores the views, so giftIconOne
        // stays hidden.
        if (animationHandler != null) {
            // restore the original views after the animation
            animationHandler.postDelayed(() -> {
                this.screen.diceImageTopLeft.setVisibility(View.INVISIBLE);
                this.screen.giftIconOne.setVisibility(View.VISIBLE);
            }, 4000L);
            // False lets Glide put the drawable into its target as usual.
            return false;
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object obj, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's default handling. Nothing is animated or
        // hidden.
        return false;
    }
}
