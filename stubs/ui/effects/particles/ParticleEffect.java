// Stand-in for the particle-system effect: burst() throws up to maxParticles copies of a drawable
// from the centre of a view, each in a random direction at a random speed (px per ms, within
// setSpeedRange), over a layer added to the parent view; they fade out over the last setFadeOut
// ms of their time to live, and the layer is removed when they are gone or on cancel().
package ui.effects.particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleEffect {

    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private float minSpeed = 0.1f;
    private float maxSpeed = 0.1f;
    private long fadeOut;
    private final Random random = new Random();
    private ValueAnimator animator;

    public ParticleEffect(Activity activity, int maxParticles, int drawableResId, long timeToLive, int parentViewId) {
        this.parent = activity.findViewById(parentViewId);
        this.maxParticles = maxParticles;
        this.drawable = activity.getDrawable(drawableResId);
        this.timeToLive = timeToLive;
    }

    public void setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    public void setFadeOut(long fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void burst(View emitter, int count) {
        cancel();
        int[] parentAt = new int[2];
        int[] emitterAt = new int[2];
        parent.getLocationInWindow(parentAt);
        emitter.getLocationInWindow(emitterAt);
        float x = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
        float y = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
        final Layer layer = new Layer(parent.getContext(), Math.min(count, maxParticles), x, y);
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            layer.time = (float) a.getAnimatedValue();
            layer.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(layer);
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private class Layer extends View {

        final float[] velocityX;
        final float[] velocityY;
        final float originX;
        final float originY;
        float time;

        Layer(Context context, int count, float originX, float originY) {
            super(context);
            this.originX = originX;
            this.originY = originY;
            velocityX = new float[count];
            velocityY = new float[count];
            for (int i = 0; i < count; i++) {
                double angle = random.nextDouble() * 2 * Math.PI;
                float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
                velocityX[i] = (float) Math.cos(angle) * speed;
                velocityY[i] = (float) Math.sin(angle) * speed;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float left = timeToLive - time;
            drawable.setAlpha(fadeOut > 0 && left < fadeOut ? (int) (255 * left / fadeOut) : 255);
            int halfW = drawable.getIntrinsicWidth() / 2;
            int halfH = drawable.getIntrinsicHeight() / 2;
            for (int i = 0; i < velocityX.length; i++) {
                int cx = (int) (originX + velocityX[i] * time);
                int cy = (int) (originY + velocityY[i] * time);
                drawable.setBounds(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
                drawable.draw(canvas);
            }
        }
    }
}
