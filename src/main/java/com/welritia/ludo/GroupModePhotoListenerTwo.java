/*
 * Glide listener for one image request. On success, it makes bottomLeftPawnGlow visible in place
 * of avatarImageM0 and animates it from (posX, posY) to the avatar's absolute position, 18 scaled
 * units further left. A task posted on the shared messageHandler puts the avatar back and hides
 * the glow after 4000 ms. Returning false from both callbacks lets Glide continue its normal
 * handling of the target.
 */
package com.welritia.ludo;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class GroupModePhotoListenerTwo implements RequestListener<Drawable> {
    final int posX;
    final int posY;
    final PlayingScreenGroupMode mode;

    GroupModePhotoListenerTwo(PlayingScreenGroupMode mode, int imagePosX, int imagePosY) {
        this.mode = mode;
        this.posX = imagePosX;
        this.posY = imagePosY;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        this.mode.bottomLeftPawnGlow.setVisibility(View.VISIBLE);
        this.mode.avatarImageM0.setVisibility(View.INVISIBLE);
        this.mode.animateMove(this.posX, this.posY, this.mode.getAbsoluteX(this.mode.avatarImageM0) - this.mode.scaleToScreen(18), this.mode.getAbsoluteY(this.mode.avatarImageM0), this.mode.bottomLeftPawnGlow, this.mode.avatarImageM0);
        // Without messageHandler, no delayed restore happens, so the glow stays on screen and the
        // avatar stays hidden.
        if (PlayingScreenGroupMode.messageHandler != null) {
            PlayingScreenGroupMode.messageHandler.postDelayed(() -> {
                this.mode.avatarImageM0.setVisibility(View.VISIBLE);
                this.mode.bottomLeftPawnGlow.setVisibility(View.INVISIBLE);
            }, 4000);
        }
        return false;
    }
}
