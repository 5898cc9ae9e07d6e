/*
 * Runs a purchase screen that sells chips or diamonds, with a radio group switching between the
 * two lists. Item JSON arrives from the launching intent, from the connector's cached chat or game
 * data, or from server events delivered to messageHandler, which onResume registers with
 * ConnectionManager. loadStoreItems turns that JSON into storeItems, productIds and skuPrices,
 * then rebuilds the two-column grid; prices are replaced by Play billing SKU details whenever
 * billingService is bound. Tapping a tile starts a BillingHelper purchase, and a successful
 * purchase is reported through an "HP" event and then consumed. onCreate's order matters: views
 * before loading, because loading writes titleText, and the connection object before binding,
 * because bindService receives it.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.welritia.superstarludo.R;
import com.inapp.util.BillingHelper;
import com.inapp.util.BillingResult;
import com.inapp.util.Inventory;
import com.inapp.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;

import dialogs.MessageDialog;

import listeners.DialogListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.LoadingDialog;
import utils.SoundManager;

public class Activity_MagicStore extends BaseActivity implements View.OnClickListener {

    /**
     * Receives server and loader events; registered with ConnectionManager on every resume and
     * emptied and dropped in onDestroy.
     */
    public Handler messageHandler;
    private Button closeButton;
    TextView titleText;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; loadStoreItems queries
     * Play prices only while it is set.
     */
    private IInAppBillingService billingService;
    private BillingHelper billingHelper;
    private ServiceConnection billingConnection;
    boolean isChipsStore;
    /**
     * Current list of items; each entry is read for InAppId and Price when loading, Chips or
     * Diamonds when binding, and _id when reporting a purchase.
     */
    JSONArray storeItems;
    private AppConfig gameData = AppConfig.getInstance();
    private LoadingDialog loader;
    /**
     * Maps InAppId to the displayed price text. Loading adds the server Price without clearing, so
     * earlier keys remain until a non-empty Play detail list clears the map and refills it.
     */
    private HashMap<String, String> skuPrices = new HashMap<>();
    /**
     * Cleared and rebuilt on each load; this same list instance is passed as ITEM_ID_LIST to Play.
     */
    private ArrayList<String> productIds = new ArrayList<>();
    private StoreAdapter storeAdapter;
    private RecyclerView recyclerView;
    private RadioButton chipsRadio;
    private RadioButton diamondRadio;
    private RadioGroup radioGroup;
    private MessageDialog alertDialog;
    /**
     * Either "chip_store" or "diamond_store", sent as StoreType in reportPurchase.
     */
    private String storeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.appendHistory("ChipsDiamondScreen");
        loader = new LoadingDialog(this);
        // A missing extra yields false, which opens the diamond store.
        isChipsStore = getIntent().getBooleanExtra("isFromChips", false);
        String data = getIntent().getStringExtra("data");
        // initViews reads isChipsStore to pick the checked radio button, so the extra must be read
        // first.
        initViews();
        initHandler();
        adjustLayoutSizes();
        // Fills productIds before the service connects, so onServiceConnected queries the right
        // SKUs.
        loadStoreItems(data, isChipsStore);
        // Must run before initBilling, which passes billingConnection to bindService.
        initServiceConnection();
        initBilling();
    }

    private void initViews() {
        titleText = findViewById(R.id.tvTitle);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleX(48));
        titleText.setTypeface(gameData.boldFont);
        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);

        chipsRadio = findViewById(R.id.radioChipsStore);
        chipsRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleX(24));
        chipsRadio.setTypeface(gameData.regularFont);

        diamondRadio = findViewById(R.id.radioDiamondStore);
        diamondRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleX(24));
        diamondRadio.setTypeface(gameData.regularFont);

        radioGroup = findViewById(R.id.radioGroup);
        // The initial check is set before the listener below is attached, so it does not trigger a
        // reload or a click sound.
        if(isChipsStore) {
            chipsRadio.setChecked(true);
        }
        else
            diamondRadio.setChecked(true);

        // Switching tabs reuses the JSON cached on the connector. JSONObject.length() counts keys,
        // so an empty object shows the loader and logs a "CPS" or "DMS" event instead; handler
        // cases 5019 and 1058 fill these same connector slots and reload the list.
        radioGroup.setOnCheckedChangeListener(((group, checkedId) -> {
            if (checkedId == R.id.radioChipsStore) {
                logMessage("CheckChanged getChipStore:::::: "+gameData.connector.getChatData().toString());
                SoundManager.playButtonClickSound();
                chipsRadio.setTextColor(getResources().getColor(R.color.white));
                diamondRadio.setTextColor(getResources().getColor(R.color.dark_yellow));
                titleText.setText("Chips Store");
                if(gameData.connector.getChatData().length()>0)
                    loadStoreItems(gameData.connector.getChatData().toString(), true);
                else {
                    showLoader(getResources().getString(R.string.please_wait));
                    EventLogger.logEvent(new JSONObject(), "CPS");
                }
            } else if(checkedId == R.id.radioDiamondStore) {
                SoundManager.playButtonClickSound();
                chipsRadio.setTextColor(getResources().getColor(R.color.dark_yellow));
                diamondRadio.setTextColor(getResources().getColor(R.color.white));
                titleText.setText("Diamonds Store");
                logMessage("CheckChanged Diamond:::::: "+gameData.connector.getGameData().toString());
                if(gameData.connector.getGameData().length()>0)
                    loadStoreItems(gameData.connector.getGameData().toString(), false);
                else {
                    showLoader(getResources().getString(R.string.please_wait));
                    EventLogger.logEvent(new JSONObject(), "DMS");
                }
            }
        }));
    }

    /**
     * Only a failed consume is surfaced; success is silent.
     */
    BillingHelper.OnConsumeFinishedListener consumeListener = (purchase, result) -> {
        if (!result.isSuccess()) {
            showAlert("Error", "Error while consuming: " + result);
        }
    };

    /**
     * Scales from a 1280-pixel design height; integer math multiplies first, so a 1920 screen
     * turns 15 into 1920*15/1280 = 22.
     */
    private int scaleY(int sizeInOrigResolution) {
        return gameData.screenHeight * sizeInOrigResolution / 1280;
    }

    /**
     * Scales from a 720-pixel design width; a 1080 screen turns 48 into 1080*48/720 = 72.
     */
    private int scaleX(int sizeInOrigResolution) {
        return gameData.screenWidth * sizeInOrigResolution / 720;
    }

    /**
     * The handler is built in onCreate on the main thread, so every case runs on the UI thread;
     * returning false lets Handler.handleMessage run as well.
     */
    private void initHandler() {
        messageHandler = new Handler(msg -> {
            switch (msg.what) {
                // Shows the loader with the "message" field of the JSON payload; a parse failure
                // only prints the stack trace.
                case 70:
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        showLoader(obj.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Dismisses the loader.
                case 71:
                    setLoaderState(0);
                    break;
                // Caches the payload as the chips list and redraws the grid in chips mode.
                case 5019: {
                    setLoaderState(0);
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        gameData.connector.setChatData(data);
                        loadStoreItems(data.toString(), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // A true flag shows a success alert. Diamonds are checked first, so Diamonds 0 and
                // Chips 5000 gives the chips message. A missing key throws inside getLong, which
                // lands in the catch, so no alert is shown.
                case 30104:
                    setLoaderState(0);
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        if (obj.getBoolean("flag")) {
                            JSONObject actual = obj.getJSONObject("data");
                            if (actual.getLong("Diamonds") > 0)
                                showAlert("Purchase Successfully", "Congratulations!\n"+gameData.formatCount(actual.getLong("Diamonds"))+" Diamonds added in your account.");
                            else if (actual.getLong("Chips")>0)
                                showAlert("Purchase Successfully", "Congratulations!\n"+gameData.formatCount(actual.getLong("Chips"))+" Chips added in your account.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Caches the payload as the diamond list and redraws the grid in diamond mode.
                case 1058: {
                    setLoaderState(0);
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        gameData.connector.setGameData(data);
                        loadStoreItems(data.toString(), false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Unhandled codes go to any live game-screen handlers. Each target gets its own
                // copy, because a Message that is being dispatched cannot be enqueued again.
                default:
                    if (PlayingScreen.gameHandler == null && PlayingScreenIsto.animationHandler == null)
                        break;
                    if(PlayingScreen.gameHandler!=null) {
                        Message msg1 = new Message();
                        msg1.copyFrom(msg);
                        PlayingScreen.gameHandler.sendMessage(msg1);
                    }

                    if(PlayingScreenIsto.animationHandler!=null) {
                        Message msg2 = new Message();
                        msg2.copyFrom(msg);
                        PlayingScreenIsto.animationHandler.sendMessage(msg2);
                    }

                    break;
            }
            return false;
        });
    }

    /**
     * Uses two billing paths: a direct AIDL binding to the Play billing service, used only for SKU
     * detail queries, and BillingHelper, used for inventory, purchases and consumption.
     */
    private void initBilling() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        billingHelper = new BillingHelper(this, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
        billingHelper.enableDebugLogging(true);
        // Inventory is queried only after setup reports success; failures end in an alert.
        billingHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                showAlert("Error", "Problem setting up in-app billing: " + result);
                return;
            }
            try {
                billingHelper.queryInventoryAsync(inventoryListener);
            } catch (Exception e) {
                showAlert("Error", "Problem setting up In-App Billing");
            }
        });
    }

    /**
     * On success, consumes the first store item found owned in the inventory, then returns, so at
     * most one purchase is consumed per query. A failed query shows the cancelled-transaction
     * alert.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (result.isFailure()) {
                showAlert("Alert", "Your transaction is cancelled!");
            } else {

                logMessage("INAPP DETAILS inventery null checking :: " + (inventory == null));
                    if (storeItems != null) {
                        for (int i = 0; i < storeItems.length(); i++) {
                            try {
                                String itemId = storeItems.getJSONObject(i).getString("InAppId");
                                if (inventory != null && inventory.getPurchase(itemId) != null && inventory.hasPurchase(itemId)) {
                                    billingHelper.consumeAsync(inventory.getPurchase(itemId), consumeListener);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

            }
        }
    };

    /**
     * Sets the title and storeType, parses the "data" array, rebuilds productIds and price
     * entries, and queries Play synchronously if bound. It then replaces the grid adapter. A
     * JSONException stops the rest, leaving storeItems as the empty array assigned first while the
     * old adapter stays on screen.
     */
    private void loadStoreItems(String data, boolean isChipStore) {
        if(isChipStore) {
            storeType = "chip_store";
            titleText.setText("Chips Store");
        }
        else {
            storeType = "diamond_store";
            titleText.setText("Diamonds Store");
        }


        logMessage("INAPP DETAILS setdatassssssssssss" + data);
        // Keeps the mode flag in step with the list now shown.
        this.isChipsStore = isChipStore;

        try {
            storeItems = new JSONArray();
            JSONObject obj = new JSONObject(data);
            storeItems = obj.getJSONArray("data");
            productIds.clear();
            for (int i = 0; i < storeItems.length(); i++) {
                productIds.add(storeItems.getJSONObject(i).getString("InAppId"));
                skuPrices.put(storeItems.getJSONObject(i).getString("InAppId"), storeItems.getJSONObject(i).getString("Price"));
            }

            // Start sku checking
            logMessage("INAPP DETAILS setdatassssssssssss 111  "+ (billingService!=null) + " "+ productIds.toString());
            // When unbound, the server prices remain; onServiceConnected later fills Play prices
            // and refreshes the adapter.
            if (billingService != null) {
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", productIds);
                Bundle skuDetails = null;
                try {
                    // Version 3 of the billing AIDL API with the "inapp" item type; a
                    // RemoteException leaves skuDetails null, so the block below is skipped.
                    skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // RESPONSE_CODE 0 means success in the Play billing API.
                if (skuDetails != null && skuDetails.getInt("RESPONSE_CODE") == 0) {

                    ArrayList<String> skuList = skuDetails.getStringArrayList("DETAILS_LIST");
                    // The map is cleared only when Play returns at least one entry, so an empty
                    // reply keeps the server prices.
                    if (skuList.size() > 0) {
                        skuPrices.clear();
                    }
                    logMessage("INAPP DETAILS : " + skuList.toString());
                    for (String thisResponse : skuList) {
                        try {
                            JSONObject object = new JSONObject(thisResponse);
                            String skuId = object.getString("productId");
                            String price = object.getString("price");

                            skuPrices.put(skuId, price);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    logMessage("SKU with price array :: " + skuPrices.toString());
                }
            }
            // End SKU Checking

            recyclerView.setAdapter(null);
            storeAdapter = new StoreAdapter(storeItems, isChipStore);

            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            // the first item spans the whole row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With five items, the rows are [0], [1,2], [3,4].
                    return position == 0 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(storeAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every size here derives from screen width. sY is scaleX(720), which equals screenWidth. The
     * new params take effect at the first layout pass, since this runs in onCreate.
     */
    @SuppressLint("WrongViewCast")
    private void adjustLayoutSizes() {
        int sX = scaleX(368);
        int origY = 50;
        int sY = scaleX(720);

        // On a 1080-wide screen, hTitle = 1080*50/720 = 75, and the top margin is 75*35/108 = 24.
        int hTitle = sY * origY / 720;
        LinearLayout.LayoutParams titleLP = (LinearLayout.LayoutParams)findViewById(R.id.tvTitle).getLayoutParams();
        titleLP.height = hTitle;
        titleLP.topMargin = titleLP.height*35/108;

        LinearLayout.LayoutParams bottomFrameLP = (LinearLayout.LayoutParams)findViewById(R.id.bottom_frame).getLayoutParams();
        // With a title of 75, these margins come to 6 and 27.
        bottomFrameLP.topMargin = 10*titleLP.height/108;
        bottomFrameLP.bottomMargin = 40*titleLP.height/108;

        int size = scaleX(70);
        FrameLayout.LayoutParams btnLP = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        btnLP.height = size;
        btnLP.width = size;


        int wRadio = scaleX(272);
        // Keeps a 272:90 aspect; 1080 gives 408 by 135, and the diamond button's left margin
        // becomes 120*408/200 = 244.
        int hRadio = 90*wRadio/272;
        RadioGroup.LayoutParams rLP = (RadioGroup.LayoutParams) chipsRadio.getLayoutParams();
        rLP.width = wRadio;
        rLP.height = hRadio;

        rLP = (RadioGroup.LayoutParams) diamondRadio.getLayoutParams();
        rLP.width = wRadio;
        rLP.height = hRadio;
        rLP.leftMargin = 120*rLP.width/200;

    }

    /**
     * ServiceConnection callbacks arrive on the main thread, so the price map and adapter are
     * updated there.
     */
    private void initServiceConnection() {
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logMessage("INAPP DETAILS : Service disconnected");
                // Clearing the reference makes later loads skip the Play query.
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logMessage("INAPP DETAILS : Service connected. query with : " + productIds.toString());
                billingService = IInAppBillingService.Stub.asInterface(service);
                Bundle querySkus = new Bundle();
                // Uses whatever productIds the latest loadStoreItems produced.
                querySkus.putStringArrayList("ITEM_ID_LIST", productIds);

                try {
                    Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                    for (String key : skuDetails.keySet()) {
                        logMessage("INAPP DETAILS sku details : " + key + "  value " + skuDetails.get(key));
                    }
                    if (skuDetails.getInt("RESPONSE_CODE") == 0) {

                        ArrayList<String> skuList = skuDetails.getStringArrayList("DETAILS_LIST");
                        if (skuList != null && skuList.size() > 0) {
                            skuPrices.clear();
                        }
                        if (skuList != null) {
                            logMessage("INAPP DETAILS : " + skuList.toString());
                        }
                        if (skuList != null) {
                            for (String thisResponse : skuList) {
                                try {
                                    JSONObject object = new JSONObject(thisResponse);
                                    String skuId = object.getString("productId");
                                    String price = object.getString("price");

                                    skuPrices.put(skuId, price);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        logMessage("SKU with price array :: " + skuPrices.toString());
                        // The adapter reads skuPrices at bind time, so this redraws every tile
                        // with the new prices.
                        if(storeAdapter != null) {
                            storeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; a null message becomes the text
     * "null" through String.format.
     */
    private void showLoader(String  message) {
        try {
            runOnUiThread(()-> {
                logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "+message);
                loader.showMessage(String.format("%s",message));
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Hides any open alert first, so only one is visible; content is set after showDialog.
     */
    public void showAlert(String header, String msg) {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.hideDialog();
        }
        alertDialog = new MessageDialog(this, new DialogListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                SoundManager.playButtonClickSound();
                alertDialog.hideDialog();
            }
        });
        alertDialog.showDialog();
        // A single "Ok" button; the positive click plays the click sound and hides the dialog.
        alertDialog.setContent(header, msg, "Ok", null);
    }

    /**
     * Every caller in this class passes 0.
     */
    public void setLoaderState(int msg) {
        try {
            loader.dismissIfShowing(msg);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader, then sends an "HP" event carrying the order id, PlanId (the purchase
     * listener passes the item's _id), the store type, and the purchase JSON and signature. A
     * JSONException leaves the fields added so far, and the event is still sent.
     */
    public void reportPurchase(String orderId, String token, Purchase purchase) {
        showLoader(getString(R.string.please_wait));

        JSONObject obj = new JSONObject();
        try {
            obj.put("OrderId", orderId);
            obj.put("PlanId", token);
            obj.put("StoreType", storeType);
            obj.put("PurData", purchase.getOriginalJson());
            obj.put("Signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger.logEvent(obj,"HP");
    }

    /**
     * BillingHelper handles its own purchase request codes (10001 here); anything else goes to the
     * default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Debounce timestamp: a tap at 5000 ms followed by one at 5600 ms is ignored, because 600 <
     * 1000.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if(view == closeButton) {
            SoundManager.playButtonClickSound();
            closeWithSlideOut();
        }
    }

    /**
     * Unbinds only while billingService is set; the handler's pending messages are removed before
     * it is dropped, so queued events do not reach the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingHelper helper = billingHelper;
        if (helper != null) {
            try {
                helper.dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (billingService != null) {
            unbindService(billingConnection);
        }
        billingHelper = null;
        try {
            if (loader != null) {
                loader.dismissAndRelease();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler handler = messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * Re-registers this screen and its handler each time it comes to the front, so server events
     * route here while it is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        gameData.controller.activity = this;
        gameData.controller.context = this;
        ConnectionManager.setEventHandler(messageHandler);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_magicstore;
    }

    /**
     * Binds JSON store items to tiles; chipsMode picks the Chips or Diamonds field and the
     * matching image set.
     */
    public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {

        private JSONArray items = new JSONArray();
        private boolean chipsMode;

        /**
         * Positions past index 5 reuse the last image.
         */
        private int diamondImages[] = {R.drawable.diamond_1, R.drawable.diamond_2,
                R.drawable.diamond_3, R.drawable.diamond_4, R.drawable.diamond_5, R.drawable.diamond_6};
        private int chipImages[] = {R.drawable.store_1, R.drawable.store_2,
                R.drawable.store_3, R.drawable.store_4, R.drawable.store_5, R.drawable.store_6};

        public StoreAdapter(JSONArray items, boolean chipMode) {
            this.chipsMode = chipMode;
            this.items = items;
        }

        /**
         * Tiles are squares of scaleX(268), and the offer label keeps a 122:124 shape; 1080 wide
         * gives 402 by 402 and 183 by 186.
         */
        private void adjustItemLayout(View parent) {
            int sX = scaleX(268);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) parent.findViewById(R.id.llContainer).getLayoutParams();
            lp.width = sX;
            lp.height = lp.width;
            lp = (ConstraintLayout.LayoutParams) parent.findViewById(R.id.offer_label).getLayoutParams();
            int wOffer = scaleX(122);
            lp.width = wOffer;
            lp.height = wOffer * 124 / 122;

        }



        @Override
        public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_magic_store, parent, false);
            return new StoreViewHolder(v);
        }

        /**
         * Only position 0 gets the enlarged icon, scaleX(600) wide with a 600:305 aspect: 1080
         * wide gives 900 by 457, and a text top margin of 30*457/305 = 44.
         */
        @Override
        public void onBindViewHolder(StoreViewHolder holder, int position) {
            try {
                JSONObject obj = items.getJSONObject(position);
                if(position == 0) {
                    int wDialog = scaleX(600);
                    int hDialog = wDialog * 305 / 600;

                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.magicIcon.getLayoutParams();
                    lp.height = hDialog;
                    lp.width = wDialog;

                    int space = 30*hDialog/305;
                    lp = (ConstraintLayout.LayoutParams) holder.magicsText.getLayoutParams();
                    lp.topMargin = space;
                }
                String text = "";
                if (chipsMode) {
                    logMessage("true1 --- "+obj.toString());

                    // Picks the image by position, capped at the sixth image.
                    holder.magicIcon.setBackgroundResource(position<6?chipImages[position]:chipImages[5]);
                    // The color int is written straight into the font tag for Html to parse; the
                    // second font tag is empty.
                    if (Build.VERSION.SDK_INT >= 23)
                        text = "<font color=" + getColor(R.color.white) + ">" + gameData.numberFormat.format(obj.getLong("Chips")) + "</font> <font color=" + getColor(R.color.green) + "></font>";
                    else
                        text = "<font color=" + getResources().getColor(R.color.white) + ">" + gameData.numberFormat.format(obj.getLong("Chips")) + "</font> <font color=" + getResources().getColor(R.color.green) + "></font>";
                } else {
                    logMessage("false2 --- " + obj.toString());
                    holder.magicIcon.setBackgroundResource(position<6?diamondImages[position]:diamondImages[5]);
                    if (Build.VERSION.SDK_INT >= 23)
                        text = "<font color=" + getColor(R.color.white) + ">" + gameData.numberFormat.format(obj.getLong("Diamonds")) + "</font> <font color=" + getColor(R.color.green) + "></font>";
                    else
                        text = "<font color=" + getResources().getColor(R.color.white) + ">" + gameData.numberFormat.format(obj.getLong("Diamonds")) + "</font> <font color=" + getResources().getColor(R.color.green) + "></font>";

                }
                // FROM_HTML_MODE_LEGACY requires API 24; older versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    holder.magicsText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                else
                    holder.magicsText.setText(Html.fromHtml(text));

                logMessage("INAPP DETAILS ::: Adapter price value :: "+ skuPrices.get(obj.getString("InAppId")));

                // An id with no price entry displays as "null".
                holder.priceText.setText(String.format("%s",skuPrices.get(obj.getString("InAppId"))));

                // An empty InAppId is ignored; request code 10001 comes back through
                // onActivityResult, and launch errors are only printed.
                holder.magicIcon.setOnClickListener(v -> {
                    SoundManager.playButtonClickSound();
                    if (billingHelper != null) {
                        try {
                            if (obj.getString("InAppId").length() <= 0) return;
                            try {

                                billingHelper.launchPurchaseFlow(Activity_MagicStore.this, obj.getString("InAppId"), 10001, purchaseListener);
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.length();
        }
        /**
         * Padding, text sizes and tile sizes are applied once, when the holder is created.
         */
        public class StoreViewHolder extends RecyclerView.ViewHolder {

            public ConstraintLayout parentLayout;
            public ImageView magicIcon;
            public TextView magicsText;
            public TextView priceText;

            public StoreViewHolder(View itemView) {
                super(itemView);
                parentLayout = (ConstraintLayout) itemView.findViewById(R.id.parentLayout);
                parentLayout.setPadding(scaleX(30), scaleY(15), scaleX(30), scaleY(15));
                magicIcon = (ImageView) itemView.findViewById(R.id.llContainer);
                magicsText = (TextView) itemView.findViewById(R.id.tvMagics);
                magicsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(40));
                magicsText.setTypeface(gameData.regularFont);
                priceText = (TextView) itemView.findViewById(R.id.tvPrice);
                priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX(32));
                priceText.setTypeface(gameData.regularFont);
                adjustItemLayout(itemView);

            }
        }
    }

    /**
     * On success, matches the purchased SKU case-insensitively against each store item. Each match
     * is reported with the item's _id and consumed. A failure shows the cancelled-transaction
     * alert.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (result.isFailure()) {
                // Handle error
                showAlert("Alert", "Your transaction is cancelled!");
            } else {


                logMessage("INAPP DETAILS ::: sku id on success purchase ::: "+storeItems.toString());

                for(int i=0; i<storeItems.length(); i++){
                    try {
                        String itemId = storeItems.getJSONObject(i).getString("InAppId");
                        logMessage("INAPP DETAILS ::: sku id on success purchase ::: "+itemId+" "+purchase.getSku());
                        if (purchase.getSku().equalsIgnoreCase(itemId)) {
                            // When the order id is empty, the purchase token is sent as OrderId
                            // instead.
                            if(purchase.getOrderId().equals("")){
                                reportPurchase(purchase.getToken(), storeItems.getJSONObject(i).getString("_id"), purchase);
                            }
                            else{
                                reportPurchase(purchase.getOrderId(), storeItems.getJSONObject(i).getString("_id"), purchase);
                            }
                            billingHelper.consumeAsync(purchase, consumeListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

}
