// Stand-in for the TrialPay coupons manager (not served by any registry): openPopup shows a plain
// dialog saying coupons are not available, and keeps it in the public field "popup".
package com.trialpay.android;

import android.app.Activity;
import android.app.AlertDialog;

public class TrialpayCouponsManager {

    private final Activity activity;

    /** The last dialog shown by openPopup, or null. */
    public AlertDialog popup;

    public TrialpayCouponsManager(Activity activity) {
        this.activity = activity;
    }

    public void openPopup(String title) {
        popup = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Coupons are not available here.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        popup.show();
    }
}
