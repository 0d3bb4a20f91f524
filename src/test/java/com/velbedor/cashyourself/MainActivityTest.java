package com.velbedor.cashyourself;

import static com.velbedor.cashyourself.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in as uid on the device aid (as Splash leaves it) and opens the main screen. */
    static MainActivity startMain(String uid, String aid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AID goes into CASHYOURSELF, where MainActivity reads it; USER_UID goes into the
        // differently named CASH_YOURSELF file.
        app.getSharedPreferences("CASHYOURSELF", 0).edit().putString("AID", aid).commit();
        app.getSharedPreferences("CASH_YOURSELF", 0).edit().putString("USER_UID", uid).commit();
        Activity login = open(new Intent(app, LoginActivity.class));
        // Login finishes once it has started the next screen; next then opens that screen, and
        // waitForMain presses OK on any daily bonus dialog.
        waitFor(login::isFinishing);
        MainActivity main = (MainActivity) next(login);
        waitForMain();
        return main;
    }

    static String started() {
        // Each call takes the next started intent off the queue, so successive calls see
        // successive intents; one is expected to have been started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static long bonusDialogs() {
        // Counts every dialog shown so far in the test, so a second bonus dialog after another
        // startMain would raise the count to 2.
        return ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).startsWith("Daily Bonus")).count();
    }

    @Test
    public void statsShowWhatTheServerHoldsWithTheBonusOnceADay() throws Exception {
        // Reset because the field is static and a previous test may have left it false, which
        // would end waitForMain before the message arrives.
        MainActivity.showMessage = true;
        MainActivity main = startMain("u1000", "demo-aid");
        assertEquals(1, bonusDialogs());
        assertEquals("20,050", MainActivity.tvCPoints.getText().toString());
        assertEquals(20050, MainActivity.tmpPoints);
        assertEquals(3, ((ProgressBar) main.findViewById(R.id.pbLevel)).getProgress());
        assertTrue(MainActivity.doubleEXP);
        assertEquals(View.INVISIBLE, MainActivity.tvMissionCompletet.getVisibility());
        assertTrue(MainActivity.Message.isShowing());
        assertEquals("Welcome to Cash Yourself! Earn coins with offers.", MainActivity.tvMessage.getText().toString());

        // Turns double experience off and records 3 ARM missions for the device, before the same
        // user starts again.
        server.put(Arrays.asList("double_exp"), "offline");
        server.put(Arrays.asList("devices", "demo-aid", "missions", "ARM"), 3L);
        startMain("u1000", "demo-aid");
        // Still 1, so the second start showed no new bonus.
        assertEquals(1, bonusDialogs());
        assertFalse(MainActivity.doubleEXP);
        // The mission text appears later than the stats, so the test waits for it.
        waitFor(() -> MainActivity.tvMissionCompletet.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, MainActivity.tvMissionCompletet.getVisibility());
    }

    @Test
    public void offersPageShowsTheFirstThreeAppOffersAndOpensTheirLinks() throws Exception {
        MainActivity main = startMain("u1000", "demo-aid");
        LinearLayout offers = (LinearLayout) main.findViewById(R.id.llSpecialOffer);
        // The offers load after the stats; three child views means the list is complete.
        waitFor(() -> offers.getChildCount() == 3);
        assertEquals("Word Quest\nSolve puzzles\n+120\nPixel Farm\nGrow a farm\n+45\nSpace Racer\nRace the stars\n+80\n", texts(offers));
        ImageView icon = (ImageView) offers.getChildAt(0).findViewById(R.id.ivOfferIcon);
        waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        offers.getChildAt(1).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://api.fyber.com/c/3", started());
    }

    @Test
    public void redeemPageChecksCoinsAndInvitationsThenSendsTheRequest() throws Exception {
        // A separate device, so the coins set here do not touch the demo device's data.
        MainActivity main = startMain("u1000", "aid-redeem");
        GridView grid = (GridView) main.viewPager.findViewById(R.id.gvRedeem);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // Entries are taken straight from the adapter with no view to reuse, rather than from the
        // grid's children. Position 0 is the $1 PayPal entry at 1,500 coins and shows the lock;
        // position 1 does not.
        View one = grid.getAdapter().getView(0, null, grid), five = grid.getAdapter().getView(1, null, grid);
        assertEquals("$1 PayPal\n1,500\n$1\n", texts(one));
        assertEquals(View.VISIBLE, one.findViewById(R.id.ivRedeemLocked).getVisibility());
        assertEquals(View.GONE, five.findViewById(R.id.ivRedeemLocked).getVisibility());
        ImageView icon = (ImageView) one.findViewById(R.id.ivRedeemIcon);
        waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        five.performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("You haven't enough Coins !"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("You haven't enough Coins !"));

        // Set directly, giving enough coins for both entries; entry 0 then asks for invitations,
        // and its OK switches the pager to page 2.
        MainActivity.tmpPoints = 5000;
        one.performClick();
        latestDialog().findViewById(R.id.bNeedInviteOk).performClick();
        assertEquals(2, main.viewPager.getCurrentItem());

        five.performClick();
        View payout = latestDialog();
        assertEquals("$5 Amazon", ((TextView) payout.findViewById(R.id.tvPayoutHeader)).getText().toString());
        ((EditText) payout.findViewById(R.id.etPayoutEmail)).setText("no-address");
        payout.findViewById(R.id.bPayoutOk).performClick();
        waitFor(() -> texts(payout).contains("Redeem request failed"));
        assertTrue(texts(payout).contains("Redeem request failed"));
        ((EditText) payout.findViewById(R.id.etPayoutEmail)).setText("max@mail.example");
        payout.findViewById(R.id.bPayoutOk).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Successfully send a redeem request"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("Successfully send a redeem request"));
    }

    @Test
    public void profilePageConnectsAnEmailRestoresAnAccountAndInvites() throws Exception {
        // Removing the connected email makes the profile show the connect input.
        server.put(Arrays.asList("database", "users", "u1000", "connected_email"), null);
        MainActivity main = startMain("u1000", "demo-aid");
        main.viewPager.setCurrentItem(2);
        // The profile page is created only when the pager moves to it, so the test waits for its
        // views.
        waitFor(() -> main.findViewById(R.id.tvProfileReferralPoints) != null);
        View profile = main.findViewById(R.id.tvProfileInviteId).getRootView();
        waitFor(() -> texts(profile).contains("200\nCoins"));
        assertEquals("u1000", ((TextView) profile.findViewById(R.id.tvProfileInviteId)).getText().toString());
        assertEquals("3\nInputs", ((TextView) profile.findViewById(R.id.tvProfileReferralInstalls)).getText().toString());
        assertEquals("200\nCoins", ((TextView) profile.findViewById(R.id.tvProfileReferralPoints)).getText().toString());

        TextView connected = (TextView) profile.findViewById(R.id.tvProfileConnectDescription);
        ((EditText) profile.findViewById(R.id.etProfileConnectToEmail)).setText("max@mail.example");
        profile.findViewById(R.id.bProfileConnectToEmail).performClick();
        waitFor(() -> connected.getText().toString().startsWith("Connected"));
        assertEquals("Connected to: max@mail.example", connected.getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.llProfileConnectInput).getVisibility());

        profile.findViewById(R.id.bProfileInvite).performClick();
        assertTrue(started().endsWith("Use my Invite-Code:u1000"));
        profile.findViewById(R.id.tvPP).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://backend.example/privacypolicy/", started());

        EditText key = (EditText) profile.findViewById(R.id.etProfileConnectToSK);
        key.setText("NO-KEY");
        profile.findViewById(R.id.bProfileConnectToSK).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("There is no account with the Secret-Key: NO-KEY"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("There is no account with the Secret-Key: NO-KEY"));
        // Overwritten, so that the final check proves the secret key SK-1000 restored u1000.
        SharedPrefs.setString(main, "USER_UID", "someone-else");
        key.setText("SK-1000");
        profile.findViewById(R.id.bProfileConnectToSK).performClick();
        waitFor(main::isFinishing);
        assertEquals("u1000", SharedPrefs.getString(main, "USER_UID"));
        // After the restore the screen finishes and starts the login screen again.
        assertTrue(next(main) instanceof LoginActivity);
    }
}
