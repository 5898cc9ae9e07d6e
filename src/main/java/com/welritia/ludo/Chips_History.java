/*
 * Shows a scrollable list of chip and gem transactions that arrive as messages from the server
 * connection. onCreate builds the list, binds and sizes the header views, creates a Handler and
 * registers it with ConnectionManager, then shows a loading dialog; onResume registers the handler
 * again. The handler acts on message codes: 70 shows loader text taken from JSON, 71 dismisses the
 * loader, and 3488 parses a data array into StatsItem rows and attaches them through a new
 * HistoryAdapter. All sizes are scaled from a 720 px reference width by scale. Each row stores its
 * credit in the end time, its debit in the start time, its total in the duration, and uses the
 * running flag to mark gem rows.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welritia.superstarludo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.StatsItem;

import utils.AppConfig;
import utils.ConnectionManager;
import utils.DividerItemDecoration;
import utils.EventReporter;
import utils.LoadingDialog;
import utils.SoundManager;
import utils.BaseActivity;

public class Chips_History extends BaseActivity implements View.OnClickListener 
{
	// ---------------------- Global Variables ---------------------------

	private AppConfig appSession = AppConfig.getInstance();
	
	/**
	 * Static and reassigned in every onCreate; onResume hands it to ConnectionManager again so
	 * server events reach the instance that is in front.
	 */
	public static Handler messageHandler;
	
	private HistoryAdapter adapter;
	
	private RecyclerView recyclerView;
	
	private LoadingDialog loader;
	
	/**
	 * Filled from the last 3488 message; the adapter is given this same list, not a copy.
	 */
	private ArrayList<StatsItem> items = new ArrayList<StatsItem>();
	
	private TextView actionText, debitText, creditText, totalText;
	
	private TextView titleText;
	private ImageView titleUnderline;
	/**
	 * Bounds are set in styleViews to 22 reference pixels, because setCompoundDrawables draws
	 * nothing for a drawable without bounds.
	 */
	private Drawable chips,gems;
	private Button closeButton;

	// ---------------------- Class Methods ---------------------------

	private void setupRecycler() 
	{
		// Must run before bindViews, since styleViews reads this view's layout params.
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this));
	}

	private void bindViews() 
	{
		loader = new LoadingDialog(this);		
		
		actionText = (TextView) findViewById(R.id.action_text);
		debitText = (TextView) findViewById(R.id.debit_text);
		creditText = (TextView) findViewById(R.id.credit_text);
		totalText = (TextView) findViewById(R.id.total_text);
		
        titleText =findViewById(R.id.tvDialogTitle);
        titleUnderline =findViewById(R.id.title_underline);

		closeButton=findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);

		// Runs last because it uses the fields assigned above.
		styleViews();
	}

	@SuppressLint("WrongViewCast")
	private void styleViews() 
	{
		chips=getResources().getDrawable(R.drawable.ic_chips);
		chips.setBounds(0,0, scale(22), scale(22));
		
		gems=getResources().getDrawable(R.drawable.icon_diamond);
		gems.setBounds(0,0, scale(22), scale(22));
		
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
		actionText.setTypeface(appSession.boldFont);
		
		debitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
		debitText.setTypeface(appSession.boldFont);

		creditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
		creditText.setTypeface(appSession.boldFont);

		totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
		totalText.setTypeface(appSession.boldFont);
		
		//recycler_view
		LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
		headerParams.width = scale(690);
		
		//bottom_linear
		LinearLayout.LayoutParams buyParams = (LinearLayout.LayoutParams) findViewById(R.id.bottom_linear).getLayoutParams();
		// Two integer divisions can round differently from scale(30); with screenWidth 1080 both
		// give 45.
		buyParams.bottomMargin = scale(720) * 30 / 720;
		
		//closeButton
		LinearLayout.LayoutParams closeBtnParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
		closeBtnParams.width = scale(75);
		closeBtnParams.height = scale(75);
		closeBtnParams.topMargin=scale(720)*15/720;
		
		//top_menu_linear
		LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) findViewById(R.id.top_menu_linear).getLayoutParams();
		menuParams.width = scale(690);

		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) findViewById(R.id.tvDialogTitle).getLayoutParams();
		titleParams.topMargin = scale(720) * 20 / 720;
		LinearLayout.LayoutParams underlineParams = (LinearLayout.LayoutParams) findViewById(R.id.title_underline).getLayoutParams();
		underlineParams.bottomMargin = scale(720) * 20 / 720;

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(35));
		titleText.setTypeface(appSession.boldFont);
	}

	private void showLoader(final String message)
	{
		try 
		{
			// Dialog calls are posted to the UI thread, so this method may be called from the
			// handler or any other thread.
			runOnUiThread(() -> 
			{
				logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "+ message);
				String timerMsg = String.format("%s", message);
				loader.showMessage(timerMsg);
			});
		
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutResource() 
	{
		return R.layout.chips__history;
	}

	// Scales a size given for a 720 px wide screen to the current screen width
	private int scale(final int value)
	{
		// Multiplying before dividing keeps integer precision; with screenWidth 1080 and value 28
		// this gives 30240 / 720 = 42.
		return appSession.screenWidth * value / 720;
	}
	
	private void createMessageHandler() 
	{
		// Returning false lets the Handler's own handleMessage run after this callback.
		messageHandler = new Handler( msg -> {

            // Expects msg.obj to be JSON text; optString returns an empty string when "message" is
            // absent.
            if (msg.what == 70) {
                JSONObject object = null;
                try {
                    object = new JSONObject(msg.obj.toString());
                    showLoader(object.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 71) {
                setLoaderState(0);
            } else if (msg.what == 3488) {

                try {
                    // Dismissed before parsing, so the dialog also closes when the flag is false
                    // or the JSON is malformed.
                    loader.dismissIfShowing(0);
                    JSONObject object = new JSONObject(msg.obj.toString());

                    // A missing flag or data array throws JSONException, caught below, and the
                    // list is left untouched.
                    if (object.getBoolean("flag")) {
                        JSONArray jArray = object.getJSONArray("data");
                        items.clear();

                        for (int i = 0; i < jArray.length(); i++) {

                            StatsItem item = new StatsItem();

                            // A value of 1 marks a gem row; onBindViewHolder draws gem icons for
                            // running rows and chip icons for the rest.
                            item.setRunning(jArray.getJSONObject(i).getInt("_isdiamond") == 1);
                            String action_text = jArray.getJSONObject(i).getString("tp");
                            // Gem rows take their amount from "d", other rows from "c". A positive
                            // amount becomes the end time, shown in the credit column. Zero or a
                            // negative amount becomes the start time; for example c = -500 shows
                            // 500 as a debit.
                            long action_time = item.isRunning() ? jArray.getJSONObject(i).getLong("d") : jArray.getJSONObject(i).getLong("c");
                            if (action_time > 0)
                                item.setEndTime(action_time);
                            else
                                item.setStartTime(action_time);

                            // Shown in the total column after formatCompact.
                            long total_time = jArray.getJSONObject(i).getLong("tc");
                            item.setName(action_text);
                            item.setDuration(total_time);

                            items.add(item);

                        }

                        // A fresh adapter is attached for each response instead of notifying the
                        // old one.
                        adapter = new HistoryAdapter(items);

                        recyclerView.setAdapter(adapter);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

			return false;
		});
	}

	/**
	 * which is passed unchanged to dismissIfShowing; failures are printed, not rethrown.
	 */
	public void setLoaderState(final int which) 
	{
		try 
		{
			loader.dismissIfShowing(which);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		// No enter animation; the leaving screen slides out to the right.
		overridePendingTransition(0, android.R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View v)
	{
		// In the shown code only closeButton registers this listener, so an identity check is
		// enough.
		if(v == closeButton)
		{
			SoundManager.playButtonClickSound();
			finish();
			overridePendingTransition(0, android.R.anim.slide_out_right);
		}
	}
	
	// ---------------------- Callback Methods ---------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppConfig.appendHistory("ChipsHistoryScreen");

		setupRecycler();
		bindViews();
		createMessageHandler();
		// Registered before the loader is shown, so the 3488 response that dismisses it reaches
		// this handler.
		ConnectionManager.setEventHandler(messageHandler);
		loader.showMessage("Loading...");
		EventReporter.reportClear();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Points the shared controller at this instance each time the screen returns to the front.
		appSession.controller.activity = this;
		appSession.controller.context = this;
		ConnectionManager.setEventHandler(messageHandler);
	}
	
		
	/**
	 * Inner class, so rows can use the activity's scale, appSession and the shared chips and gems
	 * icons.
	 */
	public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>
	{
		private ArrayList<StatsItem> items;

		public class HistoryViewHolder extends RecyclerView.ViewHolder 
		{
			TextView actionText, debitText, creditText, totalText;
			LinearLayout mainLayout;

			public HistoryViewHolder(View view)
			{
				super(view);

				actionText = (TextView) view.findViewById(R.id.action_text);
				debitText = (TextView) view.findViewById(R.id.debit_text);
				creditText = (TextView) view.findViewById(R.id.credit_text);
				totalText = (TextView) view.findViewById(R.id.total_text);
				mainLayout = (LinearLayout) view.findViewById(R.id.main_lin);

				// Row text is slightly smaller than the header, at 24 and 25 reference pixels.
				actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(24));
				actionText.setTypeface(appSession.boldFont);

				debitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(25));
				debitText.setTypeface(appSession.boldFont);

				creditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(25));
				creditText.setTypeface(appSession.boldFont);

				totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(25));
				totalText.setTypeface(appSession.boldFont);

				// Edits the inflated params in place; with screenWidth 1080 the row height is 105
				// px.
				mainLayout.getLayoutParams().height = scale(720)*70/720;
			}
		}

		public HistoryAdapter(ArrayList<StatsItem> items) 
		{
			this.items = items;
		}

		@Override
		public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chips__history_list, parent, false);
			return new HistoryViewHolder(v);
		}

		@Override
		public void onBindViewHolder(HistoryViewHolder holder, final int position) 
		{
			holder.actionText.setText(items.get(position).getName());

			// Only a positive end time counts as a credit; otherwise a dash is shown and the icon
			// is cleared, since reused holders would keep the previous row's icon.
			if (items.get(position).getEndTime() > 0) {
				holder.creditText.setText(" " + appSession.formatCompact(items.get(position).getEndTime()));
				if (items.get(position).isRunning())
					holder.creditText.setCompoundDrawables(gems, null, null, null);
				else
					holder.creditText.setCompoundDrawables(chips, null, null, null);

			} else {
				holder.creditText.setText("-");
				holder.creditText.setCompoundDrawables(null, null, null, null);
			}

			if (items.get(position).getStartTime() < 0) {
				// The stored debit is negative, so it is negated for display; -250 shows as 250.
				holder.debitText.setText(" " + appSession.formatCompact(-(items.get(position).getStartTime())));
				if (items.get(position).isRunning())
					holder.debitText.setCompoundDrawables(gems, null, null, null);
				else
					holder.debitText.setCompoundDrawables(chips, null, null, null);

			} else {
				holder.debitText.setText("-");
				holder.debitText.setCompoundDrawables(null, null, null, null);
			}

			// The total is shown for every row with an icon; it has no dash case.
			holder.totalText.setText(" " + appSession.formatCompact(items.get(position).getDuration()));

			if (items.get(position).isRunning())
				holder.totalText.setCompoundDrawables(gems, null, null, null);
			else
				holder.totalText.setCompoundDrawables(chips, null, null, null);
		}

		@Override
		public int getItemCount()
		{
			// Returns 0 when the adapter was given a null list.
			if(items == null)
				return 0;
			else
				return items.size();
		}
	}
}
