/*
 * Glide listener for one image request. Once the image is ready, it shows bottomLeftPawnGlow,
 * hides avatarImageM0 and animates the glow from (posX, posY) to the avatar's absolute position,
 * offset 18 scaled units to the left. Four seconds later, via the shared messageHandler, the glow
 * is hidden and the avatar shown again. Both callbacks return false, so Glide still passes the
 * outcome to the target.
 */
package com.welritia.ludo;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class GroupModePhotoListenerThree implements RequestListener<Drawable> {
    final int posX;
    final int posY;
    final PlayingScreenGroupMode mode;

    GroupModePhotoListenerThree(PlayingScreenGroupMode mode, int imagePosX, int imagePosY) {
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
        // When messageHandler is null, nothing restores the views, leaving the glow visible and
        // the avatar invisible.
        if (PlayingScreenGroupMode.messageHandler != null) {
            PlayingScreenGroupMode.messageHandler.postDelayed(() -> {
                this.mode.bottomLeftPawnGlow.setVisibility(View.INVISIBLE);
                this.mode.avatarImageM0.setVisibility(View.VISIBLE);
            }, 4000);
        }
        return false;
    }
}
