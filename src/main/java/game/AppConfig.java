/*
 * Holds the game's remote configuration as a single shared object created on first use.
 * applyConfig stores the server JSON and copies values from its config object into public fields
 * and into static fields of utils.AppConfig. Once the network is reported reachable, it downloads
 * the more-games document on a background task. The getters instead read the stored JSON on every
 * call. They fall back to "", false or 0 when nothing has been applied or a key is missing.
 */
package game;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.MoreGameModel;

import utils.PreferenceManager;
import utils.Logger;

public class AppConfig
{

    /**
     * applyConfig overwrites the fields from here to rewardDelay, except moreGames and
     * moreGamesJson. Each keeps the initializer shown until applyConfig runs, or if applyConfig
     * stops before reaching it.
     */
    public String s3Path = "";
    public String bucketUrl = "";
    public String s3BucketUrl = "";
    public int undoTime = 3;
    public int bonusSeconds = 0;
    public int sttLimit = 0;
    public JSONArray rewardDiamonds;

    public String moreGamesUrl = null;
    /**
     * Set by ConfigFetchTask on the main thread once the download finishes. It stays null until
     * then and keeps its previous value when the body can't be parsed.
     */
    public MoreGameModel moreGames;
    /**
     * Raw downloaded body, or null when the download failed. It is assigned even when it doesn't
     * parse.
     */
    public String moreGamesJson;
    public int rewardDelay = 400;


    private static AppConfig instance;
    /**
     * The whole server response, kept as given. Because the getters re-read it on each call, they
     * reflect the latest applyConfig even when the field copying stopped partway.
     */
    private JSONObject configJson = null;


    private AppConfig()
    {

    }

    /**
     * Created on the first call and returned on every later one, so all callers share the fields
     * that applyConfig fills.
     */
    public static AppConfig getInstance()
    {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Returns "" when nothing has been applied or when either the config object or AV is absent.
     */
    public String getAppVersion()
    {

        String av = "";
        try {
            av = (configJson != null) ? configJson.getJSONObject("config").getString("AV") : "";
        } catch (JSONException e) {
            av = "";
            e.printStackTrace();
        }

        return av;
    }

    /**
     * Unlike the other getters, it checks has() first, so an absent FB_INITIALCHIPS gives 0
     * without an exception. A missing config object still throws and is caught.
     */
    public int getInitialChips()
    {
        int chips = 0;
        try {
            chips = (configJson != null && configJson.getJSONObject("config").has("FB_INITIALCHIPS")) ? configJson.getJSONObject("config").getInt("FB_INITIALCHIPS") : 0;
        } catch (JSONException e) {
            chips = 0;
            e.printStackTrace();
        }
        return chips;
    }

    public boolean isAfdEnabled()
    {
        boolean afd = false;
        try {
            afd = (configJson != null) ? configJson.getJSONObject("config").getBoolean("AFDNV") : false;
        } catch (JSONException e) {
            e.printStackTrace();
            afd = false;
        }

        return afd;
    }
    public boolean isMaintenanceMode()
    {
        boolean mm = false;
        try {
            mm = (configJson != null) ? configJson.getJSONObject("config").getBoolean("MM") : false;
        } catch (JSONException e) {

            e.printStackTrace();
            mm = false;
        }

        return mm;
    }
    public boolean isMoreGamesEnabled()
    {
        boolean moreGames = false;
        try {
            // Only the value 1 enables more games; 0, 2 or a missing key all give false.
            moreGames = (configJson != null) ? configJson.getJSONObject("config").getInt("MORE_GAMES") == 1 : false;
        } catch (JSONException e) {

            e.printStackTrace();
            moreGames = false;
        }

        return moreGames;
    }
    public int getRestartTime()
    {
        int restartTime = 0;
        try {
            restartTime = (configJson != null) ? configJson.getJSONObject("config").getInt("RST") : 0;
        } catch (JSONException e) {

            e.printStackTrace();
            restartTime = 0;
        }

        return restartTime;
    }
    public String getServerUrl()
    {
        String url = "";
        try {
            url = (configJson != null) ? configJson.getString("proto") + "://" + configJson.getString("host") + ":" + configJson.getString("port") : "";
        } catch (JSONException e) {

            e.printStackTrace();
            url = "";
        }

        return url;
    }

    /**
     * Any exception stops the copying at the failing key. Fields copied earlier are already set,
     * while later fields, the utils.AppConfig statics and the more-games fetch are all skipped.
     * configJson is assigned first, so the getters still see the new JSON.
     */
    public void applyConfig(JSONObject config)
    {
        try {
            configJson = config;

            s3Path = configJson.getJSONObject("config").getString("S3_PATH");
            bucketUrl = configJson.getJSONObject("config").getString("BU");
            s3BucketUrl = configJson.getJSONObject("config").getString("S3BU");
            undoTime = configJson.getJSONObject("config").getInt("RD_UNDOTIME");
            sttLimit = configJson.getJSONObject("config").getInt("STT");
            // Negative values are clamped: -5 becomes 0, while 30 stays 30.
            bonusSeconds = configJson.getJSONObject("config").getInt("BONUS_SECONDS") < 0 ? 0 : configJson.getJSONObject("config").getInt("BONUS_SECONDS");
            rewardDiamonds = configJson.getJSONObject("config").getJSONArray("RD_DIAMOND");
            moreGamesUrl= configJson.getJSONObject("config").getString("MORE_GAMES_NEW");
            rewardDelay = configJson.getJSONObject("config").getInt("RDT_NEW");
            utils.AppConfig.pendingCount = configJson.getJSONObject("config").getInt("ANDROID_RATE_FLAG");
            // Both app-state URLs take the same PRIVACY_POLICY value.
            utils.AppConfig.configUrlV3 = configJson.getJSONObject("config").getString("PRIVACY_POLICY");
            utils.AppConfig.configUrlV2 = configJson.getJSONObject("config").getString("PRIVACY_POLICY");

            utils.AppConfig.configVersion = configJson.getJSONObject("config").getInt("NGOGD");

            JSONArray configH = configJson.getJSONObject("config").getJSONArray("NGOGDP");
            // Copies by index into a fixed app-state array. An array longer than levelTimeouts
            // throws out of bounds, which skips the later steps.
            for (int i = 0; i < configH.length(); i++) {
                utils.AppConfig.levelTimeouts[i] = configH.getInt(i);
            }

            // Same index-for-index copy, here into utils.AppConfig.rewardAmounts.
            configH = configJson.getJSONObject("config").getJSONArray("GDFSK");
            for (int j = 0; j < configH.length(); j++) {
                utils.AppConfig.rewardAmounts[j] = configH.getInt(j);
            }
            // The fetch starts only after reachability reports true and the URL is non-empty. With
            // no network, nothing here starts it again.
            PreferenceManager.isInternetReachableAsync().subscribe(result -> {
                if (result && !TextUtils.isEmpty(moreGamesUrl)) {
                    new ConfigFetchTask().execute(moreGamesUrl);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An inner, non-static class, so onPostExecute writes this singleton's more-games fields.
     * doInBackground runs off the main thread and onPostExecute runs on it.
     */
    private class ConfigFetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            InputStream inputStream = null;
            BufferedReader bufferedReader;
            HttpGet httpGet = null;
            String received = null;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // Only the first URL argument is used.
                httpGet = new HttpGet(url[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();

                if (inputStream != null) {
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String lineReceived = "";

                    // readLine drops line breaks, so lines are joined with no separator between
                    // them.
                    while ((lineReceived = bufferedReader.readLine()) != null) {
                        stringBuilder.append(lineReceived);
                    }
                    inputStream.close();
                    received = String.valueOf(stringBuilder);
                }


            } catch (Exception e) {
                // Any exception is logged and the method returns null, which onPostExecute then
                // receives.
                Logger.log("InputStream", "Error : " + e.getLocalizedMessage());
            }
            return received;
        }

        @Override
        protected void onPostExecute(String s) {
            moreGamesJson = s;
            // The Dashboard offers the promotion or the list on its next resume.
            utils.AppConfig.getInstance().showMoreGames = true;
            Logger.log("ConfigData", "More Games "+ moreGamesJson);
            try {
                // A null or malformed body throws inside this try and leaves moreGames as it was.
                // showMoreGames is already true either way.
                moreGames = MoreGameModel.fromJson(new JSONObject(s));
                if (moreGames!=null)
                    Logger.log("ConfigData", "More Games "+  moreGames.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
