/*
 * Shows a store screen of gifts, or of emojis to send to an opponent when the intent extra
 * "isopponent" is true, grouped into category tabs above a three-column grid. onCreate either
 * reuses a cached JSON reply kept in appData.token or appData.sessionId, or logs a request event
 * and shows a loader. Replies arrive on the static messageHandler, which caches the text and
 * passes it to setData. setData groups entries by category into the shared items list, which both
 * adapters read. Tapping an affordable tile logs a buy event and closes the screen; an
 * unaffordable one opens a dialog that can request the chips store, and unhandled message codes
 * are copied on to any live playing screen handler.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;
import java.util.HashMap;


import dialogs.MessageDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.ItemList;
import model.RankedItem;
import model.HeaderInfo;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.ImageLoader;
import utils.LoadingDialog;
import utils.Logger;
import utils.PreferenceManager;
import utils.SoundManager;

/**
 * Activity that is registered as the target of connection events while visible; it is also the
 * click listener for the close button.
 */
public class GiftStore extends BaseActivity implements View.OnClickListener {
    /**
     * Process-wide config singleton holding screen size, fonts, the chip balance and the cached
     * store replies read in onCreate.
     */
    private AppConfig appData = AppConfig.getInstance();
    private Button closeButton;
    private MessageDialog chipsDialog;
    private RecyclerView giftRecycler, categoryRecycler;
    private GiftAdapter giftAdapter;
    private LoadingDialog loader;
    /**
     * True when opened with the "isopponent" extra; it switches setData to the Emojis fields, the
     * purchase event to BEFF and the cache to appData.token.
     */
    private boolean isOpponent;
    /**
     * Uid extra from the intent, sent as friendId in the GEFF request and in the BEFF purchase;
     * null when the extra is absent.
     */
    private String friendUid;
    /**
     * Static so the connection layer can post server replies here; onCreate and onResume register
     * it through ConnectionManager.setEventHandler.
     */
    public static Handler messageHandler;
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Category groups built by setData and shared by both adapters; an entry's info.isVisible
     * marks the checked tab.
     */
    ArrayList<ItemList> items = new ArrayList<>();
    /**
     * Image path of the entry the server reports as selected; a tile whose note matches it is
     * shown as purchased. It stays empty until setData fills it.
     */
    private String selectedGift = "";

    /**
     * Scales a design size by screenHeight/1280; for example 50 on a 1920 pixel tall screen gives
     * 50*1920/1280 = 75. Multiplying before dividing keeps precision, and the result is truncated.
     */
    private int scaleWidth(int i) {
        return (i * appData.screenHeight) / 1280;
    }

    /**
     * Scales by screenWidth/720, so 200 on a 1080 pixel wide screen gives 200*1080/720 = 300.
     */
    private int scaleHeight(int i) {
        return (i * appData.screenWidth) / 720;
    }

    private CategoryAdapter categoryAdapter;
    private ArrayList<HeaderInfo> categories;

    /**
     * Chip icon drawn left of each price; its bounds are set in onCreate because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    private Drawable chipsDrawable;
    /**
     * Time of the last accepted close tap, read by onClick to drop taps that come within one
     * second.
     */
    private long mLastClickTime = 0;

    /**
     * Grid adapter over one category's list; a new instance is made whenever the shown category
     * changes rather than updating this one.
     */
    private class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
        private ArrayList<RankedItem> gifts;
        /**
         * Scratch holder reused by GiftViewHolder while sizing child views; it keeps only the last
         * params it touched.
         */
        private FrameLayout.LayoutParams layoutParams;

        public GiftAdapter(ArrayList<RankedItem> gifts) {
            this.gifts = gifts;
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int i) {
            // rank holds the price as a decimal string; parseLong throws NumberFormatException on
            // anything else.
            holder.priceText.setText(
                    String.format("%s", appData.formatCount(Long.parseLong(gifts.get(i).rank)))
            );

            // note is an image path joined to the s3Path prefix of game.AppConfig, a different
            // config class from the one held in appData.
            imageLoader.loadImage(GiftStore.this, game.AppConfig.getInstance().s3Path + gifts.get(i).note, holder.giftImage);

            // Both branches set the purchased icon and the chip icon because a recycled holder
            // keeps the state of its previous item.
            if (selectedGift.contentEquals(gifts.get(i).note)) {
                holder.priceText.setCompoundDrawables(null, null, null, null);
                holder.priceText.setText("Purchased");
                holder.purchasedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.purchasedIcon.setVisibility(View.INVISIBLE);
                holder.priceText.setCompoundDrawables(chipsDrawable, null, null, null);
            }

            // Clicking the purchased item does nothing. Otherwise the price is compared with
            // appData.chips; an equal amount is enough to buy.
            holder.frame.setOnClickListener(v -> {
                if (!selectedGift.contentEquals(gifts.get(i).note)) {
                    // Buying only sends an event: no chips are taken from appData.chips here, and
                    // the screen closes at once.
                    if (appData.chips >= Long.parseLong(gifts.get(i).rank)) {
                        if (isOpponent) {
                            JSONObject data = new JSONObject();
                            try {
                                // Opponent mode sends the entry's _id as emojisId, with the
                                // player's uid and friendUid, under event code BEFF.
                                data.put("emojisId",gifts.get(i).label);
                                data.put("uid",PreferenceManager.getUid());
                                data.put("friendId", friendUid);
                                EventLogger.logEvent(data,"BEFF");
                                // finish and the slide-out animation run only after the event is
                                // logged; a JSONException from put skips them and the screen stays
                                // open.
                                finish();
                                GiftStore.this.overridePendingTransition(0, android.R.anim.slide_out_right);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject data = new JSONObject();
                            try {
                                // Gift mode sends the _id as giftId with event code BGFS.
                                data.put("giftId",gifts.get(i).label);
                                data.put("uid",PreferenceManager.getUid());
                                EventLogger.logEvent(data,"BGFS");
                                finish();
                                GiftStore.this.overridePendingTransition(0, android.R.anim.slide_out_right);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Reached when appData.chips is below the price, for example 900 chips
                        // against a price of 1000.
                        showNotEnoughChipsDialog();
                    }
                }
            });
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
            GiftViewHolder giftViewHolder = new GiftViewHolder(itemView);
            return giftViewHolder;
        }

        public class GiftViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout frame, topHolder;
            public ImageView giftImage, purchasedIcon;
            public TextView priceText;

            /**
             * Sizes each part of the tile from design units: a 200 square frame and background, a
             * 160 image, a 160 by 50 chips bar with a 6 bottom margin and padding, a 24 price font
             * and a 100 purchased badge. The params objects are edited in place before the view is
             * attached, so the first layout uses them.
             */
            public GiftViewHolder(View view) {
                super(view);
                layoutParams = (FrameLayout.LayoutParams) (
                        frame = view.findViewById(R.id.frmMainHolder)
                ).getLayoutParams();
                layoutParams.height = layoutParams.width = scaleHeight(200);

                layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.ivGiftBg).getLayoutParams();
                layoutParams.height = layoutParams.width = scaleHeight(200);

                layoutParams = (FrameLayout.LayoutParams) (
                        giftImage = view.findViewById(R.id.ivImageGift)
                ).getLayoutParams();
                layoutParams.height = layoutParams.width = scaleHeight(160);

                layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.llChipsContainer).getLayoutParams();
                layoutParams.width = scaleHeight(160);
                layoutParams.height = scaleWidth(50);
                layoutParams.bottomMargin = scaleWidth(6);
                view.findViewById(R.id.llChipsContainer).setPadding(0, 0, 0, scaleWidth(6));

                (priceText = view.findViewById(R.id.tvPrice)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
                priceText.setTypeface(appData.regularFont);
                // Depends on chipsDrawable being set up in onCreate before any holder is created.
                priceText.setCompoundDrawables(chipsDrawable, null, null, null);

                layoutParams = (FrameLayout.LayoutParams) (
                        purchasedIcon = view.findViewById(R.id.ivIsPurchased)
                ).getLayoutParams();
                layoutParams.height = layoutParams.width = scaleHeight(100);

                (topHolder = view.findViewById(R.id.frmTopHolder)).setPadding(
                        scaleHeight(30), scaleWidth(10), scaleHeight(30), scaleWidth(10)
                );
            }
        }
    }

    /**
     * Linear scan of items for a group whose title equals the entry's category, held in detail;
     * setData calls it once per entry.
     */
    private boolean hasCategory(RankedItem item) {
        for (ItemList i : items) {
            if (i.info.getTitle().equals(item.detail)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list inside the matching group, so adding to the result adds to that
     * category. When no title matches it returns a new empty list that belongs to no group;
     * setData only calls it after hasCategory returned true.
     */
    private ArrayList<RankedItem> findCategoryGifts(RankedItem item) {
        for (ItemList i : items) {
            if (i.info.getTitle().contentEquals(item.detail)) {
                return i.items;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Horizontal tab row with one checkbox per category; it holds no list of its own and reads the
     * activity's items directly.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int i) {
            HeaderInfo headerInfo = items.get(i).info;
            holder.checkBox.setText(headerInfo.getTitle());
            // The checked state comes only from info.isVisible, so the checkbox's own toggle is
            // overwritten on the next bind.
            holder.checkBox.setChecked(headerInfo.isVisible());

            holder.checkBox.setOnClickListener(v -> {
                // Clears every group's flag and sets only the tapped one, so exactly one tab is
                // marked; headerInfo is the same object as items.get(i).info.
                for (int j = 0; j < items.size(); j++) {
                    items.get(j).info.setVisible(false);
                    if (j == i) {
                        headerInfo.setVisible(true);
                    }
                }

                // Replacing the adapter and layout manager rebuilds the grid for the tapped
                // category from scratch.
                giftAdapter = new GiftAdapter(items.get(i).items);
                GridLayoutManager layoutManager = new GridLayoutManager(GiftStore.this, 3);
                giftRecycler.setLayoutManager(layoutManager);
                giftRecycler.setItemAnimator(new DefaultItemAnimator());
                giftRecycler.setAdapter(giftAdapter);

                // Rebinds all tabs so the previously checked box is shown unchecked.
                notifyDataSetChanged();
            });
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_category, parent, false);
            CategoryViewHolder categoryViewHolder = new CategoryViewHolder(itemView);
            return categoryViewHolder;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public CheckBox checkBox;

            /**
             * Each tab is 250 by 116 design units with a 28 unit font.
             */
            public CategoryViewHolder(View view) {
                super(view);

                (checkBox = view.findViewById(R.id.chkCategory)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
                checkBox.setTypeface(appData.regularFont);
                ViewGroup.LayoutParams layoutParams = checkBox.getLayoutParams();
                layoutParams.width = scaleHeight(250);
                layoutParams.height = scaleWidth(116);
            }
        }
    }


    @Override
    public int getLayoutResource() {
        return R.layout.gift_store;
    }

    /**
     * Builds the handler that receives server replies; it must exist before onCreate passes it to
     * ConnectionManager.setEventHandler. Each case is keyed by msg.what and reads msg.obj as JSON
     * text.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(msg -> {

            if (msg.what == 70) {
                // show loader with the server's message
                try {
                    // A reply that is not valid JSON only prints its trace, and no loader shows.
                    JSONObject data = new JSONObject(msg.obj.toString());
                    showLoader(data.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 71) {
                hideLoader(0);
            } else if (msg.what == 1064) {
                logMessage("OPENNNNNNNNNNNNNNN DIALOF");
            } else if (msg.what == 5019) {
                // chips store data received: open the store
                hideLoader(0);
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    // The parsed reply goes to appData.connector and is also passed as text to
                    // Activity_MagicStore with isFromChips set.
                    appData.connector.setChatData(data);
                    Intent intj = new Intent(GiftStore.this, Activity_MagicStore.class);
                    intj.putExtra("isFromChips", true);
                    intj.putExtra("data", data.toString());
                    startActivity(intj);
                    GiftStore.this.overridePendingTransition(R.anim.in_from_right, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1593) {
                // gift list
                hideLoader(0);
                // The raw reply is cached in appData.sessionId so the next gift-mode onCreate can
                // call setData without logging GSPGD again.
                appData.sessionId = msg.obj.toString();
                setData(msg.obj.toString());
            } else if (msg.what == 1066) {
                // emoji list for the opponent
                hideLoader(0);
                // Cached in appData.token for the same reuse in opponent mode, which skips the
                // GEFF request.
                appData.token = msg.obj.toString();
                setData(msg.obj.toString());
            } else {
                // Any other code goes to each playing screen handler that is not null; more than
                // one may receive it.
                if (PlayingScreen.gameHandler != null || PlayingScreenIsto.animationHandler != null || PlayingScreenGroupMode.messageHandler != null) {
                    if (PlayingScreen.gameHandler != null) {
                        // A fresh Message is filled with copyFrom because the incoming one belongs
                        // to this dispatch and is recycled afterwards, and one Message cannot be
                        // queued on several handlers.
                        Message sMsg = new Message();
                        sMsg.copyFrom(msg);
                        PlayingScreen.gameHandler.sendMessage(sMsg);
                    }
                    if (PlayingScreenIsto.animationHandler != null) {
                        Message sMsg = new Message();
                        sMsg.copyFrom(msg);
                        PlayingScreenIsto.animationHandler.sendMessage(sMsg);
                    }
                    if (PlayingScreenGroupMode.messageHandler != null) {
                        Message sMsg = new Message();
                        sMsg.copyFrom(msg);
                        PlayingScreenGroupMode.messageHandler.sendMessage(sMsg);
                    }
                }
            }

            // Returning false lets the Handler's own handleMessage run as well; this Handler does
            // not override it, so nothing more happens.
            return false;
        });
    }

    /**
     * Needs the views found by initViews, so onCreate calls it after initViews. scaleWidth(720) *
     * 10 / 720 on a 1920 pixel tall screen is 1080 * 10 / 720 = 15 for the underline, and the same
     * with 20 gives 30 for the recycler margins.
     */
    @SuppressLint("WrongViewCast")
    private void adjustLayoutMargins() {
        ((LinearLayout.LayoutParams) findViewById(R.id.tvTitleInvite).getLayoutParams()).topMargin = scaleWidth(10);
        ((LinearLayout.LayoutParams) findViewById(R.id.title_underline).getLayoutParams()).topMargin = scaleWidth(720) * 10 / 720;
        ((LinearLayout.LayoutParams) categoryRecycler.getLayoutParams()).topMargin = scaleWidth(720) * 20 / 720;
        ((LinearLayout.LayoutParams) giftRecycler.getLayoutParams()).topMargin = scaleWidth(720) * 20 / 720;

        // The close button becomes a 75 unit square with 10 unit margins above and below.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        layoutParams.width = layoutParams.height = scaleHeight(75);

        layoutParams.bottomMargin = layoutParams.topMargin = scaleWidth(10);
    }

    /**
     * runOnUiThread runs the body at once when already on the main thread and posts it otherwise.
     */
    private void showLoader(String message) {
        try {
            runOnUiThread(() -> {
                logMessage("<<<<<<<< LOADER SHOW IN GIFT SCREEN: " + message);
                loader.showMessage(String.format("%s", message));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Order matters: chipsDrawable must exist before any tile is built, initViews before
     * adjustLayoutMargins, and initMessageHandler before the handler is registered.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        AppConfig.appendHistory("GiftStoreScreen");

        loader = new LoadingDialog(this);

        chipsDrawable = getResources().getDrawable(R.drawable.ic_chips);
        chipsDrawable.setBounds(0, 0, scaleHeight(20), scaleHeight(20));

        initViews();
        initMessageHandler();
        adjustLayoutMargins();

        // Read before the cache check, because this flag picks which cached reply and which
        // request are used.
        isOpponent = getIntent().getBooleanExtra("isopponent", false);
        friendUid = getIntent().getStringExtra("uid");

        // Points the shared controller at this screen; onResume does the same again.
        appData.controller.activity = GiftStore.this;
        appData.controller.context = GiftStore.this;
        ConnectionManager.setEventHandler(messageHandler);

        if (isOpponent) {
            // A non-empty cached reply is shown straight away; otherwise a GEFF request with
            // friendId is logged and the loader waits for reply 1066.
            if (!TextUtils.isEmpty(appData.token)) {
                setData(appData.token);
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("friendId", friendUid);
                    EventLogger.logEvent(data, "GEFF");
                    showLoader(getString(R.string.please_wait));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Gift mode uses the sessionId cache; when it is empty, GSPGD is logged with istesting
            // false and the loader waits for reply 1593.
            if (!TextUtils.isEmpty(appData.sessionId)) {
                setData(appData.sessionId);
            } else {
                showLoader(getString(R.string.please_wait));


                JSONObject data = new JSONObject();
                try {
                    data.put("istesting", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventLogger.logEvent(data, "GSPGD");
            }
        }
    }

    /**
     * Parses a store reply and fills both lists, using it only when flag is true. For example
     * entries A, B, C with categories Hats, Toys, Hats give two groups, Hats [A, C] and Toys [B],
     * in first-seen order, with Hats checked because it came from entry 0. A parse error or
     * missing key ends in the catch, which only prints the trace.
     */
    private void setData(String dataa) {
        categories = new ArrayList<HeaderInfo>();

        try {
            JSONObject data = new JSONObject(dataa);
            logMessage("Gift Store :: responce in setData : " + data.toString());
            if (data.getBoolean("flag")) {
                JSONArray giftArray = data.getJSONObject("data").getJSONArray("info");
                // selected is compared with each entry's image path, not with its _id.
                selectedGift = data.getJSONObject("data").getString("selected");
                HashMap<String, ArrayList<RankedItem>> giftMap = new HashMap<>();

                for (int i = 0; i < giftArray.length(); i++) {
                    JSONObject giftObj = giftArray.getJSONObject(i);

                    String id = giftObj.getString("_id");
                    String category = giftObj.getString("CategoryName");
                    String price;
                    String url;
                    // The mode decides which price and image fields are read; a missing field
                    // throws JSONException and stops the whole parse.
                    if (isOpponent) {
                        price = giftObj.getString("EmojisPrice");
                        url = giftObj.getString("EmojisImage");
                    } else {
                        price = giftObj.getString("GiftPrice");
                        url = giftObj.getString("GiftImage");
                    }

                    // RankedItem fields hold: label the _id, detail the category, rank the price
                    // string, note the image path.
                    RankedItem rankedItem = new RankedItem();
                    rankedItem.label = id;
                    rankedItem.detail = category;
                    rankedItem.rank = price;
                    rankedItem.note = url;

                    if (hasCategory(rankedItem)) {
                        findCategoryGifts(rankedItem).add(rankedItem);
                    } else {
                        ItemList item = new ItemList();
                        item.info.setTitle(category);
                        item.items.add(rankedItem);
                        // Only the group created by entry 0 starts checked, matching the grid that
                        // starts on items.get(0).
                        if(i == 0) item.info.setVisible(true);
                        items.add(item);
                    }
                }

                // Each group is ordered by ItemList.sortItems once grouping is finished, before
                // the adapters read them.
                for(int i = 0; i < items.size();i++)
                    items.get(i).sortItems();

                Logger.log("GIFT DATA DD ", items.toString());

                categoryAdapter = new CategoryAdapter();
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                categoryRecycler.setLayoutManager(layoutManager);
                categoryRecycler.setItemAnimator(new DefaultItemAnimator());
                categoryRecycler.setAdapter(categoryAdapter);

                // The grid starts on the first group, the same one marked visible above.
                giftAdapter = new GiftAdapter(items.get(0).items);
                GridLayoutManager layoutManager2 = new GridLayoutManager(this, 3);
                giftRecycler.setLayoutManager(layoutManager2);
                giftRecycler.setItemAnimator(new DefaultItemAnimator());
                giftRecycler.setAdapter(giftAdapter);


                // In gift mode, scrollToPosition is called with 1 up to categories.size() every 150 ms after an
                // 800 ms delay, then with 0. In opponent mode the tab row is hidden.
                if(!isOpponent) {
                    // new Handler() binds to the current thread's looper, which is the main thread
                    // here since setData runs from onCreate or messageHandler.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        int i = 0;

                        @Override
                        public void run() {
                            if(i < categories.size()){
                                categoryRecycler.scrollToPosition(++i);
                                handler.postDelayed(this, 150);
                            }else
                                categoryRecycler.scrollToPosition(0);
                        }
                    }, 800);
                }else{
                    categoryRecycler.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Fonts and sizes are set in code; the title text is 48 design units.
     */
    private void initViews() {

        TextView titleText = findViewById(R.id.tvTitleInvite);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(48));
        titleText.setTypeface(appData.boldFont);

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

        categoryRecycler = findViewById(R.id.recCategory);
        giftRecycler = findViewById(R.id.recGift);
    }

    /**
     * Any dialog still showing is hidden first, so only one is open. The "Buy Chips" button logs
     * CPS and shows the loader; reply 5019 later hides it and opens the chips store.
     */
    public void showNotEnoughChipsDialog() {
        if (chipsDialog != null && chipsDialog.isShowing()) {
            chipsDialog.hideDialog();
        }
        chipsDialog = new MessageDialog(GiftStore.this, new listeners.DialogListener() {
            @Override
            public void onNegativeClick() {
                chipsDialog.hideDialog();
            }

            @Override
            public void onPositiveClick() {
                chipsDialog.hideDialog();
                showLoader(getString(R.string.please_wait));
                EventLogger.logEvent(new JSONObject(), "CPS");
            }
        });
        chipsDialog.showDialog();
        chipsDialog.setContent("Alert", "You don't have enough chips", "Buy Chips", "Ok");
    }


    /**
     * delay is passed through to the loader, and every caller here uses 0. After onDestroy has
     * cleared loader, the call throws and is caught.
     */
    public void hideLoader(int delay) {
        try {
            loader.dismissIfShowing(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps within 1000 ms of the last accepted one are dropped; rejected taps do not move the
        // timer, so a tap 1000 ms after the last accepted one passes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (view == closeButton) {
            SoundManager.playButtonClickSound();
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loader != null) {
                loader.dismissAndRelease();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        appData.controller.activity = GiftStore.this;
        appData.controller.context = GiftStore.this;
        ConnectionManager.setEventHandler(messageHandler);
    }
}
