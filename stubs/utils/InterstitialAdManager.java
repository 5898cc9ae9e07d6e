// Stand-in for the app's AdMob interstitial wrapper: no interstitial is ever loaded or shown.
package utils;

import android.content.Context;

public class InterstitialAdManager {

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public void loadAd(Context context) {
    }

    public void showAd(Context context) {
    }
}
