/*
 * Fills the redeem grid with one cell for each entry in the shared
 * RedeemMethodManager.redeemMethods list. Each cell shows the method's dollar amount, description,
 * coin cost and icon. The $1 method also shows a lock while fewer than five invited friends are
 * stored in SharedPrefs. Tapping a cell compares MainActivity.tmpPoints with the cost. It then
 * opens either a dialog that sends the user to the invite page or a payout dialog whose button
 * sends the redeem request to the server.
 */
package com.velbedor.cashyourself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbedor.cashyourself.server.OnServerFinishListener;
import com.velbedor.cashyourself.server.ServerRequest;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class RedeemGridAdapter extends ArrayAdapter<String> {

    /**
     * Only the layout id goes to ArrayAdapter; the cell count and contents come from
     * RedeemMethodManager.redeemMethods.
     */
    public RedeemGridAdapter(Activity act) { super(act, R.layout.redeem_item); }

    public int getCount() {
        // With n methods in the shared list, the grid shows n cells.
        return RedeemMethodManager.redeemMethods.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) MainActivity.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh cell is inflated on every call without reusing convertView, so the lock
        // visibility and listeners from another position never carry over.
        View view = mInflater.inflate(R.layout.redeem_item, parent, false);

        final ImageView icon = (ImageView) view.findViewById(R.id.ivRedeemIcon);
        final TextView text = (TextView) view.findViewById(R.id.tvRedeemDescription);
        final TextView coins = (TextView) view.findViewById(R.id.tvRedeemCoins);
        final TextView cash = (TextView) view.findViewById(R.id.tvRedeemCash);
        final ImageView locked = (ImageView) view.findViewById(R.id.ivRedeemLocked);

        DecimalFormat nf = new DecimalFormat();

        // 1000 coins per dollar, except the $1 method which costs 1500
        int neededCoins = RedeemMethodManager.redeemMethods.get(position).getCash() * 1000;
        // For example, a $5 method needs 5000 coins, and a $1 method is raised from 1000 to 1500.
        if(RedeemMethodManager.redeemMethods.get(position).getCash() == 1) {
            neededCoins = 1500;
        }

        text.setText("$" + RedeemMethodManager.redeemMethods.get(position).getCash() + " " + RedeemMethodManager.redeemMethods.get(position).getDesc());
        // The default-locale DecimalFormat adds grouping, so 5000 shows as "5,000" in an English
        // locale.
        coins.setText("" + nf.format(neededCoins));
        cash.setText("$" + RedeemMethodManager.redeemMethods.get(position).getCash());

        // INVITED_FRIENDS is the count ProfileFragment saves. Only the $1 method can show the
        // lock, and only while that count is below 5.
        if(RedeemMethodManager.redeemMethods.get(position).getCash() == 1 && SharedPrefs.getLong(MainActivity.act, "INVITED_FRIENDS") < 5) locked.setVisibility(View.VISIBLE);

        Picasso.with(MainActivity.act).load(RedeemMethodManager.redeemMethods.get(position).getIcon()).into(icon);

        // A final copy of the cost lets the click listener compare against this cell's own price.
        final int finalCoins = neededCoins;
        Log.e("Coins", "Coins: " + finalCoins);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("Coins", "Coins2: " + MainActivity.tmpPoints);
                // Points equal to the cost are enough, so 1500 points can redeem the $1 method.
                if(MainActivity.tmpPoints >= finalCoins){
                    // Even with enough coins, the $1 method still needs five stored invitations;
                    // otherwise the dialog points the user to the invite page.
                    if(RedeemMethodManager.redeemMethods.get(position).getCash() == 1 && SharedPrefs.getLong(MainActivity.act, "INVITED_FRIENDS") < 5) {
                        final Dialog invite = new Dialog(MainActivity.act, R.style.DialogTheme);
                        invite.setContentView(R.layout.need_invite_friends);
                        invite.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        invite.show();

                        invite.findViewById(R.id.bNeedInviteOk).setOnClickListener((View v1) -> {
                            // Confirming the dialog switches the main ViewPager to page index 2.
                            MainActivity.act.viewPager.setCurrentItem(2);
                            invite.dismiss();
                        });
                    } else {
                        final Dialog payout = new Dialog(MainActivity.act, R.style.DialogTheme);
                        payout.setContentView(R.layout.payout);
                        payout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        payout.show();

                        final TextView tvHeader = (TextView) payout.findViewById(R.id.tvPayoutHeader);
                        // The e-mail field is held as a TextView, which is all that getText and
                        // the drawable call need.
                        final TextView etEmail = (EditText) payout.findViewById(R.id.etPayoutEmail);
                        final TextView bPayout = (Button) payout.findViewById(R.id.bPayoutOk);

                        tvHeader.setText(text.getText());
                        // Whatever drawable the cell's icon holds at this moment becomes the left
                        // drawable of the e-mail field.
                        etEmail.setCompoundDrawablesWithIntrinsicBounds(icon.getDrawable(), null, null, null);

                        bPayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button is made unclickable so it cannot send repeat requests
                                // until a callback turns it back on.
                                bPayout.setClickable(false);

                                BetterToast.show(MainActivity.act, payout.getWindow().getDecorView(), "Loading...", Snackbar.LENGTH_INDEFINITE, true);

                                // Only the e-mail is URL-encoded; the method's name goes in as
                                // mode and its dollar amount as cash, both unchanged.
                                new ServerRequest().callURL(MainActivity.act, "https://backend.example/RequestRedeem.php?uid=" + MainActivity.act.uid + "&email=" + Uri.encode(etEmail.getText().toString()) + "&mode=" + RedeemMethodManager.redeemMethods.get(position).getName() + "&cash=" + RedeemMethodManager.redeemMethods.get(position).getCash(), new OnServerFinishListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        bPayout.setClickable(true);

                                        payout.dismiss();

                                        // The payout dialog is gone by now, so the confirmation is
                                        // shown on the activity's content view.
                                        BetterToast.show(MainActivity.act, MainActivity.act.findViewById(android.R.id.content), "Successfully send a redeem request", Snackbar.LENGTH_LONG, true);
                                    }

                                    @Override
                                    public void onError(String result) {
                                        bPayout.setClickable(true);
                                        // The dialog stays open on failure, so the message is
                                        // shown on its decor view, above it.
                                        BetterToast.show(MainActivity.act, payout.getWindow().getDecorView(), "Redeem request failed", Snackbar.LENGTH_SHORT, false);
                                    }
                                });
                            }
                        });
                    }
                } else
                    BetterToast.show(MainActivity.act, MainActivity.act.findViewById(android.R.id.content), "You haven't enough Coins !", Snackbar.LENGTH_SHORT, false);
            }
        });

        return view;
    }
}
