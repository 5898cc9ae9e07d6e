// Stand-in for the in-app billing helper (IabHelper) over Google Play: it answers unpaid. Setup
// succeeds, the inventory is empty and every purchase flow ends cancelled, unless a test has set a
// purchase with setPurchaseForTest(): then that purchase is owned, its purchase flow succeeds, and
// consuming it clears it. Every answer comes at once, on the caller's thread; no screen is started,
// so handleActivityResult() never claims a result.
package com.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private static Purchase testPurchase;

    // For tests only: the purchase that the user owns and pays for next (null: none).
    public static void setPurchaseForTest(Purchase purchase) {
        testPurchase = purchase;
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (testPurchase != null) {
            inventory.addPurchase(testPurchase);
        }
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        // The purchase is matched by SKU only, and the request code is never used.
        if (testPurchase != null && testPurchase.getSku().equals(sku)) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success"), testPurchase);
        } else {
            listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELLED, "User canceled."), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // Identity, not equality: only the very object the test set is cleared.
        if (purchase == testPurchase) {
            testPurchase = null;
        }
        listener.onConsumeFinished(purchase, new BillingResult(BillingResult.OK, "Successful consume of sku " + purchase.getSku()));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
