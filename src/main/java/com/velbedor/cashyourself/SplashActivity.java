/*
 * Runs the startup checks before the introduction screen. A worker thread fetches and saves the
 * advertising id, then, if online, the UI thread either sends a one-time request pairing the
 * settings device id with it or goes straight to the version check. That check either shows the
 * update dialog or opens IntroductionActivity and finishes. The static dialog helpers use fields
 * set in onCreate, and the dialog's OK button closes the activity.
 */
package com.velbedor.cashyourself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class SplashActivity extends Activity implements View.OnClickListener {

	public static String android_id;
	public static String deviceID;
	public static Activity activity;
	public static ConnectivityManager mgr;
	private PackageInfo pinfo;
	public static int versinNummber;
	public static Button bDialogOK;
	public static Dialog dialog;
	public static TextView tvContent, tvHeader, tvStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Kept static for the static hasInternetConnection; it is null until onCreate runs.
		mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		activity = SplashActivity.this;
		deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		tvStatus = (TextView) findViewById(R.id.tvSplashStatus);
		Log.e("Activity", "SplashActivity");
		// The advertising id lookup blocks, so it runs off the UI thread; view work is posted back
		// with runOnUiThread, and those posts run after onCreate returns, when the dialog below
		// exists.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(SplashActivity.this);
					android_id = adInfo.getId();
					Log.e("AID", android_id);
					writeAID(android_id);
					if (hasInternetConnection()) {
						runOnUiThread(new Runnable() {

							public void run() {
								// REPLEACE defaults to 0, so pairing runs on first launch; the
								// flag becomes 1 as soon as the request starts, and later launches
								// go straight to the version check.
								if (readReplace() == 0) {
									new replaceOldID()
											.execute("http://server.example/replaceOldID.php?id="
													+ deviceID + "&aid="
													+ android_id);
									tvStatus.setText("Updating...");
									writeReplace(1);
								} else {
									new checkVersion()
											.execute("http://server.example/getStats.php?id=App_Version");
									tvStatus.setText("Checking Version...");
								}
							}
						});
					} else {
						runOnUiThread(new Runnable() {

							public void run() {
								error();
							}
						});
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						public void run() {
							tvStatus.setText("Google Play Store outdated!");
						}
					});
				}
			}
		}).start();
		// BUILD ALERT DIALOG
		dialog = new Dialog(SplashActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_earn);
		dialog.hide();
		tvContent = (TextView) dialog.findViewById(R.id.tvContent);
		tvHeader = (TextView) dialog.findViewById(R.id.tvHeader);
		bDialogOK = (Button) dialog.findViewById(R.id.bDialogOK);
		bDialogOK.setOnClickListener(this);
		// If this throws, versinNummber stays 0, so any positive server version shows the update
		// dialog.
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versinNummber = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null active network means offline; a network still connecting counts as connected.
	 */
	public static boolean hasInternetConnection() {
		return (mgr.getActiveNetworkInfo() != null && mgr
				.getActiveNetworkInfo().isConnectedOrConnecting());
	}

	/**
	 * If showing or filling the dialog throws, the same message appears as a long toast instead.
	 */
	public static void loginFail() {
		try {
			dialog.show();
			tvHeader.setText("Can´t Login");
			tvContent
					.setText("There are some issues with your accout.\nContackt support@helpdesk.example\nfor more infomrations.");
		} catch (Exception e) {
			Toast.makeText(
					activity,
					"There are some issues with your accout. Contackt support@helpdesk.example for more infomrations.",
					Toast.LENGTH_LONG).show();
		}
	}

	public static void lowerVersion() {
		try {
			dialog.show();
			tvHeader.setText("Old Version");
			tvContent
					.setText("You don´t use the newst Version.\nPlease update the App.");
		} catch (Exception e) {
			Toast.makeText(activity,
					"You don´t use the newst Version. Please update the App!",
					Toast.LENGTH_LONG).show();
		}
	}

	public static void error() {
		try {
			dialog.show();
			tvHeader.setText("Error");
			tvContent.setText("Please try it again!");
		} catch (Exception e) {
			Toast.makeText(activity, "Error! Please try it again!",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Each error or update message therefore ends the splash screen.
		if (v == bDialogOK) {
			finish();
		}
	}

	/**
	 * All preference helpers share the private CASHYOURSELF file; commit writes synchronously, and
	 * writeAID is called from the worker thread.
	 */
	public void writeAID(String aid) {
		SharedPreferences pref = getSharedPreferences("CASHYOURSELF", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("AID", aid);
		editor.commit();
	}

	public void writeReplace(int value) {
		SharedPreferences pref = getSharedPreferences("CASHYOURSELF", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("REPLEACE", value);
		editor.commit();
	}

	public int readReplace() {
		SharedPreferences pref = getSharedPreferences("CASHYOURSELF", MODE_PRIVATE);
		return pref.getInt("REPLEACE", 0);
	}

	/**
	 * The pairing response is ignored; the version check always follows.
	 */
	class replaceOldID extends FirstLineTask {
		@Override
		protected void onPostExecute(String result) {
			new checkVersion()
					.execute("http://server.example/getStats.php?id=App_Version");
			tvStatus.setText("Checking Version...");
		}
	}

	class checkVersion extends FirstLineTask {
		@Override
		protected void onPostExecute(String result) {
			int serverVersion;
			try {
				// Whitespace is trimmed; a null or non-numeric result shows the error dialog.
				serverVersion = Integer.parseInt(result.trim());
			} catch (Exception e) {
				error();
				return;
			}
			// Example: server text "12" against versionCode 11 shows the update dialog, while
			// versionCode 12 opens the introduction.
			if (serverVersion > versinNummber)
				lowerVersion();
			else {
				startActivity(new Intent(SplashActivity.this, IntroductionActivity.class));
				finish();
			}
		}
	}
}
