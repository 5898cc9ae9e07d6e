/*
 * Runs the upload on AsyncTask's background thread and passes onPostExecute the reply string, or
 * null for any failure. doInBackground writes the multipart body by hand: a uid part, then the
 * image part streamed by FileBody, then the closing boundary. A non-200 status or any exception
 * yields null. On the main thread, onPostExecute shows a toast for null and otherwise parses the
 * picture field. In both cases it then hands the raw result to the callback.
 */
package utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.welritia.ludo.Activity_Profile;

import org.json.JSONException;
import org.json.JSONObject;

import content.body.FileBody;
import m.TaskCallback;

/**
 * Uploads the cropped profile photo as a multipart POST to "upload" under the config's base URL,
 * with the user id; the reply's picture becomes the user's, and the reply goes to the callback on
 * the main thread.
 */
public class PhotoUploadTask extends AsyncTask<Void, Void, String> {

    /**
     * Separates the multipart parts. It must match the boundary given in the Content-Type header,
     * and it must not occur inside the image bytes.
     */
    private static final String BOUNDARY = "----LudoPhotoUpload";

    private final Activity activity;
    private final String path;
    private final TaskCallback callback;

    public PhotoUploadTask(Activity activity, String path, TaskCallback callback) {
        this.activity = activity;
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        FileBody image = new FileBody(new File(path), "image/jpeg");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(game.AppConfig.getInstance().bucketUrl + "upload").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // try-with-resources closes the body stream before the status code is read.
            try (OutputStream out = connection.getOutputStream()) {
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n"
                        + PreferenceManager.getUid() + "\r\n");
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                        + image.getFilename() + "\"\r\nContent-Type: " + image.getMimeType()
                        + "\r\nContent-Transfer-Encoding: " + image.getTransferEncoding() + "\r\n\r\n");
                image.writeTo(out);
                // The leading CRLF ends the image bytes. The trailing "--" marks the final
                // boundary, which ends the multipart body.
                write(out, "\r\n--" + BOUNDARY + "--\r\n");
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder reply = new StringBuilder();
            // Lines are joined without their line breaks; this does not change a JSON reply.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    reply.append(line);
                }
            }
            return reply.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(OutputStream out, String text) throws java.io.IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            Toast.makeText(activity, "Photo upload failed", Toast.LENGTH_SHORT).show();
        } else {
            // The reply names the kept picture ({"data":{"pp":...}}): it becomes the user's
            // picture, and an open profile redraws it (1010).
            try {
                AppConfig.getInstance().avatarUrl = new JSONObject(result).getJSONObject("data").getString("pp");
                if (Activity_Profile.profileHandler != null) {
                    Activity_Profile.profileHandler.sendEmptyMessage(1010);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Called with the parsed reply, with null after a failure, and also when the reply does
        // not parse. The callback must therefore handle null or an unexpected string.
        callback.onTaskComplete(result);
    }
}
