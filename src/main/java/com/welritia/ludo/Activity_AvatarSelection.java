/*
 * Shows a three-column grid of avatars parsed from the JSON in the "data" extra and lets the user
 * pick a free or marked avatar, start a purchase, or supply a photo from the camera or gallery. A
 * photo passes through a permission check, then the camera or gallery, then photoFile, then the
 * CropImage screen, and finally PhotoUploadTask, which closes the screen through finishListener.
 * Server replies reach the static messageHandler, which onResume registers with ConnectionManager.
 * It updates appSettings.avatarUrl, messages Activity_Profile.profileHandler, opens dialogs or the
 * store, and forwards any other message to PlayingScreen.gameHandler. Sizes are scaled from a 720
 * by 1280 design to the screen size held in appSettings.
 */
package com.welritia.ludo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import dialogs.MessageDialog;

import listeners.DialogListener;
import m.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.PrioritizedItem;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.ImageLoader;
import utils.LoadingDialog;
import utils.Logger;
import utils.PhotoUploadTask;
import utils.SoundManager;

public class Activity_AvatarSelection extends BaseActivity implements View.OnClickListener {

	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private RecyclerView recyclerView;
	private AvatarAdapter adapter;
	private LoadingDialog progressHelper;
	private MessageDialog alertDialog;
	/**
	 * Items built by loadAvatars from the server JSON and sorted in place; the adapter copies
	 * these references into its own list.
	 */
	ArrayList<PrioritizedItem> avatars = new ArrayList<>();
	// message handler
	public static Handler messageHandler;
	Button btnClose,btnCamera,btnGallery;
	/**
	 * Chosen in onCreate and reused for every photo step: the camera writes to it, a gallery pick
	 * is copied into it, and its path is handed to the cropper, so each new photo overwrites the
	 * last.
	 */
	private File photoFile;
	/**
	 * Kept so that a repeated message 1064 hides the dialog already showing before a new one is
	 * opened.
	 */
	MessageDialog noChipsDialog;


	/**
	 * Requires photoFile, which onCreate always sets first. Result code 2 brings control back to
	 * onActivityResult, which goes straight to cropping because the camera has already written
	 * into photoFile.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoUri = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? null : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,"com.welritia.superstarludo.provider", photoFile):Uri.fromFile(photoFile);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 2);
	}

	/**
	 * Result code 1 returns the picked content URI to onActivityResult, which copies it into
	 * photoFile before cropping.
	 */
	private void openGallery() {

		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");

			startActivityForResult(intent, 1);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "No App found to perform action.", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Passed to PhotoUploadTask; when invoked it closes the screen with a slide-out-right
	 * animation, whatever result it receives.
	 */
	private TaskCallback finishListener = result -> {
		finish();
		overridePendingTransition(0, android.R.anim.slide_out_right);
	};
	// settings object
	private AppConfig appSettings = AppConfig.getInstance();
	/**
	 * Shared by onClick and the grid item listener, so one accepted tap anywhere blocks every tap
	 * for one second. Example: accepted at 5000 ms, a tap at 5800 ms is dropped (800 < 1000), and
	 * a tap at 6000 ms is accepted (1000 is not < 1000).
	 */
	private long lastClickTime = 0;


	@Override
	public void onClick(View view) {

		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		if (view == btnClose) {

			SoundManager.playButtonClickSound();
			finish();
			overridePendingTransition(0, android.R.anim.slide_out_right);
		} else if (view == btnCamera) {
			// Codes 111 and 222 exist only inside this class; requestMediaPermissions maps them to
			// openCamera and openGallery.
			requestMediaPermissions(111);

		} else if (view == btnGallery) {
			logMessage("click on gallery");
			requestMediaPermissions(222);

		}
	}


	/**
	 * Open App Settings
	 */
	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		// Request code 101 only gets logged in onActivityResult; nothing is retried when the user
		// comes back from settings.
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.appendHistory("AvatarSelectionScreen");
		progressHelper = new LoadingDialog(this);
		// hidden keyboard on start
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// bind UI views with their respective object
		bindViews();
		// initialize required things
		initHandler();
		// scale UI views
		scaleLayouts();
		// The extra is expected to hold an object whose "data" object contains the "newArray2"
		// array read by loadAvatars.
		String data =getIntent().getStringExtra("data");
		loadAvatars(data);

		// Only the storage state at creation time decides where photoFile lives, on the external
		// storage root or in the app's private files directory, under the same file name.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			photoFile = new File(Environment.getExternalStorageDirectory(), "ludo_photo.jpg");
		} else {
			photoFile = new File(getFilesDir(), "ludo_photo.jpg");
		}

	}

	private void loadAvatars(String data) {
		try {

			// Any missing key or wrong type in any entry throws JSONException before the adapter
			// is created, so a single bad entry leaves the grid with no adapter and nothing shown.
			JSONObject jObj = new JSONObject(data);

			JSONArray avatarArray = jObj.getJSONObject("data").getJSONArray("newArray2");

			for(int i = 0 ; i < avatarArray.length();i++) {
				PrioritizedItem avatar = new PrioritizedItem();
				// Each JSON field goes into a PrioritizedItem setter: "_id" to title,
				// "AvatarImage" to packageName, "AvatarPrice" to lastOpened, "IsPurchase" to
				// priority, and the mere presence of "ispro", whatever its value, to enabled.
				avatar.setTitle(avatarArray.getJSONObject(i).getString("_id"));
				avatar.setPackageName(avatarArray.getJSONObject(i).getString("AvatarImage"));
				avatar.setLastOpened(avatarArray.getJSONObject(i).getLong("AvatarPrice"));
				avatar.setPriority(avatarArray.getJSONObject(i).getInt("IsPurchase"));
				avatar.setPriority(avatarArray.getJSONObject(i).getInt("IsPurchase"));
				avatar.setEnabled(avatarArray.getJSONObject(i).has("ispro"));
				avatars.add(avatar);
			}
			// Ordering comes from PrioritizedItem's own comparison, so the grid order depends on
			// it and not on the server's array order.
			Collections.sort(avatars);

			adapter = new AvatarAdapter(avatars);
			GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);

		}
		catch (JSONException e) {
			e.printStackTrace();
		}



	}

	/**
	 * Each size is a design value in 720-wide units. Example on a 1080-wide screen:
	 * scaleWidth(681) = 1080*681/720 = 1021, and the underline height is 1021*34/681 = 50, which
	 * keeps the 681:34 ratio.
	 */
	private void scaleLayouts() {

		ViewGroup.MarginLayoutParams layoutParams = null;
		int width,height,margin;

		width=scaleWidth(681);
		height=(width * 34)/681;
		layoutParams = (ConstraintLayout.LayoutParams)findViewById(R.id.title_underline).getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;

		// The close button is square, 75 design units on each side, with 23 units of left and
		// right margin.
		width = height = scaleWidth(75);
		margin = scaleWidth(23);
		layoutParams = (ConstraintLayout.LayoutParams)btnClose.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;

		width=scaleWidth(681);
		height=(width * 34)/681;
		layoutParams = (ConstraintLayout.LayoutParams)findViewById(R.id.bottom_underline).getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;

		layoutParams = (ConstraintLayout.LayoutParams)btnGallery.getLayoutParams();
		layoutParams.width = scaleWidth(225);
		// Works out to 65 design units scaled by width; on a 1080-wide screen, 65*1080/720 = 97.
		layoutParams.height = (65 * scaleWidth(720)) / 720;


		layoutParams = (ConstraintLayout.LayoutParams)btnCamera.getLayoutParams();
		layoutParams.width = scaleWidth(225);
		layoutParams.height = (65 * scaleWidth(720)) / 720;
		// Vertical margins use scaleHeight, so they follow screen height rather than width: on a
		// 1920-tall screen, scaleHeight(10) = 15.
		layoutParams.topMargin=scaleHeight(10);
		layoutParams.bottomMargin=scaleHeight(20);

	}

	/**
	 * Shown only when some permission is permanently denied, since the system will no longer
	 * prompt; the positive button opens this app's settings page.
	 */
	private void showPermissionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("Need Permissions");
		builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
		builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
			dialog.cancel();
			openAppSettings();
		});
		builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());

		AlertDialog alertDialog = builder.create();
		// While the dialog is being shown it is kept non-focusable, so the system bars stay as
		// they are. It then takes this activity's system UI visibility flags, and the flag is
		// cleared afterwards so the buttons accept input.
		alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		alertDialog.show();

		alertDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	private String tag = "Permission";

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared controller at this screen while it is in front; any other screen that
		// sets these fields on resume will take them over.
		appSettings.controller.activity = this;
		appSettings.controller.context = this;
		ConnectionManager.setEventHandler(messageHandler);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.avatarselection_activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loading dialog and nulls the field, after which showMessage and
		// setProgressVisible throw inside their try blocks and only print the exception.
		try {
			if (progressHelper != null) {
				progressHelper.dismissAndRelease();
				progressHelper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends photoFile's path to CropImage with equal aspect values, so the crop is square. Result
	 * code 3 returns the cropped file's path in "image-path".
	 */
	private void cropImage() {

		try {
			Intent intent = new Intent(getApplicationContext(), CropImage.class);
			intent.putExtra("image-path", photoFile.getPath());
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 6);
			intent.putExtra("aspectY", 6);

			startActivityForResult(intent, 3);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	final void showMessage(final String message) {
		try {
			// Posting through runOnUiThread lets handler branches and click listeners call this
			// from any thread. Formatting with "%s" turns a null message into the text "null".
			runOnUiThread(() -> progressHelper.showMessage(String.format("%s", message)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void requestMediaPermissions(final int requestCode) {

		// Asks for storage and camera access together even for a gallery pick; only when all three
		// are granted does the request code pick the action.
		Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {

			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				if (report.areAllPermissionsGranted()) {
					if (requestCode == 111) {
						openCamera();
					} else if (requestCode == 222) {
						openGallery();
					}
				} else if (report.isAnyPermissionPermanentlyDenied()) {
					showPermissionDialog();
				}
			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				// The request goes on at once with no rationale shown to the user.
				token.continuePermissionRequest();
			}

		}).onSameThread().check();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log(tag, "onActivityResult -->" + "\nREQUEST CODE --> " + requestCode + "\nRESULT CODE --> " + resultCode + "\nDATA --> " + data);
		if (requestCode == 101) {
			Logger.log(tag, "onActivityResult: FROM OPEN SETTINGS ");
		}
		// Any result other than RESULT_OK, including a cancelled camera, gallery or cropper, is
		// ignored, and photoFile stays as it was.
		switch (resultCode) {
			case RESULT_OK:
				String path;
				switch (requestCode) {

					case 1:
						try {
							// Copies the picked content into photoFile so the cropper gets a real
							// file path. If the copy throws, the exception is printed and cropping
							// is skipped.
							InputStream inputStream = getContentResolver().openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(photoFile);

							if (inputStream != null) {
								copyStream(inputStream, fileOutputStream);
							}

							fileOutputStream.close();
							if (inputStream != null) {
								inputStream.close();
							}

							cropImage();
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					case 2:
						cropImage();
						break;
					case 3:

						path = data.getStringExtra("image-path");

						logMessage("FFFFFFFFF   1 "+path);

						// A crop result with no path ends handling with nothing uploaded and the
						// screen left open.
						if(path==null)
							return;

						new PhotoUploadTask(this, path, finishListener).execute();
						break;
				}
				break;
			case 0:
				break;
			default:
				break;

		}
	}
	/**
	 * Reads in 1024-byte chunks until read returns -1 and leaves both streams open for the caller
	 * to close. Example: 2500 bytes are written as 1024, 1024 and 452.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}


	private void bindViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		TextView textTitle = (TextView) findViewById(R.id.tvTitleInvite);

		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
		textTitle.setTypeface(appSettings.boldFont);

		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(this);

		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);
	}

	/**
	 * Maps a 1280-tall design value to the screen with integer division, so results round down.
	 */
	private int scaleHeight(int _height) {
		return (appSettings.screenHeight * _height) / 1280;
	}

	/**
	 * Maps a 720-wide design value to screen width; scaleWidth(720) equals the full screen width.
	 */
	private int scaleWidth(int _width) {
		return (appSettings.screenWidth * _width) / 720;
	}

	private void initHandler() {
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				// Message codes are matched one by one in a single chain; 70 shows the "message"
				// field of the JSON in msg.obj through the loading dialog.
				if(msg.what == 70) {
					try {
						showMessage(new JSONObject(msg.obj.toString()).
								optString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(msg.what == 71) {
					setProgressVisible(0);
				}
				else if(msg.what == 3486) {
					// When "flag" is false, the new avatar URL is stored and the profile screen is
					// told with 10590. When it is true an alert is shown. Either way the screen
					// closes right after.
					setProgressVisible(0);
					try {
						JSONObject jObj = new JSONObject(msg.obj.toString());
						boolean isFailed = jObj.getBoolean("flag");

						if (!isFailed) {

							JSONObject jObj2 = jObj.getJSONObject("data");

							appSettings.avatarUrl = jObj2.getString("AvatarImage");

							if (Activity_Profile.profileHandler != null) {
								Message myMsg = new Message();
								myMsg.what = 10590;
								Activity_Profile.profileHandler.sendMessage(myMsg);

							}


						} else {
							showAlertDialog("You have not enough chips to Purchase Avatar.", "Alert");
						}

						finish();
						overridePendingTransition(0, android.R.anim.slide_out_right);


					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				else if (msg.what == 1063) {

					if (Activity_Profile.profileHandler != null) {
						Message msgg = new Message();
						msgg.what = 1063;
						Activity_Profile.profileHandler.sendMessage(msgg);
					}
				}
				else if (msg.what == 1064) {
					logMessage("OPENNNNNNNNNNNNNNN DIALOF");
					setProgressVisible(0);
					if(noChipsDialog != null && noChipsDialog.isShowing()) {
						noChipsDialog.hideDialog();
					}
					// AvatarSelectionCallback is given this activity and receives the dialog's
					// button clicks.
					noChipsDialog = new MessageDialog(Activity_AvatarSelection.this, new AvatarSelectionCallback(Activity_AvatarSelection.this));
					noChipsDialog.showDialog();
					noChipsDialog.setContent("Alert", "You don't have enough chips", "Buy Chips", "Ok");
				}
				else if (msg.what == 5019) {

					setProgressVisible(0);
					try {
						JSONObject jObj = new JSONObject(msg.obj.toString());
						// The reply is stored through the connector and passed on as the "data"
						// extra to the store, opened with isFromChips set to true.
						appSettings.connector.setChatData(jObj);

						Intent in = new Intent(Activity_AvatarSelection.this, Activity_MagicStore.class);
						in.putExtra("isFromChips", true);
						in.putExtra("data", jObj.toString());

						startActivity(in);
						overridePendingTransition(R.anim.in_from_right, 0);


					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					if (PlayingScreen.gameHandler != null) {
						Message mm = new Message();
						// A Message that is being dispatched cannot be sent again, so its fields
						// are copied into a fresh Message for the game screen; nothing happens if
						// that handler is null.
						mm.copyFrom(msg);
						PlayingScreen.gameHandler.sendMessage(mm);
					}
				}
				// Returning false lets the Handler's own handleMessage run too, which is empty for
				// a plain Handler like this one.
				return false;
			}
		});
	}
	/**
	 * Hides any alert already showing so that only one stays on screen; the negative button does
	 * nothing.
	 */
	public void showAlertDialog(String message, String title) {
		if(alertDialog != null && alertDialog.isShowing()) {
			alertDialog.hideDialog();
		}

		alertDialog = new MessageDialog(Activity_AvatarSelection.this, new DialogListener() {
			@Override
			public void onPositiveClick() {
				SoundManager.playButtonClickSound();
				alertDialog.hideDialog();
			}

			@Override
			public void onNegativeClick() {

			}
		});
		alertDialog.showDialog();
		alertDialog.setContent(title, message, getString(R.string.ok), "Ok");
	}
	public void setProgressVisible(int _visible) {
		try {
			// The int is passed through as is; exceptions, such as the NullPointerException after
			// onDestroy, are only printed.
			progressHelper.dismissIfShowing(_visible);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// avatar adapter
	public	class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

		/**
		 * A private copy of the list, so later changes to the activity's avatars list don't show
		 * up unless a new adapter is set.
		 */
		private ArrayList<PrioritizedItem> avatars = new ArrayList<>();

		public AvatarAdapter(ArrayList<PrioritizedItem> arrayList) {

			avatars.addAll(arrayList);
		}


		@Override
		public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_item, parent, false);

			return new AvatarViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(AvatarViewHolder holder, int position) {

			PrioritizedItem avatar = avatars.get(position);

			String avatarUrl = avatar.getPackageName();

			// Values without "http" are treated as relative and prefixed with s3Path from
			// game.AppConfig, a different class from the utils.AppConfig used elsewhere here.
			if (avatarUrl != null && !avatarUrl.contains("http")) {
				avatarUrl = game.AppConfig.getInstance().s3Path + avatarUrl;
			}

			if (avatar.isEnabled()) {
				// INVISIBLE rather than GONE keeps the price area's space, so marked and unmarked
				// cells keep the same layout.
				holder.priceLinear.setVisibility(View.INVISIBLE);
				holder.icCheck.setVisibility(View.VISIBLE);

			} else {
				holder.priceLinear.setVisibility(View.VISIBLE);
				holder.icCheck.setVisibility(View.GONE);
			}

			// computeBaseRank() equal to 1 shows the free label and hides the chip icon. Any other
			// value shows the price held in lastOpened, formatted by appSettings.formatCount.
			if (avatar.computeBaseRank() == 1) {
				holder.txtPurchased.setText(R.string.free);
				holder.icChips.setVisibility(View.GONE);
			} else {
				holder.txtPurchased.setText(appSettings.formatCount(avatar.getLastOpened()));
				holder.icChips.setVisibility(View.VISIBLE);
			}


			holder.prgAvatar.setVisibility(View.VISIBLE);
			imageLoader.loadImageWithProgress(Activity_AvatarSelection.this, avatarUrl, holder.ivAvatar, holder.prgAvatar);

			holder.frmImageContainer.setOnClickListener(v->{

				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				SoundManager.playButtonClickSound();

				JSONObject jsonObj = new JSONObject();

				// A zero price or a rank of 1 applies the avatar at once: it logs a "UA" event,
				// stores the URL, tells the profile screen with 10590, and closes. Any other item
				// logs a "PA" event with id and price and shows "Loading...", and the screen stays
				// open.
				if (avatar.getLastOpened() == 0 || avatar.computeBaseRank() == 1) {

					try {
						jsonObj.put("AvatarImage", avatar.getPackageName());
					} catch (Exception e) {
						e.printStackTrace();
					}
					EventLogger.logEvent(jsonObj,"UA");

					appSettings.avatarUrl = avatar.getPackageName();

					if (Activity_Profile.profileHandler != null) {
						Message msgg = new Message();
						msgg.what = 10590;
						Activity_Profile.profileHandler.sendMessage(msgg);

					}

					finish();
					overridePendingTransition(0, android.R.anim.slide_out_right);

				} else {

					try {
						jsonObj.put("AvatarId", avatar.getTitle());
						jsonObj.put("Price", avatar.getLastOpened());

					} catch (Exception e) {
						e.printStackTrace();
					}

					EventLogger.logEvent(jsonObj,"PA");

					showMessage("Loading...");
				}
			});

		}

		@Override
		public int getItemCount() {
			return avatars.size();
		}

		/**
		 * Runs once for each inflated cell from the view holder constructor, not on every bind. On
		 * a 1080-wide screen the avatar image is 238 px and its container 280 px.
		 */
		private void adjustItemLayout(View itemView) {
			FrameLayout.LayoutParams layoutParams = null;
			int width = 0, height = 0;

			width = height = scaleWidth(159);
			layoutParams = (FrameLayout.LayoutParams) ((ImageView) itemView.findViewById(R.id.ivAvatar)).getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;

			width = height = scaleWidth(187);
			layoutParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.frmImageContainer).getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;

			width = height = scaleWidth(100);
			layoutParams = (FrameLayout.LayoutParams) ((ProgressBar) itemView.findViewById(R.id.prgAvatar)).getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;

			width = height = scaleWidth(90);
			layoutParams = (FrameLayout.LayoutParams) ((ImageView) itemView.findViewById(R.id.ic_check)).getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;

			layoutParams = (FrameLayout.LayoutParams) ((LinearLayout) itemView.findViewById(R.id.price_linear)).getLayoutParams();
			layoutParams.width = scaleWidth(154);
			layoutParams.height = (48 * scaleWidth(720)) / 720;
			layoutParams.bottomMargin = (7 * scaleWidth(720)) / 720;

			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) itemView.findViewById(R.id.ic_chips).getLayoutParams();
			layoutParams2.width = scaleWidth(26);
			layoutParams2.height = scaleWidth(26);
			layoutParams2.bottomMargin = (5 * scaleWidth(720)) / 720;

			layoutParams2 = (LinearLayout.LayoutParams) itemView.findViewById(R.id.txt_purchased).getLayoutParams();
			layoutParams2.bottomMargin = (5 * scaleWidth(720)) / 720;

			// The select button keeps a 120:40 ratio with a top margin of 90/120 of its width; on
			// a 1080-wide screen that is 180 by 60 px with a 135 px margin.
			width = scaleWidth(120);
			height = (40 * width) / 120;

			layoutParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.btnSelectAvatar).getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			layoutParams.topMargin = (90 * width) / 120;
		}

		public class AvatarViewHolder extends RecyclerView.ViewHolder {

			public Button btnSelectAvatar;

			// avatar image view
			public ImageView ivAvatar;
			// avatar image loader
			public ProgressBar prgAvatar;

			public ImageView icCheck, icChips;

			public TextView txtPurchased;
			public LinearLayout priceLinear;
			public FrameLayout frmImageContainer, frmTopFrame;

			public AvatarViewHolder(View itemView) {
				super(itemView);

				btnSelectAvatar = (Button) itemView.findViewById(R.id.btnSelectAvatar);
				btnSelectAvatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
				btnSelectAvatar.setTypeface(appSettings.regularFont);

				ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
				prgAvatar = (ProgressBar) itemView.findViewById(R.id.prgAvatar);

				txtPurchased = (TextView) itemView.findViewById(R.id.txt_purchased);
				icCheck = (ImageView) itemView.findViewById(R.id.ic_check);
				icChips = (ImageView) itemView.findViewById(R.id.ic_chips);
				priceLinear = (LinearLayout) itemView.findViewById(R.id.price_linear);
				frmImageContainer = (FrameLayout) itemView.findViewById(R.id.frmImageContainer);
				frmTopFrame = (FrameLayout) itemView.findViewById(R.id.frmTopFrame);

				// Horizontal padding follows screen width and vertical padding follows screen
				// height, so the cell's inner frame keeps design proportions on both axes.
				frmTopFrame.setPadding(scaleWidth(30), scaleHeight(10),scaleWidth(30),scaleHeight(10));

				txtPurchased.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
				txtPurchased.setTypeface(appSettings.regularFont);

				adjustItemLayout(itemView);
			}
		}
	}
}
