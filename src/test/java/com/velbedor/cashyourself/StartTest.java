package com.velbedor.cashyourself;

import static com.velbedor.cashyourself.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the manifest's launcher activity and waits until it is done. */
    private static Activity launchSplash() throws Exception {
        Activity splash = launch();
        // The splash ends one of two ways: it finishes after moving on, or it stays and shows its
        // static dialog for an old version or an error.
        waitFor(() -> splash.isFinishing() || SplashActivity.dialog.isShowing());
        return splash;
    }

    @Test
    public void firstStartRegistersAndSecondSkipsTheSlidesWithTheStoredUid() throws Exception {
        Activity intro = next(launchSplash());
        assertTrue(intro instanceof IntroductionActivity);
        assertFalse(intro.isFinishing());
        // Skipping the slides leads to login, which is expected to finish into MainActivity.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        Activity login = next(intro);
        waitFor(login::isFinishing);
        assertTrue(next(login) instanceof MainActivity);
        String uid = SharedPrefs.getString(login, "USER_UID");
        // The first registration against a fresh server is expected to yield uid u1001, stored in
        // preferences and held by MainActivity.
        assertEquals("u1001", uid);
        assertEquals(uid, MainActivity.act.uid);

        // Second launch: with a uid stored, the intro finishes at once and login keeps that uid.
        intro = next(launchSplash());
        assertTrue(intro.isFinishing());
        login = next(intro);
        waitFor(login::isFinishing);
        assertTrue(next(login) instanceof MainActivity);
        assertEquals(uid, SharedPrefs.getString(login, "USER_UID"));
    }

    @Test
    public void splashDialogShowsOldVersionLoginFailAndError() throws Exception {
        // A server app_version of 2 makes the splash report this build as outdated.
        server.put(Arrays.asList("app_version"), 2L);
        Activity splash = launchSplash();
        assertEquals("Old Version", SplashActivity.tvHeader.getText().toString());
        // loginFail reuses the same static dialog and only changes its header; OK then finishes
        // the splash.
        SplashActivity.loginFail();
        assertEquals("Can´t Login", SplashActivity.tvHeader.getText().toString());
        assertTrue(SplashActivity.dialog.isShowing());
        SplashActivity.bDialogOK.performClick();
        assertTrue(splash.isFinishing());

        server.stop();
        launchSplash();
        assertEquals("Error", SplashActivity.tvHeader.getText().toString());
    }

    @Test
    public void loginWithoutConnectionOrAnswerOffersARetryThatRestartsLogin() throws Exception {
        server.stop();
        Activity failed = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        waitFor(() -> texts(failed.getWindow().getDecorView()).contains("Login failed"));
        // Restarted before the retry so that the retry succeeds, and stored in the field so that
        // tearDown stops this new server.
        server = startServer();
        failed.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login shows its no-connection dialog; OK finishes it and opens a
        // new LoginActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        latestDialog().findViewById(R.id.bNoConnectionOk).performClick();
        assertTrue(login.isFinishing());
        assertTrue(next(login) instanceof LoginActivity);
    }
}
