/*
 * Activity that lists tables received from the connection layer and, when one is tapped, launches
 * a game screen with a JSON join request. onCreate reads three intent flags, builds the views,
 * creates the static messageHandler and shows a loader. onResume registers that handler with
 * ConnectionManager, so incoming events arrive as Messages whose obj holds JSON text. The
 * table-list message refills the shared tables list and attaches a new RoomAdapter. A row tap
 * checks the entry value against config.chips, then picks the game screen, the "en" extra and the
 * payload shape from the private, ludo and group flags and the chosen player count.
 */
package com.welritia.ludo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;

import dialogs.MessageDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.TimestampHolder;

import utils.AppConfig;
import utils.BaseActivity;
import utils.ConnectionManager;
import utils.EventLogger;
import utils.EventReporter;
import utils.LoadingDialog;
import utils.PreferenceManager;
import utils.SoundManager;

public class SelectRoom extends BaseActivity implements OnClickListener
{
	/**
	 * This static handler is created in createHandler and handed to ConnectionManager in onResume,
	 * so it must exist before the first resume. finish clears its queued work but keeps the
	 * reference.
	 */
	public static Handler messageHandler;
	private AppConfig config						= AppConfig.getInstance();
	/**
	 * The adapter receives this same list instance, and the table-list case clears and refills it.
	 * Case 71 checks whether it is empty to decide whether to close the screen.
	 */
	ArrayList<TimestampHolder> tables				= new ArrayList<TimestampHolder>();
	TextView title;
	ImageView titleUnderline;
	Button closeButton;
	private RecyclerView recyclerView;
	private RoomAdapter roomAdapter;
	RadioGroup playerGroup;
	RadioButton twoPlayerButton, threePlayerButton, fourPlayerButton;
	/**
	 * The default of 2 matches the two-player radio button checked in layoutViews. The value
	 * drives both the prize texts in onBindViewHolder and the count sent in the join request.
	 */
	private int playerCount	= 2;
	/**
	 * The three flags below are set once from intent extras in onCreate and default to false when
	 * absent.
	 */
	private boolean privateTable = false;
	private boolean ludoMode = false, groupMode = false;
	private LoadingDialog loader;
	
	/**
	 * Each call installs a fresh LinearLayoutManager. The player-count listener calls this again,
	 * so the rows are laid out again and pick up the new playerCount in their prize texts.
	 */
	private void setupRecycler()
	{
		recyclerView		= (RecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		
	}

	/**
	 * The loader must be created here because onCreate calls loader.showMessage right after this
	 * method. layoutViews needs closeButton and title looked up first.
	 */
	private void initViews()
	{
		loader		= new LoadingDialog(this);
		
		title		= (TextView) findViewById(R.id.select_room_title);
		titleUnderline	= (ImageView) findViewById(R.id.title_underline);
		closeButton	= (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		
		layoutViews();
		
	}
	
	/**
	 * All sizes scale from a 720-wide, 1280-high design. For a 1080-wide screen, scaleWidth(75) =
	 * 75*1080/720 = 112 (112.5 truncated by integer division).
	 */
	private void layoutViews()
	{
		FrameLayout.LayoutParams param	= (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		param.width						= scaleWidth(75);
		param.height					= scaleWidth(75);
		// scaleWidth(720) equals screenWidth, so this is 10*screenWidth/720: 15 on a 1080-wide
		// screen.
		param.topMargin					= 10 * scaleWidth(720)/720;
		// The right margin scales with screen height, unlike the width-based sizes around it.
		param.rightMargin				= scaleHeight(10);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
		title.setTypeface(config.boldFont);
		FrameLayout.LayoutParams titleParam = (FrameLayout.LayoutParams) title.getLayoutParams();
		titleParam.topMargin			= scaleHeight(35);
		titleParam.bottomMargin			= scaleHeight(10);
		
		// Sizes in this group are given as fractions of a 663-unit frame. On a 1080-wide screen
		// frameH = 994, so the radio group height is 98*994/663 = 146.
		int frameH				= scaleWidth(663);
		playerGroup				= (RadioGroup) findViewById(R.id.radioGrpPlayer);
		LinearLayout.LayoutParams rParam	= (LinearLayout.LayoutParams) playerGroup.getLayoutParams();
		rParam.height			= 98 * frameH/663;
		rParam.topMargin		= 28 * frameH/663;
		
		twoPlayerButton			= (RadioButton) findViewById(R.id.btn2player);
		threePlayerButton		= (RadioButton) findViewById(R.id.btn3player);
		fourPlayerButton		= (RadioButton) findViewById(R.id.btn4player);
		// At this point the group has no OnCheckedChangeListener yet, since onBindViewHolder
		// attaches it later. Checking the default button therefore plays no sound and does not
		// call setupRecycler.
		twoPlayerButton.setChecked(true);
		
		int rBtnPlayerWidth		= scaleWidth(200);
		RadioGroup.LayoutParams roomLayout	= (RadioGroup.LayoutParams) twoPlayerButton.getLayoutParams();
		roomLayout.width					= rBtnPlayerWidth;
		
		roomLayout	= (RadioGroup.LayoutParams) threePlayerButton.getLayoutParams();
		roomLayout.width					= rBtnPlayerWidth;
		// 5*width/200 is about scaleWidth(5); for example, 7 when the buttons are 300 wide.
		roomLayout.leftMargin				= 5 *  rBtnPlayerWidth/200;
		
		roomLayout	= (RadioGroup.LayoutParams) fourPlayerButton.getLayoutParams();
		roomLayout.width					= rBtnPlayerWidth;
		roomLayout.leftMargin				= 5 *  rBtnPlayerWidth/200;
		
		twoPlayerButton.setPadding(0, 18 * scaleWidth(720)/720, 0, 0);
		threePlayerButton.setPadding(0, 18 * scaleWidth(720)/720, 0, 0);
		fourPlayerButton.setPadding(0, 18 * scaleWidth(720)/720, 0, 0);
		
		twoPlayerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		twoPlayerButton.setTypeface(config.regularFont);
		
		threePlayerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		threePlayerButton.setTypeface(config.regularFont);
		
		fourPlayerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		fourPlayerButton.setTypeface(config.regularFont);
	}
	
	/**
	 * Multiplying before dividing keeps the precision that integer division would lose. Example:
	 * scaleHeight(35) on a 1920-high screen gives 35*1920/1280 = 52.
	 */
	private int scaleHeight(int n)
	{
		return n * config.screenHeight/1280;
	}
	
	private int scaleWidth(int n)
	{
		return n * config.screenWidth/720;
	}
	
	/**
	 * The handler attaches to the looper of the thread running onCreate, so its cases run on the
	 * UI thread. Every case reads msg.obj through toString, and handleMessage always returns
	 * false.
	 */
	private void createHandler()
	{
		messageHandler		= new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// The "message" field becomes the loader text. optString yields an empty
					// string when the field is missing, and malformed JSON is only logged.
					case 70:
						try
						{
							JSONObject cObject = new JSONObject(msg.obj.toString());

							String type = cObject.optString("message");
							showLoader(type);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;

					// If no tables have arrived yet, the screen closes; otherwise only the loader
					// is dismissed.
					case 71:
						if (tables.size() <= 0)
						{
							finish();
						}
						setLoading(0);
						break;

					case 3487:
						// table list received
						setLoading(0);
						try
						{
							JSONObject cObject = new JSONObject(msg.obj.toString());
							// When "flag" is false, the current list and adapter stay as they are.
							// A missing "flag" or "data" throws JSONException, which is only
							// logged.
							if(cObject.getBoolean("flag"))
							{
								JSONObject cObject1 = cObject.getJSONObject("data");
								JSONArray table		= cObject1.getJSONArray("TableList");
								// Clearing first stops a repeated list message from duplicating
								// rows. A JSONException part-way through the loop leaves the list
								// partly filled and no new adapter attached.
								tables.clear();
								
								for(int i=0; i<table.length(); i++)
								{
									TimestampHolder tHolder	= new TimestampHolder();
									String _id	= table.getJSONObject(i).getString("_id");
									String name	= table.getJSONObject(i).getString("name");
									// "bv" is stored through setTimestamp and read back with
									// getTimestamp as the entry amount: it is shown on the row,
									// compared with config.chips and sent as "bv".
									long bv		= table.getJSONObject(i).getLong("bv");
									
									tHolder.noopLabel(_id);
									tHolder.noopText(name);
									tHolder.setTimestamp(bv);
									tables.add(tHolder);
								}
								// A new adapter is created on every list message, and it shares
								// the tables list.
								roomAdapter	= new RoomAdapter(tables);
								recyclerView.setAdapter(roomAdapter);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;
						
					case 5019:
						// store data received, open the store
						setLoading(0);
						try
						{
							JSONObject object	= new JSONObject(msg.obj.toString());
							// The same parsed object goes to connector.setChatData and, as a
							// string, into the store's "data" extra.
							config.connector.setChatData(object);
							Intent intent		= new Intent(SelectRoom.this, Activity_MagicStore.class);
							intent.putExtra("isFromChips", true);
							intent.putExtra("data", object.toString());
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, 0);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						break;
						
					case 30103:
						// The log prints whether the static handler reference is non-null when the
						// close request is handled.
						logMessage("FINISH SCREEN selectRoom ::: "+((messageHandler==null)?false:true));
						finish();
						break;

					default:
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Drives the alternating row styles: position 0 is light, 1 is dark, 2 is light, and so on.
	 */
	boolean isOddPosition(int position) 
	{
		return position % 2 != 0;
	}
	
	/**
	 * The adapter holds the list by reference, so later changes to tables show up once the rows
	 * are bound again.
	 */
	public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder>
	{
		private ArrayList<TimestampHolder> items;
		
		public RoomAdapter(ArrayList<TimestampHolder> items)
		{
			this.items			= items;
		}
		
		/**
		 * Same arithmetic as scaleWidth, with the operands in a different order; for example,
		 * scale(40) on a 1080-wide screen is 60.
		 */
		private int scale(int n)
		{
			return config.screenWidth * n/720;
		}
		
		public class RoomViewHolder extends RecyclerView.ViewHolder
		{
			LinearLayout frame, chipsLayout, entryLayout, win1Layout, win2Layout;
			TextView winText, chipsText, entryText, win1Text, win2Text;
			ImageView chipsIcon, playButton;
			int roomHeight, roomWidth;
			
			public RoomViewHolder(View v)
			{
				super(v);
				frame					= (LinearLayout) v.findViewById(R.id.frmTopFrame);
				chipsLayout				= (LinearLayout) v.findViewById(R.id.chip_linear);
				entryLayout				= (LinearLayout) v.findViewById(R.id.entry_linear);
				win1Layout				= (LinearLayout) v.findViewById(R.id.win1_linear);
				win2Layout				= (LinearLayout) v.findViewById(R.id.win2_linear);
				
				winText					= (TextView) v.findViewById(R.id.win_text);
				chipsText				= (TextView) v.findViewById(R.id.chips_text);
				entryText				= (TextView) v.findViewById(R.id.entry_text);
				win1Text				= (TextView) v.findViewById(R.id.win1_text);
				win2Text				= (TextView) v.findViewById(R.id.win2_text);
				
				chipsIcon				= (ImageView) v.findViewById(R.id.ic_chips);
				playButton				= (ImageView) v.findViewById(R.id.play_btn);
				
				ViewGroup.LayoutParams params	= frame.getLayoutParams();
				// 98*screenWidth/720: each row is 147 pixels high on a 1080-wide screen.
				params.height					= 98 * scale(720)/720;
				params.width					= scale(720);
				ViewGroup.MarginLayoutParams layoutParams	= (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
				layoutParams.bottomMargin= scale(22);
				
				LinearLayout.LayoutParams chipLayout	= (LinearLayout.LayoutParams) chipsLayout.getLayoutParams();
				chipLayout.width						= scale(175);
				// This height divides by 750 rather than 720: 58*1080/750 = 83 on a 1080-wide
				// screen.
				chipLayout.height						= 58 * scale(720)/750;
				chipLayout.leftMargin					= scale(15);
				
				LinearLayout.LayoutParams chipIcon		= (LinearLayout.LayoutParams) chipsIcon.getLayoutParams();
				chipIcon.width							= scale(40);
				chipIcon.height							= scale(40);
				chipIcon.leftMargin						= scale(10);
				
				LinearLayout.LayoutParams cText				= (LinearLayout.LayoutParams) chipsText.getLayoutParams();
				cText.leftMargin						= scale(5);
				
				// The entry and win boxes keep a 166:111 ratio and overlap their neighbour by a
				// negative top margin. On a 1080-wide screen the width is 249, the height
				// 111*249/166 = 166, and the margin -5*166/111 = -7, since Java division truncates
				// toward zero.
				roomWidth		= scale(166);
				roomHeight		= 111 * roomWidth/166;
				LinearLayout.LayoutParams entryLP		= (LinearLayout.LayoutParams) entryLayout.getLayoutParams();
				entryLP.width							= roomWidth;
				entryLP.height							= roomHeight;
				entryLP.topMargin						= -5*roomHeight/111;
				
				roomWidth		= scale(166);
				roomHeight		= 111 * roomWidth/166;
				LinearLayout.LayoutParams win1LP		= (LinearLayout.LayoutParams) win1Layout.getLayoutParams();
				win1LP.width							= roomWidth;
				win1LP.height							= roomHeight;
				win1LP.topMargin						= -5*roomHeight/111;
				
				roomWidth		= scale(166);
				roomHeight		= 111 * roomWidth/166;
				LinearLayout.LayoutParams win2LP		= (LinearLayout.LayoutParams) win2Layout.getLayoutParams();
				win2LP.width							= roomWidth;
				win2LP.height							= roomHeight;
				win2LP.topMargin						= -5*roomHeight/111;
				
				LinearLayout.LayoutParams eTextLp		= (LinearLayout.LayoutParams) entryText.getLayoutParams();
				eTextLp.bottomMargin					= 27 * scale(720)/720;
				
				LinearLayout.LayoutParams w1TextLp		= (LinearLayout.LayoutParams) win1Text.getLayoutParams();
				w1TextLp.bottomMargin					= 27 * scale(720)/720;
				
				LinearLayout.LayoutParams w2TextLp		= (LinearLayout.LayoutParams) win2Text.getLayoutParams();
				w2TextLp.bottomMargin					= 27 * scale(720)/720;
				
				LinearLayout.LayoutParams playBtnLp		= (LinearLayout.LayoutParams) playButton.getLayoutParams();
				playBtnLp.height						= 70 * scale(720)/720;
				playBtnLp.width							= scale(156);
				
				winText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(32));
				winText.setTypeface(config.boldFont);
				
				chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
				chipsText.setTypeface(config.boldFont);
				
				entryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
				entryText.setTypeface(config.boldFont);
				
				win1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
				win1Text.setTypeface(config.boldFont);
				
				win2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
				win2Text.setTypeface(config.boldFont);
			}
		}
		
		@Override
		public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view	= LayoutInflater.from(parent.getContext()).inflate(R.layout.select_room_list, parent, false);
			return new RoomViewHolder(view);
		}
		
		@Override
		public int getItemCount()
		{
			if (items == null)
			{
				return 0;
			}
			return items.size();
		}
		
		@Override
		public void onBindViewHolder(RoomViewHolder holder, final int position)
		{
			// Only the frame and the play button alternate; the entry box uses the same drawable
			// in both branches.
			if (isOddPosition(position))
			{
				holder.frame.setBackgroundResource(R.drawable.bg_dark);
				holder.playButton.setBackgroundResource(R.drawable.btn_play_cyan);
				holder.entryLayout.setBackgroundResource(R.drawable.entry_pink);
			}
			else
			{
				holder.frame.setBackgroundResource(R.drawable.bg_light);
				holder.playButton.setBackgroundResource(R.drawable.btn_play_green);
				holder.entryLayout.setBackgroundResource(R.drawable.entry_pink);
			}
			
			holder.entryText.setText(config.formatCount(items.get(position).getTimestamp()));
			// The prize texts are multiples of the entry value. With an entry of 100, four players
			// show 300 and 100, three players show 200 and 100, and any other count shows 200 and
			// "0".
			if (playerCount == 4)
			{
				holder.win1Text.setText(config.formatCount(items.get(position).getTimestamp() * 3));
				holder.win2Text.setText(config.formatCount(items.get(position).getTimestamp()));
			}
			else if(playerCount == 3)
			{
				holder.win1Text.setText(config.formatCount(items.get(position).getTimestamp() * 2));
				holder.win2Text.setText(config.formatCount(items.get(position).getTimestamp()));
			}
			else
			{
				holder.win1Text.setText(config.formatCount(items.get(position).getTimestamp() * 2));
				holder.win2Text.setText("0");
			}
			
			// Each bind replaces the group's earlier listener, so only the most recently attached
			// one is active. The listener uses no per-row data.
			playerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					SoundManager.playButtonClickSound();
					if(checkedId == R.id.btn2player)
					{
						playerCount	= 2;
						setupRecycler();
					}
					else if (checkedId == R.id.btn3player)
					{
						playerCount = 3;
						setupRecycler();
					}
					else if (checkedId == R.id.btn4player)
					{
						playerCount = 4;
						setupRecycler();
					}
				}
			});
			
			holder.frame.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					SoundManager.playButtonClickSound();
					// A table can be joined only when its fee is at most config.chips. Otherwise
					// the buy-chips alert is shown.
					if(items.get(position).getTimestamp() <= config.chips)
					{
			    		try
						{
			    			JSONObject jObj = new JSONObject();
		    				// The player count goes under "np" for private tables and under "ms"
		    				// otherwise.
		    				jObj.put("bv", items.get(position).getTimestamp());
	    					if(privateTable)
	    						jObj.put("np", playerCount);
	    					else
	    						jObj.put("ms", playerCount);
	    					
	    					// The "gt" value follows the flags: ludo+private+group gives
	    					// "gmprivate", ludo+private gives "private", ludo alone gives
	    					// "normal", and without ludo mode it is "ilprivate" or "ilnormal".
	    					if(ludoMode)
	    						jObj.put("gt", privateTable ? (groupMode ? "gmprivate" : "private") : "normal");
	    					else
	    						jObj.put("gt", privateTable ? "ilprivate" : "ilnormal");
	    					
	    					jObj.put("uid", PreferenceManager.getUid());
	    					
							// The loader is shown before the game activity starts. A JSONException
							// skips the launch and leaves the loader up.
							showLoader(getString(R.string.please_wait));
	    					
							Intent intent;
							// Private tables wrap the request under "TableData" and mark the
							// launch with "_ip". gm_mode is added whenever groupMode is set, even
							// when the target is PlayingScreenIsto.
							if (privateTable)
							{
								if(ludoMode)
								{
									if (groupMode)
										intent = new Intent(getApplicationContext(), PlayingScreenGroupMode.class);
									else
										intent = new Intent(getApplicationContext(), PlayingScreen.class);
									intent.putExtra("en", "CPT");
								}
								else
								{
									intent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
									intent.putExtra("en", "ILCPT");
								}
								
								JSONObject object3	= new JSONObject();
								object3.put("TableData", jObj);
								if (groupMode) 
									object3.put("gm_mode", 1);
								intent.putExtra("data", object3.toString());
								intent.putExtra("_ip", true);
							}
							else
							{
								// Public tables send the bare request as "data", plus the
								// search-screen flag and the player count; groupMode plays no part
								// here.
								if (ludoMode)
								{
									intent = new Intent(getApplicationContext(), PlayingScreen.class);
									intent.putExtra("en", "FTAJ");
								}
								else
								{
									intent = new Intent(getApplicationContext(), PlayingScreenIsto.class);
									intent.putExtra("en", "ILFTAJ");
								}
								intent.putExtra("showSearchScreen", true);
								intent.putExtra("data", jObj.toString());
								intent.putExtra("players", playerCount);
								
							}
							intent.putExtra("isOnline", true);
							startActivityWithSlideIn(intent, true);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
			    	}
					else
					{
						// The player stays on this screen; the dialog offers a buy-chips action.
						showAlert("You don't have enough chips!", "Alert");
					}
				}
			});
		}
	}
	
	/**
	 * The work is posted to the UI thread, so this method can be called from the handler or from
	 * any other thread. Its format call only passes the message through unchanged.
	 */
	public void showLoader(final String message)
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
					loader.showMessage(String.format("%s", message));
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Every call in this class passes 0. Any exception from the loader is caught and logged.
	 */
	public void setLoading(final int wait)
	{
		try
		{
			loader.dismissIfShowing(wait);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * super.finish runs first, then the loader is released and nulled. Passing null to
	 * removeCallbacksAndMessages drops every pending message and callback on the static handler,
	 * so queued events are not handled after the screen closes.
	 */
	@Override
	public void finish()
	{
		super.finish();
		try
		{
			if (loader != null)
			{
				loader.dismissAndRelease();
				loader = null;
			}

			if (messageHandler != null)
			{
				messageHandler.removeCallbacksAndMessages(null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Back and the close button both finish with a slide-out-right exit; only the close button
	 * plays the click sound.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, android.R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == closeButton)
		{
			SoundManager.playButtonClickSound();
			finish();
			overridePendingTransition(0, android.R.anim.slide_out_right);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        // The order matters: the flags are read before any row tap uses them, initViews creates
        // the loader that showMessage uses below, and the handler exists before onResume registers
        // it. The loader stays up until a handler case calls setLoading.
        super.onCreate(savedInstanceState);
        AppConfig.appendHistory("SelectRoomScreen");
        logMessage("FINISH SCREEN open selectRoom ::: ");
        privateTable	= getIntent().getBooleanExtra("isPrivateTable", false);
        ludoMode 		= getIntent().getBooleanExtra("isLudoMode", false);
        groupMode		= getIntent().getBooleanExtra("isGroupMode", false);
        setupRecycler();
        initViews();
        createHandler();
        EventReporter.reportTime();
        loader.showMessage("Loading...");
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * This runs on every resume, including a return from a game or store screen, so the shared
	 * controller and ConnectionManager point back at this activity and its handler.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		config.controller.activity	= this;
		config.controller.context	= this;
		ConnectionManager.setEventHandler(messageHandler);
	}
	
	/**
	 * Only one chips dialog is kept; a visible one is hidden before a replacement is built.
	 */
	private MessageDialog chipsDialog;
	public void showAlert(String msg, String title)
	{
		if (chipsDialog != null && chipsDialog.isShowing())
		{
			chipsDialog.hideDialog();
		}
		
		chipsDialog	= new MessageDialog(SelectRoom.this, new listeners.DialogListener()
		{
			@Override
			public void onPositiveClick()
			{
				// The positive button hides the dialog, shows the wait loader and sends a "CPS"
				// event with an empty JSON payload. The loader stays up until a handler case
				// dismisses it.
				chipsDialog.hideDialog();
				showLoader(getResources().getString(R.string.please_wait));
				EventLogger.sendEvent(new JSONObject(), "CPS");
			}

			@Override
			public void onNegativeClick()
			{
				SoundManager.playButtonClickSound();
				chipsDialog.hideDialog();
			}

		});
		
		chipsDialog.showDialog();
		chipsDialog.setContent(title, msg, "Buy Chips", "Ok");
	}

	@Override
	public int getLayoutResource() 
	{
		return R.layout.select_room;
	}
}
