/*
 * Runs an info screen: a grid of four entries, each opening dialogs for support, info pages, home
 * statistics or settings. onCreate builds every dialog once, hidden, and keeps them and the
 * activity in static fields. Each screen change hides every dialog before showing the next one.
 * Grid taps route through onItemClick by position and button taps through onClick by view id. The
 * three stats buttons start a background request whose JSON array reply fills the list dialog
 * through HomeListViewLayout, while the settings buttons save a theme flag in shared preferences
 * and pass it to MainActivity.
 */
package com.velbedor.cashyourself;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;

public class InfoActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView gridView;
	/**
	 * Static so that the static hideAll and HomeListViewLayout, and the inner stats task, can
	 * reach them; they stay null until onCreate assigns them.
	 */
	public static Dialog policy;
	public static Dialog support;
	public static Dialog credits;
	public static Dialog choose_support;
	public static Dialog missing_cpoints;
	public static Dialog settings;
	public static Dialog info_select;
	public static Dialog home;
	public static Dialog homeListView;
	private Button bSupportBack, bSendFeedBack, bChooseSupportBack,
			bSupportChooseMissinCPoints, bSupportChooseSupport,
			bSettingsBack, bInfoCredits, bInfoPolicy, bInfoSelectBack,
			bHomeBack, bTopTen, bOfferHistory, bPayoutHistroy, bSettingsOk;
	private EditText etMessage, etSubject;
	/**
	 * Screen density scale, read in normalLayout and handed to the grid's ImageAdapter.
	 */
	private float density;
	private CheckBox cbTheme;
	
	/**
	 * The activity itself, kept for the static HomeListViewLayout, which needs a Context for its
	 * adapter and has no instance of its own.
	 */
	public static Context cxt;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		cxt = this;
		
		// Each dialog is built once here with the same no-action-bar Holo light theme and hidden
		// straight away; later navigation only shows and hides these instances.
		policy = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		policy.setContentView(R.layout.policy);
		policy.hide();

		support = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		support.setContentView(R.layout.support);
		support.hide();

		credits = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		credits.setContentView(R.layout.credits);
		credits.hide();

		choose_support = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		choose_support.setContentView(R.layout.support_choose);
		choose_support.hide();

		missing_cpoints = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		missing_cpoints.setContentView(R.layout.missing_cpoints);
		missing_cpoints.hide();

		settings = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		settings.setContentView(R.layout.settings);
		settings.hide();

		info_select = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		info_select.setContentView(R.layout.info_select);
		info_select.hide();

		home = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		home.setContentView(R.layout.home);
		home.hide();

		homeListView = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		homeListView.setContentView(R.layout.home_listview);
		homeListView.hide();
		
		// The list dialog's spinner starts hidden; only the stats buttons make it visible while a
		// request runs.
		ProgressBar pbHomeList = (ProgressBar)homeListView.findViewById(R.id.pbHomeList);
		pbHomeList.setVisibility(View.INVISIBLE);
		
		// Wired here because HomeListViewLayout is static and has no instance to pass as the
		// listener.
		Button bHomeListBack = (Button)homeListView.findViewById(R.id.bHomeListBack);
		bHomeListBack.setOnClickListener(this);
		
		normalLayout();

	}

	
	/**
	 * Must run only after onCreate has assigned all nine dialogs, since any field that is still
	 * null would throw here.
	 */
	public static void hideAll()
	{
		credits.hide();
		support.hide();
		choose_support.hide();
		missing_cpoints.hide();
		settings.hide();
		policy.hide();
		info_select.hide();
		home.hide();
		homeListView.hide();
	}
	
	private void normalLayout()
	{

		// Sets the content view again on each call, so every return to the grid rebuilds it with a
		// fresh adapter and listener.
		setContentView(R.layout.info_layout);

		hideAll();
		
		
		// Get DPI
		density = getResources().getDisplayMetrics().density;

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(this, density));
		gridView.setOnItemClickListener(this);
		// Marks position -1 as checked; any exception from this call is ignored, so the grid setup
		// above still stands.
		try {
			gridView.setItemChecked(-1, true);
		} catch (Exception e) {
		}

	}

	private void policyLayout() {

		// Set up the window layout
		hideAll();
		policy.show();

		Button bPolicyBack = (Button) policy.findViewById(R.id.bPolicyBack);
		// Each visit sets this listener again; a view holds one click listener, so repeated visits
		// replace it instead of stacking.
		bPolicyBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				normalLayout();
			}
		});
	}

	private void supportLayout() {
		// Set up the window layout
		hideAll();
		support.show();

		// These fields are reassigned on every visit; sendFeedback reads etMessage and etSubject,
		// so it relies on this method having run first.
		bSendFeedBack = (Button) support.findViewById(R.id.bSendFeedBack);
		bSendFeedBack.setOnClickListener(this);

		bSupportBack = (Button) support.findViewById(R.id.bSupportBack);
		bSupportBack.setOnClickListener(this);

		etMessage = (EditText) support.findViewById(R.id.etMessage);
		
		etSubject = (EditText) support.findViewById(R.id.etSubject);

	}

	private void creditsLayout() {
		
		hideAll();
		credits.show();

		Button bCreditsBack = (Button) credits.findViewById(R.id.bCreditsBack);
		bCreditsBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				normalLayout();
			}
		});
	}

	private void chooseSupportLayout() {
		
		hideAll();
		choose_support.show();

		bChooseSupportBack = (Button) choose_support
				.findViewById(R.id.bSupportChooseBack);
		bChooseSupportBack.setOnClickListener(this);

		bSupportChooseMissinCPoints = (Button) choose_support
				.findViewById(R.id.bSupportChooseMissinCPoints);
		bSupportChooseMissinCPoints.setOnClickListener(this);

		bSupportChooseSupport = (Button) choose_support
				.findViewById(R.id.bSupportChooseSupport);
		bSupportChooseSupport.setOnClickListener(this);

	}

	private void MissingCPointsLayout() {
		hideAll();
		missing_cpoints.show();

		Button bMissingCpointsBack = (Button) missing_cpoints
				.findViewById(R.id.bMissingCpointsBack);
		bMissingCpointsBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				normalLayout();
			}
		});
	}

	private void InfoSelectLayout() {
		hideAll();
		info_select.show();

		bInfoCredits = (Button) info_select.findViewById(R.id.bInfoCredits);
		bInfoCredits.setOnClickListener(this);

		bInfoPolicy = (Button) info_select.findViewById(R.id.bInfoPolicy);
		bInfoPolicy.setOnClickListener(this);

		bInfoSelectBack = (Button) info_select.findViewById(R.id.bInfoSelectBack);
		bInfoSelectBack.setOnClickListener(this);
		
	}

	private void HomeLayout() {
		hideAll();
		home.show();

		bHomeBack = (Button) home.findViewById(R.id.bHomeBack_);
		bHomeBack.setOnClickListener(this);

		bTopTen = (Button) home.findViewById(R.id.bTopTen);
		bTopTen.setOnClickListener(this);

		bOfferHistory = (Button) home.findViewById(R.id.bOfferHistory);
		bOfferHistory.setOnClickListener(this);

		bPayoutHistroy = (Button) home.findViewById(R.id.bPayoutHistroy);
		bPayoutHistroy.setOnClickListener(this);

	}

	private void SettingsLayout() {
		hideAll();
		settings.show();

		bSettingsBack = (Button) settings.findViewById(R.id.bSettingsBack);
		bSettingsBack.setOnClickListener(this);

		bSettingsOk = (Button) settings.findViewById(R.id.bSettingsOk);
		bSettingsOk.setOnClickListener(this);

		// cbTheme is assigned only here; onClick's settings branch reads it, which works because
		// both settings buttons live in this dialog.
		cbTheme = (CheckBox) settings.findViewById(R.id.cbEventStyle);
		cbTheme.setChecked(readTheme());
	}
	
	/**
	 * Static so the stats task's onPostExecute can call it; it depends on cxt and homeListView
	 * from onCreate and hides the spinner that the stats buttons turned on.
	 */
	public static void HomeListViewLayout(ArrayList<String> values)
	{
		hideAll();

		ProgressBar pbHomeList = (ProgressBar)homeListView.findViewById(R.id.pbHomeList);
		pbHomeList.setVisibility(View.INVISIBLE);		
		
		homeListView.show();
		
		
		
		// A new adapter is built on each call, so every reply fully replaces the rows shown
		// before.
		HomeArrayAdapter h_adapter = new HomeArrayAdapter(cxt, values);
		
		ListView lv = (ListView)homeListView.findViewById(R.id.lvHome);
		lv.setAdapter(h_adapter);
		
	    lv.setItemChecked(-1, true);
	}

	private void sendFeedback() {
		// Both fields must be non-empty; text made only of spaces still passes this check.
		if (etMessage.getText().toString().equals("")
				|| etSubject.getText().toString().equals(""))
			Toast.makeText(this, "Please fill in a Subject and a Message.",
					Toast.LENGTH_SHORT).show();
		else {
		final Intent i = new Intent(Intent.ACTION_SEND);
		// The rfc822 MIME type steers the chooser toward apps that handle mail messages.
		i.setType("message/rfc822");
		i.putExtra(
				Intent.EXTRA_EMAIL,
				new String[] { "help@feedback.example",
						"help@feedback.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, etSubject.getText().toString());
		// The device id from MainActivity is appended after several blank lines, keeping it below
		// the user's own text.
		i.putExtra(Intent.EXTRA_TEXT, etMessage.getText().toString()
				+ "\n\n\n\n\n\n\n FeatureID: " + MainActivity.android_id);
		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position,
			long id) {
		// Positions map as 0 support, 1 info, 2 home and 3 settings; any other position does
		// nothing.
		if (position == 0) {
			chooseSupportLayout();
		} else if (position == 1)
			InfoSelectLayout();
		else if(position == 2)
			HomeLayout();
		else if (position == 3)
			SettingsLayout();
	}

	@Override
	public void onClick(View v) {

		// Back buttons step up one level: the support form returns to the support choice, and the
		// choice returns to the grid.
		if (v.getId() == R.id.bSupportBack)
			chooseSupportLayout();
		else if (v.getId() == R.id.bSendFeedBack)
		{
			sendFeedback();
		}
		else if (v.getId() == R.id.bSupportChooseBack)
			normalLayout();
		else if (v.getId() == R.id.bSupportChooseMissinCPoints)
			MissingCPointsLayout();
		else if (v.getId() == R.id.bSupportChooseSupport)
			supportLayout();
		else if (v.getId() == R.id.bSettingsBack
				|| v.getId() == R.id.bSettingsOk) {
			// Back and OK both save the checkbox, so leaving settings either way keeps the change;
			// normalLayout runs first, but cbTheme still refers to the settings dialog's checkbox.
			normalLayout();
			writeTheme(cbTheme.isChecked());
			MainActivity.UpdateTheme(cbTheme.isChecked());
		}
		else if (v.getId() == R.id.bInfoSelectBack)
			normalLayout();
		else if (v.getId() == R.id.bInfoCredits)
			creditsLayout();
		else if (v.getId() == R.id.bInfoPolicy)
			policyLayout();
		else if (v.getId() == R.id.bHomeBack_)
			normalLayout();
		else if (v.getId() == R.id.bHomeListBack)
			HomeLayout();
		else if(v.getId() == R.id.bTopTen)
		{
			// The three stats branches differ only in the mode query value (top, offer or payout);
			// each reply is handled by getHomeStats.onPostExecute.
			ProgressBar pbHomeList = (ProgressBar)homeListView.findViewById(R.id.pbHomeList);
			pbHomeList.setVisibility(View.VISIBLE);
			getHomeStats backgroundTask = new getHomeStats();
	        backgroundTask.execute(new String[] { "http://www.stats.example/homeStats.php?id="+ MainActivity.android_id+"&mode=top" });
		}
		else if(v.getId() == R.id.bOfferHistory)
		{
			ProgressBar pbHomeList = (ProgressBar)homeListView.findViewById(R.id.pbHomeList);
			pbHomeList.setVisibility(View.VISIBLE);
			getHomeStats backgroundTask = new getHomeStats();
	        backgroundTask.execute(new String[] { "http://www.stats.example/homeStats.php?id="+ MainActivity.android_id+"&mode=offer" });
		}
		else if(v.getId() == R.id.bPayoutHistroy)
		{
			ProgressBar pbHomeList = (ProgressBar)homeListView.findViewById(R.id.pbHomeList);
			pbHomeList.setVisibility(View.VISIBLE);
			getHomeStats backgroundTask = new getHomeStats();
	        backgroundTask.execute(new String[] { "http://www.stats.example/homeStats.php?id="+ MainActivity.android_id+"&mode=payout" });
		}

	}
	
	public void writeTheme(boolean theme) {
		SharedPreferences pref = getSharedPreferences("CASHYOURSELF",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("THEME", theme);
		// commit stores the value before returning, so the next readTheme call sees it.
		editor.commit();
	}

	public boolean readTheme() {
		SharedPreferences pref = getSharedPreferences("CASHYOURSELF",
				MODE_PRIVATE);
		// Returns true when no theme has been saved yet.
		return pref.getBoolean("THEME", true);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Refreshes MainActivity's stats each time this screen comes back to the front.
		MainActivity.updateStats();
		
	}

	/**
	 * Turns the reply string from FirstLineTask into list rows for the home list dialog.
	 */
	class getHomeStats extends FirstLineTask {
		@Override
		protected void onPostExecute(String result) {
			ArrayList<String> values = new ArrayList<String>();
			try {
				// The reply must be a JSON array; for example ["a","b"] yields two rows. Any parse
				// failure lands in the catch, which hides the spinner, shows a toast and leaves
				// the current dialog as it is.
				JSONArray list = new JSONArray(result);
				for (int i = 0; i < list.length(); i++)
					values.add(list.getString(i));
			} catch (Exception e) {
				((ProgressBar) homeListView.findViewById(R.id.pbHomeList)).setVisibility(View.INVISIBLE);
				Toast.makeText(cxt, "Error! Please try it again!", Toast.LENGTH_SHORT).show();
				return;
			}
			HomeListViewLayout(values);
		}
	}
	

}
