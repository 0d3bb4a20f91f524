/*
 * Two static helpers give activities small pieces of UI: a colored Snackbar for short status
 * messages, and a dialog that offers a newer app version. Neither keeps any state, so any Activity
 * can call them in any order.
 */
package com.velbedor.cashyourself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;

public class BetterToast {

    /**
     * The length value goes straight to Snackbar.make, so it takes Snackbar.LENGTH_SHORT,
     * LENGTH_LONG or LENGTH_INDEFINITE. When success is true the bar is green; otherwise it uses
     * colorAccent.
     */
    public static void show(Activity act, View view, String txt, int lenght, boolean success) {
        Snackbar snackbar = Snackbar.make(view, txt, lenght);
        View mView = snackbar.getView();
        mView.setBackgroundColor(success ? act.getResources().getColor(R.color.green) : act.getResources().getColor(R.color.colorAccent));
        snackbar.show();
    }

    public static void showUpdateDialog(final Activity act) {
        final Dialog dialog = new Dialog(act, R.style.DialogTheme);
        dialog.setContentView(R.layout.new_version);
        // Clears the window background so that only the layout's own shape shows around the dialog
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View bInstall = dialog.findViewById(R.id.bNewVersionInstall);
        bInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = "com.velbedor.cashyourself";
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        View bLater = dialog.findViewById(R.id.bNewVersionLater);
        bLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
