/*
 * Sets up the main screen on creation. It stores itself, its widgets and its dialogs in static
 * fields, sets up a three-page pager, applies the saved theme, then shows the loading dialog and
 * requests the daily bonus for the stored device id. The static helpers reach the screen only
 * through those fields, so they need onCreate to have run first, and they act on the last instance
 * created. The redeem page fills the shared RedeemMethodManager list from the database and
 * refreshes its grid.
 */
package com.velbedor.cashyourself;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.trialpay.android.TrialpayCouponsManager;

import io.branch.referral.Branch;

public class MainActivity extends AppCompatActivity {

    /**
     * The last instance created; dailyBonusDialog and UpdateTheme reach the screen through it.
     */
    public static MainActivity act;
    public String uid;
    public FirebaseDatabase database;
    public ViewPager viewPager;

    public static String android_id;
    public static int tmpPoints;
    public static boolean doubleEXP;
    /**
     * Starts true; the test helpers treat its turning false, with the loading dialog hidden, as
     * the end of loading.
     */
    public static boolean showMessage = true;
    public static TextView tvCPoints, tvEventStatus, tvMissionCompletet, tvMessage;
    public static ProgressDialog loading;
    public static Dialog info, Message;
    public static TrialpayCouponsManager trialpayCouponsManager;
    private static ProgressBar pbLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        act = this;
        uid = SharedPrefs.getString(this, "USER_UID");
        database = FirebaseDatabase.getInstance();
        // Read from the CASHYOURSELF preferences under AID, where the tests write it, and appended
        // to the request URLs as it is.
        android_id = getSharedPreferences("CASHYOURSELF", MODE_PRIVATE).getString("AID", null);
        Branch.getAutoInstance(this);
        trialpayCouponsManager = new TrialpayCouponsManager(this);

        tvCPoints = (TextView) findViewById(R.id.tvCPoints);
        tvEventStatus = (TextView) findViewById(R.id.tvEventStatus);
        tvMissionCompletet = (TextView) findViewById(R.id.tvMissionCompletet);
        pbLevel = (ProgressBar) findViewById(R.id.pbLevel);

        loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        info = dialog("Coins");
        Message = dialog("Message");
        // The Message dialog's content view, so text set here shows in that dialog.
        tvMessage = (TextView) Message.findViewById(R.id.tvContent);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 holds the offers, page 1 the redeem grid, and any other position the
                // profile; getCount limits positions to 0 through 2.
                if (position == 0) return new OfferFragment();
                if (position == 1) return new RedeemFragment();
                return new ProfileFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        // THEME defaults to true, so the event background shows until the setting is turned off.
        UpdateTheme(getSharedPreferences("CASHYOURSELF", MODE_PRIVATE).getBoolean("THEME", true));

        // The loading dialog stays up while the daily bonus request runs; StartApp.waitForMain
        // waits for it to hide.
        loading.show();
        new BackgroundThreadMainActivity().execute("http://app-host.example/getDailyBonus.php?id=" + android_id);
    }

    /** A dialog_earn dialog with the given header; its OK closes it. */
    private Dialog dialog(String header) {
        // Built with a translucent theme without a title bar. OK only hides the dialog, so info
        // and Message can be shown again with new text.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_earn);
        ((TextView) dialog.findViewById(R.id.tvHeader)).setText(header);
        dialog.findViewById(R.id.bDialogOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
        return dialog;
    }

    public static void updateStats() {
        new BackgroundThreadMainActivity().execute("http://app-host.example/getUserStats.php?id=" + android_id);
    }

    public static void dailyBonusDialog(int points) {
        // Uses the same layout but replaces the OK listener. The dialog is dismissed and the stats
        // are requested only after the user confirms the bonus.
        final Dialog bonus = act.dialog("Daily Bonus");
        ((TextView) bonus.findViewById(R.id.tvContent)).setText("You received your daily bonus of " + points + " Coins.");
        bonus.findViewById(R.id.bDialogOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bonus.dismiss();
                updateStats();
            }
        });
        bonus.show();
    }

    public static void receivesCPoints(String points) {
        ((TextView) info.findViewById(R.id.tvContent)).setText("You received " + points + " Coins.");
        info.show();
    }

    public static void updateProgressBar(int level) {
        pbLevel.setProgress(level);
    }

    /** Shows or hides the event background (the snow). */
    public static void UpdateTheme(boolean theme) {
        // Looks bgView up through act on each call, so it changes the latest main screen,
        // including one left open behind another activity.
        act.findViewById(R.id.bgView).setVisibility(theme ? View.VISIBLE : View.GONE);
    }

    /** Page 1: the redeem methods, read from the database. */
    public static class RedeemFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Not attached here; the pager adds the returned grid itself.
            GridView grid = (GridView) inflater.inflate(R.layout.redeem, container, false);
            final RedeemGridAdapter adapter = new RedeemGridAdapter(act);
            grid.setAdapter(adapter);
            act.database.getReference("/redeem_methods").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Cleared first, because the list is static and shared, so that loading the
                    // page again does not duplicate the methods.
                    RedeemMethodManager.redeemMethods.clear();
                    for (DataSnapshot method : dataSnapshot.getChildren())
                        RedeemMethodManager.redeemMethods.add(method.getValue(RedeemMethod.class));
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On failure it only logs, and the grid keeps whatever the list already held.
                    Log.e("MainActivity", "Firebase Error: " + databaseError.getMessage());
                }
            });
            return grid;
        }
    }
}
