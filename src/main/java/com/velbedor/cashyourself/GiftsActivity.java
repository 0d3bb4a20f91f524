/*
 * Shows payout and gift-card tiles. Tapping a tile checks MainActivity.tmpPoints against that
 * tier's cost, stores the cash, points and mode in fields, and opens the payout form dialog.
 * Confirming the form checks the name and address, saves both in shared preferences, and sends
 * them with the device id as a query through a sendCPointGift task. A second info dialog is reused
 * for every status message, with its texts and OK button visibility changed each time. The dialogs
 * and their views are static so the static giftSended and sendFaild can reach them, so onCreate
 * must run before either is called.
 */
package com.velbedor.cashyourself;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftsActivity extends Activity implements View.OnClickListener
{

    private ImageView ivPayPal1, ivPayPal3, ivPayPal5, ivPayPal10, ivPayPal20;
    private ImageView ivAmazon1, ivAmazon3, ivAmazon5, ivAmazon10, ivAmazon20;
    private ImageView ivSteam20;
    private ImageView ivPaysafecard20;
    /**
     * Tier chosen by the last successful tile tap: Cash is the payout amount and points is its
     * cost. Both keep their previous values until another affordable tile is tapped, and the
     * payout OK sends them.
     */
    private int Cash, points;

    // Payout Data
    private TextView tvHeader, tvAdress;
    private EditText etAdress, etName;

    /**
     * Channel label ("Amazon", "Paypal", "Steam" or "Paysafecard") set together with Cash and
     * points. It is sent as the mode parameter and shown in the form header, and it is null until
     * a tile succeeds.
     */
    private String currentPayoutMode;

    // Dialogs
    public static Dialog dialog, dialogInfo;
    /**
     * Static so the static status methods can update them without an instance. Each onCreate
     * replaces them with the views of the newest activity.
     */
    public static Button bDialogPayoutOK, bPayoutDataBack;
    public static Button bDialogOK;
    public static TextView tvInfoContent, tvInfoHeader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.new_gift);

	// Built once and reused for every status message. hide() keeps it closed until a status method
	// shows it.
	dialogInfo = new Dialog(GiftsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
	dialogInfo.setContentView(R.layout.dialog_earn);
	dialogInfo.hide();
	bDialogOK = (Button) dialogInfo.findViewById(R.id.bDialogOK);
	bDialogOK.setOnClickListener(this);
	tvInfoContent = (TextView) dialogInfo.findViewById(R.id.tvContent);
	tvInfoHeader = (TextView) dialogInfo.findViewById(R.id.tvHeader);

	ivPayPal1 = (ImageView) findViewById(R.id.ivPayPal1);
	ivPayPal1.setOnClickListener(this);
	ivPayPal3 = (ImageView) findViewById(R.id.ivPayPal3);
	ivPayPal3.setOnClickListener(this);
	ivPayPal5 = (ImageView) findViewById(R.id.ivPayPal5);
	ivPayPal5.setOnClickListener(this);
	ivPayPal10 = (ImageView) findViewById(R.id.ivPayPal10);
	ivPayPal10.setOnClickListener(this);
	ivPayPal20 = (ImageView) findViewById(R.id.ivPayPal20);
	ivPayPal20.setOnClickListener(this);

	ivAmazon1 = (ImageView) findViewById(R.id.ivAmazon1);
	ivAmazon1.setOnClickListener(this);
	ivAmazon3 = (ImageView) findViewById(R.id.ivAmazon3);
	ivAmazon3.setOnClickListener(this);
	ivAmazon5 = (ImageView) findViewById(R.id.ivAmazon5);
	ivAmazon5.setOnClickListener(this);
	ivAmazon10 = (ImageView) findViewById(R.id.ivAmazon10);
	ivAmazon10.setOnClickListener(this);
	ivAmazon20 = (ImageView) findViewById(R.id.ivAmazon20);
	ivAmazon20.setOnClickListener(this);

	ivSteam20 = (ImageView) findViewById(R.id.ivSteam20);
	ivSteam20.setOnClickListener(this);

	ivPaysafecard20 = (ImageView) findViewById(R.id.ivPaysafecard20);
	ivPaysafecard20.setOnClickListener(this);

	// Payout form dialog. Its OK and back buttons share this activity's onClick with the tiles.
	dialog = new Dialog(GiftsActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	dialog.setContentView(R.layout.dialog_payout);
	dialog.hide();
	tvHeader = (TextView) dialog.findViewById(R.id.tvPayoutHeader);
	tvAdress = (TextView) dialog.findViewById(R.id.tvAdress);
	etName = (EditText) dialog.findViewById(R.id.etName);
	etAdress = (EditText) dialog.findViewById(R.id.etPayoutAdress);
	bDialogPayoutOK = (Button) dialog.findViewById(R.id.bDialogPayoutOK);
	bDialogPayoutOK.setOnClickListener(this);
	bPayoutDataBack = (Button) dialog.findViewById(R.id.bAdressPayoutBack);
	bPayoutDataBack.setOnClickListener(this);

    }

    private void notEnoughPoints()
    {
	// loading() hides the OK button, so it is made visible again here; otherwise this message
	// could not be dismissed.
	dialogInfo.show();
	tvInfoHeader.setText("Not Enough C-Point");
	tvInfoContent.setText("Go to 'Offers' and\neran more C-Points");
	bDialogOK.setVisibility(View.VISIBLE);
    }

    public static void giftSended()
    {
	// Called when the request result reports success. It closes the form if it is still open,
	// shows the info dialog and resets the payout button text.
	dialog.hide();
	dialogInfo.show();
	tvInfoHeader.setText("Gifts sended");
	tvInfoContent.setText("The gift will arrive within the next 3 business days");

	bDialogPayoutOK.setText("Ok");
	bDialogPayoutOK.setClickable(true);
	bDialogOK.setVisibility(View.VISIBLE);
    }

    private void wrongData()
    {
	dialogInfo.show();
	tvInfoHeader.setText("Invalid");
	tvInfoContent.setText("Fill in your Name and your Adress");
	bDialogOK.setVisibility(View.VISIBLE);
    }

    private void loading()
    {
	dialogInfo.show();
	tvInfoHeader.setText("Loading...");
	tvInfoContent.setText("Please wait a moment.");
	// Hidden so the message cannot be dismissed while the request runs. The next status method
	// makes the button visible again.
	bDialogOK.setVisibility(View.INVISIBLE);
    }

    public static void sendFaild()
    {
	dialogInfo.show();
	tvInfoHeader.setText("Error");
	tvInfoContent.setText("An unexpected error occurred.\nTry it again or write to the support!");
	bDialogOK.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
	// Sends only when both fields are non-empty and the address contains '@'. For example, "Ann"
	// with "ann@mail" passes. A blank name, or the address "ann.mail", shows the invalid message
	// and leaves the form open underneath it.
	if (v.getId() == R.id.bDialogPayoutOK)
	{
	    if (!etName.getText().toString().equals("") && !etAdress.getText().toString().equals("") && etAdress.getText().toString().contains("@"))
	    {

		// Uses the tier stored by the last tile tap, then replaces the form with the loading
		// message.
		giftRequest(MainActivity.android_id, Cash, points, etName.getText().toString(), etAdress.getText().toString(),
		    currentPayoutMode);
		loading();
		dialog.hide();
	    } else
	    {
		wrongData();
	    }

	    /**
	     * Dialog Info
	     */

	} else if (v.getId() == R.id.bDialogOK)
	{
	    dialogInfo.hide();
	    /**
	     * Dialog Payout
	     */
	} else if (v.getId() == R.id.bAdressPayoutBack)
	{
	    dialog.hide();
	}

	// The id checks above and this switch both run for every click. Button ids match no case here,
	// so only tile taps act in this switch.
	switch (v.getId())
	{
	/**
	 * Amazon
	 */
	case R.id.ivAmazon1:
	    // Every tile follows one pattern. If the balance covers the cost, it stores cash, cost and
	    // mode and opens the form with a matching header and address label; otherwise it shows the
	    // not-enough message. Costs are 12000 points for 1$, 31000 for 3$, 50000 for 5$, 95000 for
	    // 10$ and 180000 for 20$. The check is >=, so exactly 12000 points unlocks the 1$ tier.
	    if (MainActivity.tmpPoints >= 12000)
	    {
		Cash = 1;
		points = 12000;
		currentPayoutMode = "Amazon";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		// For this tier the header reads "Payout 1$" followed by "(Amazon)" on a second line.
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("E-Mail:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivAmazon3:
	    if (MainActivity.tmpPoints >= 31000)
	    {
		Cash = 3;
		points = 31000;
		currentPayoutMode = "Amazon";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("E-Mail:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivAmazon5:
	    if (MainActivity.tmpPoints >= 50000)
	    {
		Cash = 5;
		points = 50000;
		currentPayoutMode = "Amazon";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("E-Mail:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivAmazon10:
	    if (MainActivity.tmpPoints >= 95000)
	    {
		Cash = 10;
		points = 95000;
		currentPayoutMode = "Amazon";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("E-Mail:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivAmazon20:
	    if (MainActivity.tmpPoints >= 180000)
	    {
		Cash = 20;
		points = 180000;
		currentPayoutMode = "Amazon";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("E-Mail:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;

	/**
	 * Paypal
	 */
	case R.id.ivPayPal1:
	    if (MainActivity.tmpPoints >= 12000)
	    {
		Cash = 1;
		points = 12000;
		currentPayoutMode = "Paypal";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		// Only the label changes for PayPal; the same '@' check applies when the form is
		// confirmed.
		tvAdress.setText("Paypal Adress:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivPayPal3:
	    if (MainActivity.tmpPoints >= 31000)
	    {
		Cash = 3;
		points = 31000;
		currentPayoutMode = "Paypal";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("Paypal Adress:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivPayPal5:
	    if (MainActivity.tmpPoints >= 50000)
	    {
		Cash = 5;
		points = 50000;
		currentPayoutMode = "Paypal";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("Paypal Adress:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivPayPal10:
	    if (MainActivity.tmpPoints >= 95000)
	    {
		Cash = 10;
		points = 95000;
		currentPayoutMode = "Paypal";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("Paypal Adress:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivPayPal20:
	    if (MainActivity.tmpPoints >= 180000)
	    {
		Cash = 20;
		points = 180000;
		currentPayoutMode = "Paypal";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Payout " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("Paypal Adress:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;

	case R.id.ivSteam20:
	    if (MainActivity.tmpPoints >= 180000)
	    {
		Cash = 20;
		points = 180000;
		currentPayoutMode = "Steam";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		// The header starts with the channel name instead of "Payout", giving "Steam 20$" over
		// "(Steam)".
		tvHeader.setText("Steam " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("E-Mail:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	case R.id.ivPaysafecard20:
	    if (MainActivity.tmpPoints >= 180000)
	    {
		Cash = 20;
		points = 180000;
		currentPayoutMode = "Paysafecard";
		dialog.show();
		bDialogPayoutOK.setText("OK");
		tvHeader.setText("Paysafecard " + Cash + "$\n(" + currentPayoutMode + ")");
		tvAdress.setText("E-Mail:");
	    } else
	    {
		notEnoughPoints();
	    }
	    break;
	}
    }

    /**
     * Stores the address under key ADRESS in the private CASHYOURSELF preferences. commit() writes
     * before returning.
     */
    public void writeAdress(String value)
    {
	SharedPreferences pref = getSharedPreferences("CASHYOURSELF", MODE_PRIVATE);

	SharedPreferences.Editor editor = pref.edit();

	editor.putString("ADRESS", value);

	editor.commit();
    }

    /**
     * Returns the stored address, or an empty string when none has been saved.
     */
    public String readAdress()
    {
	SharedPreferences pref = getSharedPreferences("CASHYOURSELF", MODE_PRIVATE);
	String text = pref.getString("ADRESS", "");
	return text;
    }

    /**
     * Same file as the address, under key USERNAME; a later payout overwrites it.
     */
    public void writeName(String value)
    {
	SharedPreferences pref = getSharedPreferences("CASHYOURSELF", MODE_PRIVATE);

	SharedPreferences.Editor editor = pref.edit();

	editor.putString("USERNAME", value);

	editor.commit();
    }

    public String readName()
    {
	SharedPreferences pref = getSharedPreferences("CASHYOURSELF", MODE_PRIVATE);
	String text = pref.getString("USERNAME", "");
	return text;
    }

    /**
     * Saves e-mail and name before building the query. Name and e-mail pass through Uri.encode, so
     * spaces or '&' cannot split parameters; id, cash, points and mode are appended unencoded. For
     * example, tier 5 with PayPal gives request_cash=5&request_points=50000 and mode=Paypal at the
     * end.
     */
    public void giftRequest(String _id, int _cash, int _points, String _name, String _email, String _mode)
    {
	writeAdress(_email);
	writeName(_name);
	final String url = "https://payout.example/requestPayout.php?id=" + _id + "&request_cash=" + _cash + "&request_points=" + _points + "&name=" + Uri.encode(_name) + "&email="
	    + Uri.encode(_email) + "&mode=" + _mode;
	// Returns before any response arrives. The outcome is shown later by the task's result
	// handler.
	new sendCPointGift().execute(url);
    }

    @Override
    protected void onResume()
    {
	super.onResume();
	// Runs on every return to this screen, including right after onCreate.
	MainActivity.updateStats();
    }

    /**
     * The outcome depends only on the result string. Any text containing SUCCESS shows the sent
     * message, while null or any other text shows the error message.
     */
    class sendCPointGift extends FirstLineTask
    {
	@Override
	protected void onPostExecute(String result)
	{
	    if (result != null && result.contains("SUCCESS"))
		giftSended();
	    else
		sendFaild();
	}
    }
}
