/*
 * Loads remote images into ImageView targets through Glide, tied to the given activity. loadImage
 * is a bare load. The two progress variants both go through load, which makes the caller's
 * ProgressBar visible and then hides it from a request listener. The variants differ only in the
 * RequestOptions they pass in.
 */
package utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images from URLs into views with Glide.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Creates the shared instance lazily on the first call. It has no instance fields, so callers
     * share a stateless helper.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).into(imageView);
    }

    // The progress bar shows until the image has loaded or failed.
    public void loadImageWithProgress(Activity activity, String url, ImageView imageView, ProgressBar progressBar) {
        load(activity, url, imageView, progressBar, new RequestOptions());
    }

    // Like loadImageWithProgress, and keeps the image in the disk cache for later opens.
    public void loadImageDiskCache(Activity activity, String url, ImageView imageView, ProgressBar progressBar) {
        load(activity, url, imageView, progressBar, new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    private void load(Activity activity, String url, ImageView imageView, ProgressBar progressBar, RequestOptions options) {
        // Shown before the request starts, so the listener's GONE is the last visibility change
        // made to the bar.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(activity).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false (here and in onResourceReady) lets Glide go on with its default
                // handling, so into() still delivers the failure or the drawable to the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }
}
