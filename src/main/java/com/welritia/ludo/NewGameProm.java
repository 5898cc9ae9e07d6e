/*
 * Shows a promoted app's banner with a close image, or finishes at once when game.AppConfig has no
 * moreGames data or its banner is disabled. loadBanner stores the package name in promoUrl and
 * loads both images with Glide, hiding the progress bar once the banner load succeeds or fails.
 * onResume registers messageHandler with ConnectionManager, so messages 70 and 71 show or hide the
 * loading dialog.
 */
package com.welritia.ludo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welritia.superstarludo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;


import org.json.JSONObject;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.LoadingDialog;
import utils.SoundManager;

/**
 * Promotion screen that shows the banner from game.AppConfig.moreGames. Tapping the banner opens the
 * promoted app's store page.
 */
public class NewGameProm extends BaseActivity {

	ImageView closeImage, bannerImage;
	public static Handler messageHandler;
	AppConfig appState;
	LoadingDialog loader;
	ProgressBar progressBar;
	game.AppConfig gameManager = game.AppConfig.getInstance();

	/**
	 * Stays empty until loadBanner fills it; banner taps are ignored while it is empty.
	 */
	String promoUrl = "";

	/**
	 * Shared by the close and banner listeners, so a tap within 1000 ms of any accepted tap is
	 * dropped.
	 */
	private long lastClickTime = 0;

	private void showLoaderMessage( String message){
		try {
			if(loader != null)
				loader.showMessage("" + message);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void bindViews(){
		bannerImage = (ImageView) findViewById(R.id.banner_Image);
		closeImage = (ImageView) findViewById(R.id.imgclose);
		progressBar = (ProgressBar)findViewById(R.id.pbar);
		closeImage.setOnClickListener(v -> {
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
				return;
			}
			SoundManager.playButtonClickSound();
			lastClickTime = SystemClock.elapsedRealtime();
			finish();
			overridePendingTransition(0, android.R.anim.slide_out_right);
		});

		bannerImage.setOnClickListener(v -> {
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
				return;
			}
			SoundManager.playButtonClickSound();
			lastClickTime = SystemClock.elapsedRealtime();
			if(!promoUrl.equals("")) {
				try {
					// Tries the store app's market: scheme first; if startActivity throws, for
					// example because nothing handles that scheme, the web store page is opened
					// instead.
					startActivity(new Intent("android.intent.action.VIEW", Uri
							.parse("market://details?id=" + promoUrl)));
					finish();
				} catch (Exception e) {
					startActivity(new Intent("android.intent.action.VIEW", Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ promoUrl)));
					finish();
				}
			}
		});
	}

	private void initMessageHandler(){
		messageHandler=new Handler(msg -> {

			if(msg.what == 70){
				try {
					// getString throws when "message" is missing; the catch below then skips
					// showing the loader.
					showLoaderMessage(new JSONObject(msg.obj.toString()).getString("message"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what == 71){
				hideLoader();
			}
			return false;
		});
		
	}
	
	private void hideLoader(){
		try {
			if(loader != null) 
				loader.dismissIfShowing(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception here, such as missing banner data, finishes the screen instead of leaving it
	 * half built.
	 */
	private  void loadBanner(){
		try {
			bannerImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			promoUrl = gameManager.moreGames.bannerItem.getPackageName();
			Glide.with(this).load(gameManager.
					moreGames.bannerItem.getCloseButtonUrl()).into(closeImage);
			RequestBuilder<Drawable> load =  Glide.with(this).load(gameManager.
					moreGames.bannerItem.getBannerUrl());
			load.listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					progressBar.setVisibility(View.GONE);
					// Returning false lets Glide go on to apply the error or loaded drawable to
					// the target itself.
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					progressBar.setVisibility(View.GONE);
					return false;
				}
			});
			load.into(bannerImage);
			// Keeps the close image above the banner so that it stays tappable.
			closeImage.bringToFront();
		}catch (Exception e){
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, android.R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appState = AppConfig.getInstance();

		// Without a loaded banner the screen closes before its views are set up.
		if(gameManager.moreGames == null || !gameManager.moreGames.bannerEnabled){
			finish();
			return;
		}

		loader=new LoadingDialog(this);

		bindViews();

		loadBanner();
		initMessageHandler();
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_new_game_prom;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(loader != null) {
				loader.dismissAndRelease();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		// The controller and handler are set before super.onResume, so messages are routed to this
		// screen by the time it resumes.
		appState.controller.context = NewGameProm.this;
		appState.controller.activity = NewGameProm.this;
		ConnectionManager.setEventHandler(messageHandler);
		super.onResume();
	}

}
