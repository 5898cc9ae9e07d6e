/*
 * Shows a five-page swipeable tutorial and sends a tracking event for each step the user reaches.
 * assignViews sizes the screen's controls by scaling pixel values from a 720x1280 reference
 * through scaleWidth and scaleHeight. It then installs HelpPagerAdapter, which inflates one layout
 * per page and hands it to setupPage for the same scaling. Page changes and button clicks update
 * the dot indicator and the prev/next/done visibility, and start a TrackTask whenever the
 * reachability check reports a connection. The static isVisible flag is true from onCreate until
 * onDestroy.
 */
package com.welritia.ludo;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welritia.superstarludo.R;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.PreferenceManager;
import utils.RequestSender;
import utils.SoundManager;

/**
 * One onClick handles every button by comparing the clicked view against the stored button
 * references.
 */
public class Activity_HowToPlay extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private Button prevButton, nextButton, doneButton, closeButton;
	ImageView skipButton;

    /**
     * Shared singleton read for screen size, font, platform and guest status; TrackTask gets the
     * same instance passed in.
     */
    private AppConfig appState = AppConfig.getInstance();

	/**
	 * Five page indicators; dots.length decides which page counts as last, so it must match
	 * getCount in HelpPagerAdapter.
	 */
	private ImageView[] dots = new ImageView[5];
	/**
	 * Public and static, so it can be read without an instance of the activity.
	 */
	public static boolean isVisible = false;

	/**
	 * Must run after the content view exists, because every lookup here uses findViewById on the
	 * activity layout.
	 */
	private void assignViews()
	{
		prevButton = (Button) findViewById(R.id.btnPrev);
		prevButton.setOnClickListener(this);
		
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(this);
		
		doneButton = (Button) findViewById(R.id.btnDone);
		doneButton.setOnClickListener(this);

        skipButton = (ImageView) findViewById(R.id.iv_skip);
        skipButton.setOnClickListener(this);

		TextView tvInviteFriends = (TextView) findViewById(R.id.tvTitleInvite);
		// Text size is given in raw pixels so it scales with the screen like the layout sizes do;
		// 48 on a 720-wide screen stays 48 px.
		tvInviteFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) scaleWidth(48));
		tvInviteFriends.setTypeface(appState.regularFont, Typeface.BOLD);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvInviteFriends.getLayoutParams();
		params.topMargin = scaleHeight(35);

		params = (LinearLayout.LayoutParams) findViewById(R.id.title_underline).getLayoutParams();
		params.topMargin = scaleHeight(20);
		
		
		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		closeButton.setVisibility(View.INVISIBLE);
		
		viewPager = (ViewPager) findViewById(R.id.activity_help_pager);

		// The pager gets a fixed height of 900/1280 of the screen height, and each page's main
		// container is given the same value in setupPage.
		int h = scaleHeight(900);
		LinearLayout.LayoutParams vpParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		vpParams.height = h;

		params = (LinearLayout.LayoutParams) findViewById(R.id.llBottomButtons).getLayoutParams();
		params.topMargin = scaleHeight(30);

		// Arrow buttons: on a 1080-wide screen h = 1080*69/720 = 103, w = 103*94/69 = 140 and ml =
		// 103*140/69 = 208; h is used as the width and w as the height.
		h = scaleWidth(69);
		int w = h * 94 / 69;
		int ml = (h *140) / 69;

		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
		rlParams.width = h;
		rlParams.height = w;
		rlParams.leftMargin = ml;

		rlParams = (RelativeLayout.LayoutParams) prevButton.getLayoutParams();
		rlParams.width = h;
		rlParams.height = w;
		rlParams.rightMargin = ml;

		h = scaleWidth(79);
		rlParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		rlParams.height = h;
		rlParams.width = h;

		// Skip image keeps a 200:104 ratio, so a 200 px width gives 104 px height.
		h = scaleWidth(200);
		w = h * 104 / 200;
		FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) skipButton.getLayoutParams();
		flParams.width = h;
		flParams.height = w;
		flParams.rightMargin = scaleWidth(10);

		// Done button keeps a 218:60 ratio with a left margin of 40/218 of its width.
		h = scaleWidth(218);
		rlParams = (RelativeLayout.LayoutParams) doneButton.getLayoutParams();
		rlParams.width = h;
		rlParams.height = h * 60 / 218;
		rlParams.leftMargin = h * 40 / 218;
		
		dots[0] = (ImageView) findViewById(R.id.dot1);
		dots[1] = (ImageView) findViewById(R.id.dot2);
		dots[2] = (ImageView) findViewById(R.id.dot3);
		dots[3] = (ImageView) findViewById(R.id.dot4);
		dots[4] = (ImageView) findViewById(R.id.dot5);

		// Each dot is a 30-unit square; every dot after the first gets a left gap of one fifth of
		// its size, so 6 px at 30 px.
		h = scaleWidth(30);
		for (int i = 0; i < dots.length; i++) {
			params = (LinearLayout.LayoutParams) dots[i].getLayoutParams();
			params.height = h;
			params.width = h;

			if(i != 0) {
				params.leftMargin = h * 6 / 30;
			}
		}

		params = (LinearLayout.LayoutParams) findViewById(R.id.bottom_underline).getLayoutParams();
		params.topMargin = scaleHeight(10);

		// The first dot is marked by hand here because the page listener is added later and only
		// fires when the page changes.
		viewPager.setAdapter(new HelpPagerAdapter());

		updateDots(0);

        // The entry and first-page events are sent here since onPageSelected is never called for
        // the starting page; nothing is sent when the check reports no connection.
        PreferenceManager.isInternetReachableAsync()
                .subscribe(
                        isConnected ->
                        {
                            if (isConnected)
                            {
                                new TrackTask(appState,"Tutorial_YES").execute();
                                new TrackTask(appState,"Tutorial_1").execute();
                            }
                        });

		// Keeps the dot indicator, the navigation buttons and the per-page tracking in step with
		// the visible page.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(final int pos) {
				
				updateDots(pos);

                // Page events use a 1-based number, so position 2 sends "Tutorial_3".
                PreferenceManager.isInternetReachableAsync()
                        .subscribe(
                                isConnected ->
                                {
                                    if (isConnected)
                                        new TrackTask(appState,"Tutorial_" +(pos+1)).execute();
                                });

                // First page hides prev and done, last page (index 4) hides next and shows done,
                // and any page in between shows prev and next.
                if (pos == 0) {
					// first
					prevButton.setVisibility(View.INVISIBLE);
					nextButton.setVisibility(View.VISIBLE);
					doneButton.setVisibility(View.INVISIBLE);
				} else if (pos == dots.length - 1) {
					// last
					prevButton.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.INVISIBLE);
					doneButton.setVisibility(View.VISIBLE);
				} else {
					//middle
					prevButton.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.VISIBLE);
					doneButton.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * The cast applies to screenHeight alone, then the int product is divided, so results
	 * truncate; on a 1920-high screen scaleHeight(900) = 1920*900/1280 = 1350.
	 */
	private int scaleHeight(int value)
	{
		return (int) appState.screenHeight * value / 1280;
	}

	/**
	 * Same rule as scaleHeight with a 720 reference; on a 1080-wide screen scaleWidth(30) = 45.
	 */
	private int scaleWidth(int value)
	{
		return (int) appState.screenWidth * value / 720;
	}

	/**
	 * Static, so it keeps no reference to the activity; it only holds the config and the event
	 * name, and can finish after the activity closes.
	 */
	private static  class TrackTask extends AsyncTask<Void, Void, Void>
	{

        private AppConfig appState;
		String eventName;
        TrackTask(AppConfig appState,String eventName)
        {
            this.appState = appState;
            this.eventName = eventName;
        }
		@Override
		protected Void doInBackground(Void... voids) {

            trackEvent(appState,eventName);
			return null;
		}
	}

	/**
	 * Builds one JSON record with the user id, event name, platform, user name and login type, and
	 * passes it to RequestSender under the "FTUE" tag.
	 */
	private static void trackEvent(AppConfig appState,String eventName)
	{
		JSONObject jObj;
		try
		{

			jObj = new JSONObject();

			jObj.put("uid", PreferenceManager.getUid());
			jObj.put("track", eventName);
            jObj.put("det", appState.platform);
			jObj.put("un", PreferenceManager.getUserName());

			// Any non-guest user is reported as "FB"; only the guest flag picks "guest".
			if (!appState.isGuest)
                jObj.put("ult", "FB");
            else
                jObj.put("ult", "guest");

			RequestSender.send(jObj,"FTUE");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sizes the children of one inflated page; id picks the branch, and all lookups go through v,
	 * so views with the same id on different pages stay separate.
	 */
	private void setupPage(final int id, View v) {

		LinearLayout.LayoutParams params;
        FrameLayout.LayoutParams flParams;
        int w,h;

		// First page: token picture, board picture and dice, with each text pulled up over its
		// picture by a negative top margin.
		if(id == R.layout.howtoplay_1){

			View mainContainer = v.findViewById(R.id.llBoardContainer);
			h = scaleHeight(900);
			flParams = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
			flParams.height = h;

			// Token picture keeps a 416:198 ratio, so a 416 px width gives 198 px height.
			w = scaleWidth(416);
			h = w * 198 / 416;
			View ivTokens = v.findViewById(R.id.ivTokens);
			params = (LinearLayout.LayoutParams) ivTokens.getLayoutParams();
			params.width = w;
			params.height = h;

			TextView tvTokens = (TextView) v.findViewById(R.id.tvTokenText);
			tvTokens.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleWidth(28));
			tvTokens.setPadding(0, scaleHeight(8), 0, 0);
			tvTokens.setTypeface(appState.regularFont);
			params = (LinearLayout.LayoutParams) tvTokens.getLayoutParams();
			// Negative margin moves the caption up by 60/1280 of the screen height so it overlaps
			// the token picture.
			params.topMargin = scaleHeight(-60);


			// Board picture is 678:450; m = -40/450 of its height, so at 450 px height the board
			// moves up 40 px.
			w = scaleWidth(678);
			h = w * 450 / 678;
			int m = h * -40 / 450;
			View ivBoard = v.findViewById(R.id.ivBoard);
			params = (LinearLayout.LayoutParams) ivBoard.getLayoutParams();
			params.width = w;
			params.height = h;
			params.topMargin = m;

			TextView tvBoard = (TextView) v.findViewById(R.id.tvBoardText);
			tvBoard.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
			tvBoard.setTypeface(appState.regularFont, Typeface.BOLD);
			flParams = (FrameLayout.LayoutParams) tvBoard.getLayoutParams();
			flParams.bottomMargin = scaleHeight(50);


			TextView diceText = (TextView) v.findViewById(R.id.tvDiceText);
			diceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleWidth(28));
			diceText.setPadding(0, 0, 0, scaleHeight(8));
			diceText.setTypeface(appState.regularFont);
			params = (LinearLayout.LayoutParams) diceText.getLayoutParams();
			params.topMargin = scaleHeight(-80);


			// Dice frame is a 202-unit square with the die inside at 100 units, both scaled by
			// width.
			w = scaleWidth(202);
			h = w;
			View flDice = v.findViewById(R.id.frmDice);
			params = (LinearLayout.LayoutParams) flDice.getLayoutParams();
			params.width = w;
			params.height = h;

			w = scaleWidth(100);
			h = w;
			View ivDice = v.findViewById(R.id.ivDice);
			flParams = (FrameLayout.LayoutParams) ivDice.getLayoutParams();
			flParams.height = h;
			flParams.width = h;

		}
		// Pages 2 to 4 follow one pattern: two rule pictures with captions, split by a separator
		// line.
		if(id == R.layout.howtoplay_2){

			View mainContainer = v.findViewById(R.id.llMainContainer2);
			h = scaleHeight(900);
			flParams = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
			flParams.height = h;



			// Rule picture is 315:365 with right margin 20/315 of width and top margin 40/365 of
			// height; at 1080 width that is 472x546, margin 29 and top 40*546/365 = 59.
			w = scaleWidth(315);
			h = w * 365 / 315;

			int mr = w * 20 / 315;
			int mt = h * 40 / 365;

			View ivHelp4 = v.findViewById(R.id.ivRuleImg1);
			params = (LinearLayout.LayoutParams) ivHelp4.getLayoutParams();
			params.width = w;
			params.height = h;
			params.rightMargin = mr;
			params.topMargin = mt;


			TextView rulesText1 = (TextView) v.findViewById(R.id.tvRulesText2);
			rulesText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			rulesText1.setTypeface(appState.regularFont, Typeface.BOLD);
			View ivSepLine = v.findViewById(R.id.ivSepLine);
			params = (LinearLayout.LayoutParams) ivSepLine.getLayoutParams();

			// Separator gets 30/365 of the picture height above and below, so at 546 px height
			// each gap is 44 px.
			params.topMargin = h * 30 / 365;
			params.bottomMargin = h * 30 / 365;


			w = scaleWidth(315);
			h = w * 365 / 315;
			mr = w * 20 / 315;

			View ivHelp5 = v.findViewById(R.id.ivRuleImg2);
			params = (LinearLayout.LayoutParams) ivHelp5.getLayoutParams();
			params.width = w;
			params.height = h;
			params.rightMargin = mr;

			TextView rulesText2 = (TextView) v.findViewById(R.id.tvRulesText3);
			rulesText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			rulesText2.setTypeface(appState.regularFont, Typeface.BOLD);

		}
		// Same sizing as the second page, applied to this layout's own image and text ids.
		if(id==R.layout.howtoplay_3){

			View mainContainer = v.findViewById(R.id.llMainContainer3);
			h = scaleHeight(900);
			flParams = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
			flParams.height = h;


			w = scaleWidth(315);
			h = w * 365 / 315;
            int mr = w * 20 / 315;
            int mt = h * 40 / 365;

			View ivHelp2 = v.findViewById(R.id.ivRuleImg3);
			params = (LinearLayout.LayoutParams) ivHelp2.getLayoutParams();
			params.width = w;
			params.height = h;
			params.rightMargin = mr;
			params.topMargin = mt;


			TextView rulesText3 = (TextView) v.findViewById(R.id.tvRulesText4);
			rulesText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			rulesText3.setTypeface(appState.regularFont, Typeface.BOLD);

            params = (LinearLayout.LayoutParams) v.findViewById(R.id.ivSepLine).getLayoutParams();
            params.topMargin = h * 30 / 365;
            params.bottomMargin = h * 30 / 365;

			w = scaleWidth(315);
			h = w * 365 / 315;
            mr = w * 20 / 315;

			View ivHelp3 = v.findViewById(R.id.ivRuleImg4);
			params = (LinearLayout.LayoutParams) ivHelp3.getLayoutParams();
			params.width = w;
			params.height = h;
            params.rightMargin = mr;

			TextView rulesText4 = (TextView) v.findViewById(R.id.tvRulesText5);
			rulesText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			rulesText4.setTypeface(appState.regularFont, Typeface.BOLD);

		}

		// Same sizing again for the fourth page's pictures and captions.
		if(id == R.layout.howtoplay_4){

			View mainContainer = v.findViewById(R.id.llMainContainer4);
			h = scaleHeight(900);
			flParams = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
			flParams.height = h;

			w = scaleWidth(315);
			h = w * 365 / 315;
            int mr = w * 20 / 315;
            int mt = h * 40 / 365;

			View ivHelp4 = v.findViewById(R.id.ivRuleImg5);
			params = (LinearLayout.LayoutParams) ivHelp4.getLayoutParams();
			params.width = w;
			params.height = h;
            params.rightMargin = mr;
            params.topMargin = mt;


			TextView rulesText1 = (TextView) v.findViewById(R.id.tvRulesText6);
			rulesText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			rulesText1.setTypeface(appState.regularFont, Typeface.BOLD);
			View ivSepLine = v.findViewById(R.id.ivSepLine);
			params = (LinearLayout.LayoutParams) ivSepLine.getLayoutParams();
            params.topMargin = h * 30 / 365;
            params.bottomMargin = h * 30 / 365;

			w = scaleWidth(315);
			h = w * 365 / 315;
            mr = w * 20 / 315;

			View ivHelp5 = v.findViewById(R.id.ivRuleImg6);
			params = (LinearLayout.LayoutParams) ivHelp5.getLayoutParams();
			params.width = w;
			params.height = h;
            params.rightMargin = mr;

			TextView rulesText2 = (TextView) v.findViewById(R.id.tvRulesText7);
			rulesText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			rulesText2.setTypeface(appState.regularFont, Typeface.BOLD);

		}

		// Last page: an undo section with arrow, dice panel and undo button, then an auto section,
		// split by a separator.
		if(id == R.layout.howtoplay_5){//UNDO

			View mainContainer = v.findViewById(R.id.llMainContainer5);
			h = scaleHeight(900);
			flParams = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
			flParams.height = h;




			// Arrow is 83:101; its top margin is 100/101 of its height, almost one full arrow
			// height.
			w = scaleWidth(83);
			h = w * 101 / 83;

			int mr = w * 10 / 83;
			int mt = h * 100 / 101;

			View ivArrow = v.findViewById(R.id.ivArrowUndo);
			params = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
			params.width = w;
			params.height = h;

			params.rightMargin = mr;
			params.topMargin = mt;

			// Pulls the undo title up by 30/101 of the arrow height, so a 101 px arrow gives -30
			// px.
			int m = h * -30 / 101;
			params = (LinearLayout.LayoutParams) v.findViewById(R.id.llUndoTitleContainer).getLayoutParams();
			params.topMargin = m;

			TextView tvUndo = (TextView) v.findViewById(R.id.tvTextUndo);
			tvUndo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(50));
			tvUndo.setTypeface(appState.regularFont, Typeface.BOLD);

			params = (LinearLayout.LayoutParams) v.findViewById(R.id.llDiceContainer).getLayoutParams();
			params.topMargin = scaleHeight(-40);



			// Dice panel background is 246:131 with a right margin of 60/246 of its width.
			w = scaleWidth(246);
			h = w * 131 / 246;

			mr = w * 60 / 246;
			View ivBottom = v.findViewById(R.id.ivBGDiceBottomLeft);
			params = (LinearLayout.LayoutParams) ivBottom.getLayoutParams();
			params.rightMargin = mr;
			params.width = w;
			params.height = h;


			// Dice backdrop is 129:105 and offset from the left by 14/129 of its width.
			w = scaleWidth(129);
			h = w * 105 / 129;
			int ml = w * 14 / 129;

			View diceBG = v.findViewById(R.id.ivBottomLeftUserDiceBG);
			flParams = (FrameLayout.LayoutParams) diceBG.getLayoutParams();
			flParams.width = w;
			flParams.height = h;
			flParams.leftMargin = ml;




			// Die is a 100-unit square, moved right by 38% of its size over the backdrop.
			w = scaleWidth(100);
			h = w;
			ml = w * 38 / 100;

			View dice = v.findViewById(R.id.ivDiceBottomLeft);
			flParams = (FrameLayout.LayoutParams) dice.getLayoutParams();
			flParams.width = w;
			flParams.height = h;
			flParams.leftMargin = ml;



			// Undo button is 91:117; its two labels are lifted from the bottom by 4 and 14 height
			// units.
			flParams = (FrameLayout.LayoutParams) v.findViewById(R.id.frmUndo).getLayoutParams();
			flParams.rightMargin = scaleWidth(10);

			w = scaleWidth(91);
			h = w * 117 / 91;

			View flUndo = v.findViewById(R.id.btnUndo);
			flParams = (FrameLayout.LayoutParams) flUndo.getLayoutParams();
			flParams.width = w;
			flParams.height = h;

			TextView tvDiamond = (TextView) v.findViewById(R.id.tvUndoDiamond);
			tvDiamond.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
			tvDiamond.setTypeface(appState.regularFont, Typeface.BOLD);

			TextView tvText = (TextView) v.findViewById(R.id.tvUndoText);
			tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			tvText.setTypeface(appState.regularFont, Typeface.BOLD);

			flParams = (FrameLayout.LayoutParams) tvDiamond.getLayoutParams();
			flParams.bottomMargin = scaleHeight(4);

			flParams = (FrameLayout.LayoutParams) tvText.getLayoutParams();
			flParams.bottomMargin = scaleHeight(14);



			TextView rulesText4 = (TextView) v.findViewById(R.id.tvRulesText4);
			rulesText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
			rulesText4.setTypeface(appState.regularFont, Typeface.BOLD);

			View ivSepLine = v.findViewById(R.id.ivSepLine);
			params = (LinearLayout.LayoutParams) ivSepLine.getLayoutParams();
			params.topMargin = scaleHeight(110);
			params.bottomMargin = scaleHeight(60);


			//Auto
			m = -40;
			params = (LinearLayout.LayoutParams) v.findViewById(R.id.llAutoContainer).getLayoutParams();
			params.leftMargin = scaleWidth(m);
			params.topMargin = scaleHeight(-50);


			w = scaleWidth(83);
			h = w * 101 / 83;

			mr = w * 10 / 83;
			mt = h * 100 / 101;

			ivArrow = v.findViewById(R.id.ivArrowUndo);
			params = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
			params.width = w;
			params.height = h;

			params.rightMargin = mr;
			params.topMargin = mt;


			TextView tvAuto = (TextView) v.findViewById(R.id.tvTextAuto);
			tvAuto.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(50));
			tvAuto.setTypeface(appState.regularFont, Typeface.BOLD);


			// This id is read as a TextView on this page; it gets a 200:90 box, a 50-unit left
			// padding and a right margin of 20/200 of its width.
			TextView im = (TextView) v.findViewById(R.id.ivRuleImg4);
			im.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
			im.setTypeface(appState.regularFont, Typeface.BOLD);
			im.setPadding(scaleWidth(50),0,0,0);

			w = scaleWidth(200);
			h = w * 90 / 200;

			mr = w * 20 / 200;

			params = (LinearLayout.LayoutParams) im.getLayoutParams();
			params.width = w;
			params.height = h;
			params.rightMargin = mr;

			TextView rulesText5 = (TextView) v.findViewById(R.id.tvRulesText5);
			rulesText5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
			rulesText5.setTypeface(appState.regularFont, Typeface.BOLD);

		}




	}

	@Override
	public void onClick(View v) {

		// Next and prev move one page only inside 0..4, and the click sound plays only when the
		// page really changes.
		if(v == nextButton){
			if(viewPager.getCurrentItem() < dots.length - 1){
				SoundManager.playButtonClickSound();
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			
		}else if(v == prevButton){
			if(viewPager.getCurrentItem() > 0){
				SoundManager.playButtonClickSound();
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}

		}else if(v == doneButton || v == skipButton){
			
			// The tracking check runs on its own; finish is called right away without waiting for
			// the result, so the event may be sent after the screen closes.
			PreferenceManager.isInternetReachableAsync()
					.subscribe(
							isConnected ->
							{
								if (isConnected)
								{
                                    // The lambda compares against the clicked view, so done sends
                                    // "Tutorial_FINISH" and skip sends "Tutorial_SKIP".
                                    if(v == doneButton)
                                    {
                                        new TrackTask(appState,"Tutorial_FINISH").execute();
                                    }

                                    else
                                        new TrackTask(appState,"Tutorial_SKIP").execute();
                                    
								}
							});


			SoundManager.playButtonClickSound();
            finish();
			// Closing uses no enter animation and the platform's slide-out-right exit.
			overridePendingTransition(0,android.R.anim.slide_out_right);
		}
		
	}

	/**
	 * Gives the dot at pos the selected drawable and every other dot the normal one; a pos outside
	 * 0..4 leaves all dots normal.
	 */
	private void updateDots(int pos){
		for (int i = 0; i < dots.length; i++) {
			if(i == pos){
				dots[pos].setBackgroundResource(R.drawable.howtoplay_dot_2);
			}else {
				dots[i].setBackgroundResource(R.drawable.howtoplay_dot_1);
			}
		}
	}
	
	/**
	 * Inner class, so it can use setupPage, finish and the scaling helpers of the activity.
	 */
	private class HelpPagerAdapter extends PagerAdapter{
		
		
		@Override
		public void destroyItem(ViewGroup container, int pos, Object view) {
			container.removeView((View) view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			
			View layout = null;
			
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int id = R.layout.howtoplay_1;

			// Maps position 0..4 to the five page layouts; any other position keeps the first
			// layout.
			switch (pos) {
			case 0:
				id = R.layout.howtoplay_1;
				break;
			case 1:
				id = R.layout.howtoplay_2;
				break;
			case 2:
				id = R.layout.howtoplay_3;
				break;
			case 3:
				id = R.layout.howtoplay_4;
				break;
				case 4:
					id = R.layout.howtoplay_5;
					break;
			default:
				break;
			}

			// A fresh view is inflated for each call with no parent, so each page instance is
			// sized again by setupPage.
			if (inflater != null)
			{
				try
				{
					layout = inflater.inflate(id, null);
				}catch (Exception e)
				{
					e.printStackTrace();
					finish();
					overridePendingTransition(0,android.R.anim.slide_out_right);
					return null;
				}
			}

			// Runs before the view is attached, so the adjusted layout params apply on its first
			// layout pass.
			setupPage(id, layout);

			if (container != null)
				container.addView(layout, 0);
			
			return layout;
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// Plain identity check, valid because instantiateItem returns the page view as its
			// key.
			return view == arg1;
		}

		
		@Override
		public int getCount() {
			// Must stay equal to dots.length and the cases in instantiateItem.
			return 5;
		}
		
	}

	@Override
	protected void onCreate(Bundle arg0) {
		
		super.onCreate(arg0);

		// Set before assignViews, so the flag is already true while the first tracking check runs.
		isVisible = true;
		assignViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared when the tutorial closes, so the daily bonus shows again afterwards.
		isVisible = false;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_howtoplay;
	}

}
