/*
 * Shows a leaderboard screen. onCreate parses the JSON string in the launching Intent's "data"
 * extra into GameInfo rows, and the inner LeaderboardAdapter shows them in a RecyclerView. The
 * scope group (global or friends) and the period group (weekly or all time) each log an "LB" event
 * with Filter and tp values and show a wait message. A Handler is registered with
 * ConnectionManager in onResume; on numbered messages it updates the dialog, reloads the list
 * (1037) or opens Activity_Profile (1004). Tapping a row logs an "MP" event with that player's
 * uid, and every size is scaled against a 720-wide, 1280-high base.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;


import model.GameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.DividerItemDecoration;
import utils.EventLogger;
import utils.ImageLoader;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.SoundManager;

public class Activity_Leaderboard extends BaseActivity implements
		View.OnClickListener {


	private LoadingDialog progressDialog;
	private AppConfig appHelper = AppConfig.getInstance();
	private RadioGroup scopeGroup;
	private RadioGroup periodGroup;
	private RadioButton allTimeRadio;
	private RadioButton weeklyRadio;
	private RadioButton globalRadio;
	private RadioButton friendsRadio;
	private RecyclerView recyclerView;
	private Button closeButton;
	private TextView noDataText;
	/**
	 * Time of the last accepted click from SystemClock.elapsedRealtime, used by onClick to drop
	 * repeated taps.
	 */
	private long lastClickTime = 0;
	LeaderboardAdapter adapter;
	/**
	 * Created in initHandler and handed to ConnectionManager in onResume, so it must exist before
	 * the first resume.
	 */
	Handler handler;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Reused by every loadLeaderboard call, which clears it before parsing.
	 */
	ArrayList<GameInfo> leaderboardEntries = new ArrayList<GameInfo>();

	/**
	 * Posts to the UI thread so callers on any thread can update the dialog. The "%s" format turns
	 * a null message into the text "null". The try only covers scheduling the Runnable, not the
	 * work inside it.
	 */
	private void showMessage(final String message) {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.showMessage(String
							.format("%s", message));

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before resizeViews, which reads globalRadio, friendsRadio and closeButton from the
	 * fields set here. The two listeners use globalRadio and friendsRadio, which are only assigned
	 * further down, so they rely on no check change being reported before this method returns.
	 */
	private void initViews() {
		noDataText = ((TextView) findViewById(R.id.tvNoData));
		noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		noDataText.setTypeface(appHelper.regularFont);

		TextView tv = ((TextView) findViewById(R.id.tvTitleInvite));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
		tv.setTypeface(appHelper.boldFont);

		tv = ((TextView) findViewById(R.id.tvNoTxt));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		tv.setPadding(scaleWidth(30), 0, 0, 0);
		tv.setTypeface(appHelper.boldFont);

		tv = ((TextView) findViewById(R.id.tvUsernameTxt));
		tv.setPadding(scaleWidth(20), 0, 0, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		tv.setTypeface(appHelper.boldFont);

		tv = ((TextView) findViewById(R.id.tvTotalWon));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		tv.setTypeface(appHelper.boldFont);

		scopeGroup = (RadioGroup) findViewById(R.id.radioGroup);
		periodGroup = (RadioGroup) findViewById(R.id.radioGroup2);
		
		allTimeRadio = ((RadioButton) findViewById(R.id.radioAllTime));
		weeklyRadio = ((RadioButton) findViewById(R.id.radioWeekly));

		// Switching scope recolours the two scope buttons, logs an "LB" event with the new Filter
		// and tp "wk", then forces the period back to Weekly. If All Time was checked, that
		// setChecked makes periodGroup report a change, and its listener logs a second event for
		// the same scope. If Weekly was already checked, RadioGroup reports no change and only
		// this event is logged.
		scopeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioGlobal) {
					friendsRadio.setTextColor(getResources().getColor(R.color.white));
					globalRadio.setTextColor(getResources().getColor(R.color.dark_yellow));
					SoundManager.playButtonClickSound();
					JSONObject eventData = new JSONObject();
					try {
						eventData.put("Filter", "global");
						eventData.put("tp", "wk");
						showMessage(getResources().getString(R.string.please_wait));
						EventLogger.logEvent(eventData, "LB");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					weeklyRadio.setChecked(true);
				} else if (checkedId == R.id.radioFriends) {
					friendsRadio.setTextColor(getResources().getColor(R.color.dark_yellow));
					globalRadio.setTextColor(getResources().getColor(R.color.white));
					SoundManager.playButtonClickSound();
					JSONObject eventData = new JSONObject();
					try {
						eventData.put("Filter", "friend");
						eventData.put("tp", "wk");
						showMessage(getResources().getString(R.string.please_wait));
						EventLogger.logEvent(eventData, "LB");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					weeklyRadio.setChecked(true);
				}
			}
		});

		periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Read when the event fires; after a scope switch the group already reports the
				// new button id.
				String kindValue = (scopeGroup.getCheckedRadioButtonId() == R.id.radioGlobal) ? "global" : "friend";
				if (checkedId == R.id.radioWeekly) {
					SoundManager.playButtonClickSound();
					JSONObject eventData = new JSONObject();
					try {
						eventData.put("Filter", kindValue);
						eventData.put("tp", "wk");
						showMessage(getResources().getString(R.string.please_wait));
						EventLogger.logEvent(eventData, "LB");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (checkedId == R.id.radioAllTime) {
					SoundManager.playButtonClickSound();
					JSONObject eventData = new JSONObject();
					try {
						eventData.put("Filter", kindValue);
						// The two period branches differ only in tp: "wk" for weekly and "at" for
						// all time.
						eventData.put("tp", "at");
						showMessage(getResources().getString(R.string.please_wait));
						EventLogger.logEvent(eventData, "LB");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		globalRadio = (RadioButton) findViewById(R.id.radioGlobal);
		globalRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		globalRadio.setTypeface(appHelper.boldFont);

		friendsRadio = (RadioButton) findViewById(R.id.radioFriends);
		friendsRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		friendsRadio.setTypeface(appHelper.boldFont);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Scales a size given for a 1280-pixel-high screen to the device height, and integer division
	 * truncates. For example, on a 1920-high screen scaleHeight(20) = 20*1920/1280 = 30.
	 */
	private int scaleHeight(int height) {
		return (height * appHelper.screenHeight) / 1280;

	}

	/**
	 * Scales the same way against a 720 width. On a 1080-wide screen scaleWidth(28) = 28*1080/720
	 * = 42, and scaleWidth(75) = 81000/720 = 112 after truncation.
	 */
	private int scaleWidth(int width) {
		return (width * appHelper.screenWidth) / 720;

	}

	private void initHandler() {
		// Handler(Callback) binds to the looper of the calling thread, which is onCreate's main
		// thread, so every case below runs on the UI thread. Returning false still lets the
		// Handler's own handleMessage see each message.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					// The payload is JSON, and only its "message" field is shown; malformed JSON
					// is printed and dropped.
					case 70:
						try {
							JSONObject mainObj = new JSONObject(msg.obj.toString());
							showMessage(mainObj.optString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 71:
						showProgress(0);
						break;
					// Dismisses the progress dialog and replaces the list with the payload, which
					// is parsed exactly like the launching Intent's data.
					case 1037:
						showProgress(0);
						loadLeaderboard(msg.obj.toString());
						break;
					// The payload is passed unparsed as the "data" extra to Activity_Profile,
					// which then slides in from the right.
					case 1004:
						showProgress(0);
						Intent intent = new Intent(Activity_Leaderboard.this, Activity_Profile.class);
						intent.putExtra("data", msg.obj.toString());
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, 0);
						break;
				}
				return false;
			}
		});
	}	

	/**
	 * Expects an object whose "data" array holds objects with "_id", "un" and "pp" strings and a
	 * "Chips" number; "sp_gift" is optional and becomes "". GameInfo fields are reused: developer
	 * holds "_id", iconUrl "un", category "pp", versionCode the rank, name "sp_gift" and size
	 * "Chips". A missing required key throws JSONException, which skips the adapter rebuild. The
	 * RecyclerView then keeps its previous adapter, while leaderboardEntries holds only the rows
	 * parsed before the failure.
	 */
	private void loadLeaderboard(String data) {
		try {
			leaderboardEntries.clear();
			int index = 0;
			JSONObject responseObj = new JSONObject(data);
			JSONArray dataArray = responseObj.getJSONArray("data");
			// The Integer.MAX_VALUE bound does not end the loop in practice. The loop stops at the
			// break once index reaches the array length, and index advances only in the ++index
			// below. An empty array gives an empty adapter.
			while (index < Integer.MAX_VALUE) {
				if (index >= dataArray.length()) {
					break;
				}
				JSONObject entryObj = dataArray.getJSONObject(index);
				GameInfo leaderEntry = new GameInfo();
				leaderEntry.setDeveloper(entryObj.getString("_id"));
				leaderEntry.setIconUrl(entryObj.getString("un"));
				leaderEntry.setCategory(entryObj.getString("pp"));
				// rank is the 1-based position in the list
				leaderEntry.setVersionCode(++index);
				leaderEntry.setName(entryObj.has("sp_gift") ? entryObj.getString("sp_gift") : "");
				leaderEntry.setSize(entryObj.getLong("Chips"));
				leaderboardEntries.add(leaderEntry);
			}

			// A new adapter is built on each call, and it copies leaderboardEntries, so this list
			// can be cleared on the next load.
			adapter = new LeaderboardAdapter(leaderboardEntries);

			LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView
					.addItemDecoration(new DividerItemDecoration(this));
			recyclerView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

	@SuppressLint("WrongViewCast")
	private void resizeViews() {

		int width, height, margin;

		width = scaleWidth(234);
		height = width * 88 / 234;
		margin = height * 6 / 88;
		RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) findViewById(
				R.id.radioAllTime).getLayoutParams();
		params.width = width;
		params.height = height;
		params.topMargin = margin;

		params = (RadioGroup.LayoutParams) findViewById(R.id.radioWeekly)
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.topMargin = margin;

		width = scaleWidth(720);
		height = width * 110 / 720;
		LinearLayout.LayoutParams linepParams = (LinearLayout.LayoutParams) findViewById(
				R.id.tvTitleInvite).getLayoutParams();
		linepParams.width = width;
		linepParams.height = height;

		// The scope buttons are 412 wide and 412*91/275 = 136 high. The margin, 412*120/275 = 179,
		// is applied only as friendsRadio's left margin, which spaces it from globalRadio.
		width = scaleWidth(275);
		height = width * 91 / 275;
		margin = width * 120 / 275;

		params = (RadioGroup.LayoutParams) globalRadio
				.getLayoutParams();
		params.width = width;
		params.height = height;
		
		params = (RadioGroup.LayoutParams) friendsRadio
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = margin;
		
		linepParams = (LinearLayout.LayoutParams) findViewById(
				R.id.llTitlesContainer).getLayoutParams();
		linepParams.topMargin = scaleHeight(20);

		// The close button is square, and the two bottom margins follow from its side: 112*20/75 =
		// 29 and 112*10/75 = 14.
		width = height = scaleWidth(75);
		FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) closeButton
				.getLayoutParams();
		buttonParams.height = height;
		buttonParams.width = width;

		linepParams = (LinearLayout.LayoutParams) findViewById(
				R.id.bottom_frame).getLayoutParams();
		linepParams.bottomMargin = width * 20 / 75;

		linepParams = (LinearLayout.LayoutParams) findViewById(
				R.id.bottom_underline).getLayoutParams();
		linepParams.bottomMargin = width * 10 / 75;

	}

	/**
	 * Dismisses through the dialog's dismissIfShowing with the given id; every call here passes 0.
	 * Exceptions, including a null progressDialog after onDestroy, are printed and swallowed.
	 */
	public void showProgress(int id) {
		try {
			progressDialog.dismissIfShowing(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks within 1000 ms of the last accepted one are ignored without moving the timer. For
		// example, with a click accepted at 5000 ms, one at 5600 is dropped and one at 6100 is
		// accepted.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		if (v == closeButton) {
			SoundManager.playButtonClickSound();
			closeWithSlideOut();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created first because showMessage, showProgress and the handler cases all use it.
		progressDialog = new LoadingDialog(this);

		AppConfig.appendHistory("LeaderBoardScreen");

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initViews();

		initHandler();

		resizeViews();

		// The Intent's "data" extra goes through the same parser as a 1037 reply.
		loadLeaderboard(getIntent().getStringExtra("data"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (progressDialog != null) {
				// After release the field is nulled, so later showProgress calls end in their
				// catch.
				progressDialog.dismissAndRelease();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate. Whenever this screen returns to the
		// foreground it becomes the controller's activity and context again, and its handler
		// receives ConnectionManager events.
		appHelper.controller.activity = this;
		appHelper.controller.context = this;
		ConnectionManager.setEventHandler(handler);
	}

	/**
	 * Holds its own copy of the list passed in, so a later clear and refill of leaderboardEntries
	 * does not change the rows of an adapter already set.
	 */
	public class LeaderboardAdapter
			extends
			RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

		private ArrayList<GameInfo> entries = new ArrayList<GameInfo>();

		public LeaderboardAdapter(ArrayList<GameInfo> converList) {
			entries.addAll(converList);
		}

		// Define a ViewHolder class for RecyclerView
		public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
            public TextView rankCounter;
            public TextView rank;
            public TextView handWon;
            public TextView userName;
            public ImageView profileImage;
            public ImageView shieldImage;
            public ImageView diceImage;
            public ImageView chipIcon;
            public ImageView giftImage;
            public ProgressBar progressBar;
            public LinearLayout parentLayout;
			public LinearLayout nameLayout;
			public FrameLayout chipFrame;
            
            /**
             * Fonts, text sizes and layout sizes are applied once per created holder; recycled
             * rows keep them, so binding does not redo them.
             */
            public LeaderboardViewHolder(View itemView) {
                super(itemView);
                
                rankCounter = (TextView) itemView.findViewById(R.id.tvRankCounter);
                rankCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
                rankCounter.setTypeface(appHelper.regularFont);

                rank = (TextView) itemView.findViewById(R.id.tvRank);
                rank.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
                rank.setTypeface(appHelper.regularFont);

                handWon = (TextView) itemView.findViewById(R.id.tvhandwon);
                handWon.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
                handWon.setTypeface(appHelper.regularFont);

                userName = (TextView) itemView.findViewById(R.id.tvUserName);
                userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
                userName.setTypeface(appHelper.regularFont);

                profileImage = (ImageView) itemView.findViewById(R.id.ivUserProfile);
                shieldImage = (ImageView) itemView.findViewById(R.id.ic_shield);
                diceImage = (ImageView) itemView.findViewById(R.id.dice_leader);
                chipIcon = (ImageView) itemView.findViewById(R.id.ic_chips);
                giftImage = (ImageView) itemView.findViewById(R.id.ivUserGift);
                progressBar = (ProgressBar) itemView.findViewById(R.id.prgImageProgress);
                parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLayout);
                nameLayout = (LinearLayout) itemView.findViewById(R.id.pic_n_name_linear);	
				chipFrame = (FrameLayout) itemView.findViewById(R.id.chip_frame);
                resizeItemViews(itemView);
            }

        }
		
		/**
		 * Sizes one row from scaled widths; rank badge height and row height follow from the
		 * 37-unit width. On a 1080-wide screen width = 55, the badge is 55*50/37 = 74 high and the
		 * row 55*121/37 = 179 high. Params are edited in place before the row is first laid out.
		 */
		private void resizeItemViews(View itemView){
            int width, height;

            width = scaleWidth(37);
            height = width * 50 / 37;

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) itemView
                    .findViewById(R.id.tvRank).getLayoutParams();
            linearParams.width = width;
            linearParams.height = height;		

            height = width * 121 / 37;
            itemView.findViewById(R.id.parentLayout).getLayoutParams().height = height;

            linearParams = (LinearLayout.LayoutParams) itemView
                    .findViewById(R.id.tvRankCounter).getLayoutParams();
            linearParams.width = scaleWidth(40);
            
            linearParams = (LinearLayout.LayoutParams) itemView
                    .findViewById(R.id.pic_n_name_linear).getLayoutParams();
            linearParams.width = scaleWidth(366);
            
            width = height = scaleWidth(85);
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) itemView.findViewById(
                    R.id.ivUserProfile).getLayoutParams();
            frameParams.height = frameParams.width = width;
            
            width = height = scaleWidth(100);
            frameParams = (FrameLayout.LayoutParams) itemView.findViewById(
                    R.id.ivUserProfileBG).getLayoutParams();
            frameParams.height = frameParams.width = width;
            
            width = height = scaleWidth(50);
            frameParams = (FrameLayout.LayoutParams) itemView.findViewById(
                    R.id.ivUserGift).getLayoutParams();
            frameParams.height = frameParams.width = width;
            frameParams.bottomMargin = scaleHeight(-15);	
            
            frameParams = (FrameLayout.LayoutParams) itemView.findViewById(
                    R.id.ic_shield).getLayoutParams();
            frameParams.height = frameParams.width = scaleWidth(40);
            
            frameParams = (FrameLayout.LayoutParams) itemView.findViewById(
                    R.id.prgImageProgress).getLayoutParams();
            frameParams.height = frameParams.width = scaleWidth(70);
			
            linearParams = (LinearLayout.LayoutParams)itemView.findViewById(R.id.tvUserName).getLayoutParams();
            linearParams.leftMargin=scaleWidth(15);
            linearParams.width=scaleWidth(200);
			
			linearParams = (LinearLayout.LayoutParams)itemView.findViewById(R.id.dice_leader).getLayoutParams();
            linearParams.leftMargin=scaleWidth(10);
			
			linearParams = (LinearLayout.LayoutParams)itemView.findViewById(R.id.tvRankCounter).getLayoutParams();
            linearParams.rightMargin=scaleWidth(10);
			
			linearParams = (LinearLayout.LayoutParams)itemView.findViewById(R.id.chip_frame).getLayoutParams();
            linearParams.leftMargin=scaleWidth(10);
			linearParams.width= scaleWidth(215);
			linearParams.height= scaleWidth(100);

			// The hand-won text's left margin is 80/124 of its width; a width of 186 gives 120.
			width = scaleWidth(124);
			frameParams = (FrameLayout.LayoutParams)itemView.findViewById(R.id.tvhandwon).getLayoutParams();
			frameParams.width =width;
			frameParams.leftMargin=width*80/124;
			
			frameParams = (FrameLayout.LayoutParams)itemView.findViewById(R.id.ic_chips).getLayoutParams();
			frameParams.width = scaleWidth(40);
			frameParams.leftMargin=scaleWidth(30);
        }

		@Override
		public int getItemCount() {
			return entries.size();
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		/**
		 * Every view state is set on each bind because holders are recycled. The rank badge,
		 * shield, dice and gift are reset before the rank-specific setup so a reused row shows
		 * nothing from its previous entry.
		 */
		@Override
		public void onBindViewHolder(
				LeaderboardViewHolder holder, int position) {

			GameInfo currentEntry = entries.get(position);

			holder.userName.setText(currentEntry.getIconUrl());
			// The gift image appears only when the entry has an "sp_gift" value, loaded from
			// game.AppConfig's s3Path plus that value. Otherwise it is INVISIBLE, so its space
			// stays in the row.
			if(!TextUtils.isEmpty(currentEntry.getName())) {
				holder.giftImage.setVisibility(View.VISIBLE);
				String iconurl = game.AppConfig.getInstance().s3Path + currentEntry.getName();
				imageLoader.loadImage(Activity_Leaderboard.this, iconurl,
						holder.giftImage);
			}else {
				holder.giftImage.setVisibility(View.INVISIBLE);
			}

			holder.rank.setBackgroundResource(0);
			holder.rank.setText("");

			holder.shieldImage.setVisibility(View.VISIBLE);
			holder.diceImage.setVisibility(View.VISIBLE);
			holder.rankCounter.setVisibility(View.INVISIBLE);
			holder.rankCounter.setText("");

			// Ranks 1 to 3 get their own shield and dice drawables. From rank 4 on, the shield is
			// GONE and the dice INVISIBLE.
			if(currentEntry.getVersionCode()==1){
				holder.shieldImage.setBackgroundResource(R.drawable.shield_1);
				holder.diceImage.setImageResource(R.drawable.dice_leader_1);
				
			}else if(currentEntry.getVersionCode()==2){
				holder.shieldImage.setBackgroundResource(R.drawable.shield_2);
				holder.diceImage.setImageResource(R.drawable.dice_leader_2);
			}else if(currentEntry.getVersionCode()==3){				
				holder.shieldImage.setBackgroundResource(R.drawable.shield_3);
				holder.diceImage.setImageResource(R.drawable.dice_leader_3);
			}
			else{
				holder.shieldImage.setVisibility(View.GONE);
				holder.diceImage.setVisibility(View.INVISIBLE);
			}holder.rankCounter.setVisibility(View.VISIBLE);
			holder.rankCounter.setText(""+currentEntry.getVersionCode());

			// The row whose "_id" equals the stored uid shows "Me" instead of its rank number.
			if (currentEntry.getDeveloper().contentEquals(PreferenceManager.getUid())) {
				holder.rankCounter.setVisibility(View.VISIBLE);
				holder.rankCounter.setText("Me");
			}

			holder.handWon.setText(appHelper.formatCount(currentEntry.getSize()));

			// A "pp" value without "http" is treated as a path and prefixed with s3Path. Full URLs
			// and null reach the loader unchanged, and the loader also drives the row's progress
			// bar.
			String url = currentEntry.getCategory();
			if(url != null && !url.contains("http")) {
				url = game.AppConfig.getInstance().s3Path + url;
			}
			holder.progressBar.setVisibility(View.VISIBLE);
			imageLoader.loadImageWithProgress(Activity_Leaderboard.this, url, holder.profileImage, holder.progressBar);
			// A row opens that player's profile: the MP reply (1004) is handled above.
			holder.parentLayout.setOnClickListener(v -> {
				// The listener captures this bind's entry; when the holder is rebound, a new
				// listener replaces it. The entry's "_id" is sent as "uid".
				JSONObject profileRequest = new JSONObject();
				try {
					profileRequest.put("uid", currentEntry.getDeveloper());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showMessage(getResources().getString(R.string.please_wait));
				EventLogger.logEvent(profileRequest, "MP");
			});
			
		}

		@Override
		public LeaderboardViewHolder onCreateViewHolder(
				ViewGroup viewGroup, int playerNum) {
			// Inflates with the parent only for its layout params (attach false), because
			// RecyclerView attaches rows itself.
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.item_leaderboard, viewGroup, false);
			LeaderboardViewHolder viewHolder = new LeaderboardViewHolder(
					v);
			return viewHolder;
		}

	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_leaderboard;
	}

}
