package com.velbedor.cashyourself;

import static com.velbedor.cashyourself.MainActivityTest.startMain;
import static com.velbedor.cashyourself.MainActivityTest.started;
import static com.velbedor.cashyourself.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.velbedor.cashyourself.server.OnServerFinishListener;
import com.velbedor.cashyourself.server.ServerRequest;

import io.branch.referral.Branch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * Started anew in setUp. The ServerRequest test also stops it to force a failed call, so there
     * tearDown stops it a second time.
     */
    private StandInServer server;
    private Activity act;

    @Before
    public void setUp() {
        server = startServer();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        act.setTheme(R.style.AppTheme);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The snackbar shown last in the activity's content. */
    private View snackbar() {
        // Snackbar.show() attaches its view through a main-thread message, so the looper is idled
        // before the content frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
        // The newest snackbar is the last child of the content frame. An empty frame gives null,
        // which the SharedPrefs test uses to check that no snackbar appeared.
        return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void eventTrackerReachesAnswersAndBranchWithoutAnError() throws Exception {
        // startMain runs first so that Branch.getInstance() is non-null, as checked next, before
        // EventTracker sends its events.
        startMain("u1000", "demo-aid");
        assertNotNull(Branch.getInstance());
        PrintStream stderr = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Anything the three track calls print to System.err, such as a stack trace, fails the
        // empty check below; finally restores stderr even if a call throws.
        System.setErr(new PrintStream(errors));
        try {
            EventTracker tracker = new EventTracker();
            tracker.track("Login");
            tracker.track(300f);
            tracker.track("Offer", new String[]{"id", "7"});
        } finally {
            System.setErr(stderr);
        }
        assertEquals("", errors.toString());
        // Answers is a process-wide singleton and may already hold earlier events, so only the
        // last three entries are checked, in call order.
        List<String> logged = Answers.getInstance().logged;
        assertEquals("CustomEvent Login {}", logged.get(logged.size() - 3));
        // track(300f) is logged as a purchase with itemPrice 1.0 in USD, so the float does not
        // reach the price.
        assertEquals("PurchaseEvent {itemPrice=1.0, currency=USD, success=true}", logged.get(logged.size() - 2));
        // The String[] {"id", "7"} becomes the attribute map {id=7}.
        assertEquals("CustomEvent Offer {id=7}", logged.get(logged.size() - 1));
    }

    @Test
    public void betterToastColoursAndTheUpdateDialog() throws Exception {
        // The last argument picks the background: true gives R.color.green, false gives
        // R.color.colorAccent.
        BetterToast.show(act, act.findViewById(android.R.id.content), "Done", Snackbar.LENGTH_LONG, true);
        assertEquals(act.getResources().getColor(R.color.green), ((ColorDrawable) snackbar().getBackground()).getColor());
        BetterToast.show(act, act.findViewById(android.R.id.content), "Failed", Snackbar.LENGTH_LONG, false);
        assertEquals("Failed\n", texts(snackbar()));
        assertEquals(act.getResources().getColor(R.color.colorAccent), ((ColorDrawable) snackbar().getBackground()).getColor());

        BetterToast.showUpdateDialog(act);
        latestDialog().findViewById(R.id.bNewVersionInstall).performClick();
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.velbedor.cashyourself", started());
        latestDialog().findViewById(R.id.bNewVersionLater).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverRequestPassesOnlySuccessOrFyberLinesToOnSuccess() throws Exception {
        List<String> calls = new ArrayList<>();
        OnServerFinishListener listener = new OnServerFinishListener() {
            @Override
            public void onSuccess(String result) {
                calls.add("success " + result);
            }

            @Override
            public void onError(String result) {
                calls.add("error " + result);
            }
        };
        // Expected routing, checked at the end: a known uid sends SUCCESS to onSuccess, an unknown
        // uid sends an ERROR line to onError, the Fyber feed sends its JSON to onSuccess, and the
        // App_Version reply 1 goes to onError.
        String[] urls = {"https://api.example/ClientUserLogin.php?uid=u1000", "https://api.example/ClientUserLogin.php?uid=nobody",
                "https://api.fyber.com/feed/v1/offers.json?uid=u1000", "http://server.example/getStats.php?id=App_Version"};
        for (String url : urls) {
            int count = calls.size();
            new ServerRequest().callURL(act, url, listener);
            // Each call waits for its own result, so the list stays in URL order.
            waitFor(() -> calls.size() > count);
        }
        // With the server stopped, the first URL must now end in onError with a null result,
        // giving the fifth entry.
        server.stop();
        new ServerRequest().callURL(act, urls[0], listener);
        waitFor(() -> calls.size() == 5);
        assertEquals("success SUCCESS", calls.get(0));
        assertEquals("error ERROR unknown user", calls.get(1));
        assertTrue(calls.get(2).startsWith("success {\"code\":\"OK\""));
        assertEquals("error 1", calls.get(3));
        assertEquals("error null", calls.get(4));
    }

    @Test
    public void backgroundThreadOfferActivityOpensThePageAfterTheCall() throws Exception {
        new BackgroundThreadOfferActivity(act, "GooglePlay").execute("http://server.example/getStats.php?id=App_Version");
        waitFor(() -> shadowOf(act.getApplication()).peekNextStartedActivity() != null);
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.velbedor.cashyourself", started());
        new BackgroundThreadOfferActivity(act, "Facebook").execute("http://server.example/getStats.php?id=App_Version");
        waitFor(() -> shadowOf(act.getApplication()).peekNextStartedActivity() != null);
        assertEquals("android.intent.action.VIEW https://www.facebook.com/ExamplePage", started());
    }

    @Test
    public void sharedPrefsShowTheBackgroundSnackbarOnlyToActivitiesAndReadIntsAsLongs() throws Exception {
        // The cast selects the Context overload, which stores the value and shows no snackbar. The
        // uncast call below goes to the Activity overload, which does show one.
        SharedPrefs.setString((Context) act, "CUSTOMIZE_BACKGROUND", "plain");
        assertNull(snackbar());
        assertEquals("plain", SharedPrefs.getString(act, "CUSTOMIZE_BACKGROUND"));
        SharedPrefs.setString(act, "CUSTOMIZE_BACKGROUND", "snow");
        assertEquals("Successful changed the lock screen background.\n", texts(snackbar()));
        assertEquals("snow", SharedPrefs.getString(act, "CUSTOMIZE_BACKGROUND"));

        SharedPrefs.setInt(act, "INVITED_FRIENDS", 7);
        // An int saved with setInt reads back through getLong as 7L.
        assertEquals(7L, SharedPrefs.getLong(act, "INVITED_FRIENDS"));
        // 1L << 40 is 1099511627776, beyond the int range, so this checks a true long round trip.
        SharedPrefs.setLong(act, "INVITED_FRIENDS", 1L << 40);
        assertEquals(1L << 40, SharedPrefs.getLong(act, "INVITED_FRIENDS"));
    }
}
