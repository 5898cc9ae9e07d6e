/*
 * Glide listener for one image request. When the image is ready, it shows ivSpGiftFour, hides
 * avatarImageC and animates the gift from (posX, posY) to the avatar's absolute position, moved 18
 * scaled units left. After four seconds, a task on the shared gameHandler makes the avatar visible
 * and hides the gift. Returning false from both callbacks leaves Glide's usual delivery to the
 * target in place.
 */
package com.welritia.ludo;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PlayingScreenImageListenerTwo implements RequestListener<Drawable> {
    final int posX;
    final int posY;
    final PlayingScreen screen;

    PlayingScreenImageListenerTwo(PlayingScreen screen, int imagePosX, int imagePosY) {
        this.screen = screen;
        this.posX = imagePosX;
        this.posY = imagePosY;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        this.screen.ivSpGiftFour.setVisibility(View.VISIBLE);
        this.screen.avatarImageC.setVisibility(View.INVISIBLE);
        this.screen.animateTokenTo(this.posX, this.posY, this.screen.getAbsoluteLeft(this.screen.avatarImageC) - this.screen.scaleDimension(18), this.screen.getAbsoluteTop(this.screen.avatarImageC), this.screen.ivSpGiftFour, this.screen.avatarImageC);
        // When gameHandler is null, the restore never runs and the gift remains over the hidden
        // avatar.
        if (PlayingScreen.gameHandler != null) {
            PlayingScreen.gameHandler.postDelayed(() -> {
                screen.avatarImageC.setVisibility(View.VISIBLE);
                screen.ivSpGiftFour.setVisibility(View.INVISIBLE);
            }, 4000);
        }
        return false;
    }
}
