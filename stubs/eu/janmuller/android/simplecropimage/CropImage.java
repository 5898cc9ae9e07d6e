// Stand-in for the simple-crop-image screen: it crops the photo at the "image-path" extra to the
// largest centred area of the "aspectX":"aspectY" shape (a square by default), writes it back to
// the same file as JPEG and returns RESULT_OK with the path under "image-path"; RESULT_CANCELED
// when the photo can't be read or written. It shows no screen of its own.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(IMAGE_PATH);
        // Only the aspect extras are read, and the size and scale extras the library honours are
        // ignored here.
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        Bitmap photo = null;
        if (path != null) {
            try (FileInputStream in = new FileInputStream(path)) {
                photo = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                photo = null;
            }
        }
        if (photo == null || aspectX <= 0 || aspectY <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int width = photo.getWidth();
        int height = width * aspectY / aspectX;
        if (height > photo.getHeight()) {
            height = photo.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(photo, (photo.getWidth() - width) / 2, (photo.getHeight() - height) / 2, width, height);
        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }
}
