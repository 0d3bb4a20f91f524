package com.velbedor.cashyourself;

import static com.velbedor.cashyourself.MainActivityTest.startMain;
import static com.velbedor.cashyourself.StartApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private static SurfaceHolder holder;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void giftsChecksPointsAndDataThenSendsThePayout() throws Exception {
        // Sets the device's points so that the Amazon3 gift is out of reach while PayPal1 opens
        // its payout dialog.
        server.put(Arrays.asList("devices", "aid-gift", "points"), 11950L);
        startMain("u1000", "aid-gift");
        Activity gifts = open(new Intent(app, GiftsActivity.class));
        gifts.findViewById(R.id.ivAmazon3).performClick();
        assertEquals("Not Enough C-Point", GiftsActivity.tvInfoHeader.getText().toString());

        gifts.findViewById(R.id.ivPayPal1).performClick();
        assertTrue(GiftsActivity.dialog.isShowing());
        ((EditText) GiftsActivity.dialog.findViewById(R.id.etName)).setText("Max");
        EditText address = (EditText) GiftsActivity.dialog.findViewById(R.id.etPayoutAdress);
        // A one-word name with an address lacking @ is refused with Invalid before any request is
        // sent.
        address.setText("max.mail.example");
        GiftsActivity.bDialogPayoutOK.performClick();
        assertEquals("Invalid", GiftsActivity.tvInfoHeader.getText().toString());

        ((EditText) GiftsActivity.dialog.findViewById(R.id.etName)).setText("Max Smith");
        address.setText("max+cash@mail.example");
        GiftsActivity.bDialogPayoutOK.performClick();
        // The header reads Loading... while the request runs; the test waits for it to change.
        waitFor(() -> !GiftsActivity.tvInfoHeader.getText().toString().equals("Loading..."));
        assertEquals("Gifts sended", GiftsActivity.tvInfoHeader.getText().toString());
        assertEquals("max+cash@mail.example", app.getSharedPreferences("CASHYOURSELF", 0).getString("ADRESS", null));
        assertEquals("Max Smith", app.getSharedPreferences("CASHYOURSELF", 0).getString("USERNAME", null));
        // Confirms the server recorded the payout by reading the device's payout stats, as the app
        // does.
        try (BufferedReader payouts = new BufferedReader(new InputStreamReader(new URL("http://www.stats.example/homeStats.php?id=aid-gift&mode=payout").openStream()))) {
            assertTrue(payouts.readLine().endsWith(" to max+cash@mail.example\"]"));
        }

        // A second payout right after the first, with the same fields, ends in Error.
        gifts.findViewById(R.id.ivPayPal1).performClick();
        GiftsActivity.bDialogPayoutOK.performClick();
        waitFor(() -> !GiftsActivity.tvInfoHeader.getText().toString().equals("Loading..."));
        assertEquals("Error", GiftsActivity.tvInfoHeader.getText().toString());
    }

    @Test
    public void infoSupportFormAndItsPagesWithTheirBackButtons() throws Exception {
        startMain("u1000", "demo-aid");
        Activity info = open(new Intent(app, InfoActivity.class));
        GridView grid = (GridView) info.findViewById(R.id.gridview);
        assertEquals("Support\nInfo\nHome\nSettings\n", texts(grid));
        // No item view is passed; only the position selects the page, with 0 for support.
        grid.performItemClick(null, 0, 0);
        InfoActivity.choose_support.findViewById(R.id.bSupportChooseSupport).performClick();
        InfoActivity.support.findViewById(R.id.bSendFeedBack).performClick();
        assertEquals("Please fill in a Subject and a Message.", ShadowToast.getTextOfLatestToast());
        ((EditText) InfoActivity.support.findViewById(R.id.etSubject)).setText("Coins");
        ((EditText) InfoActivity.support.findViewById(R.id.etMessage)).setText("Where are they?");
        InfoActivity.support.findViewById(R.id.bSendFeedBack).performClick();
        // The feedback is sent through a chooser; its EXTRA_INTENT holds the mail, whose text ends
        // with the device id.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Where are they?"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("FeatureID: demo-aid"));

        // Each row holds the grid position, the button that opens the page, and that page's back
        // button.
        int[][] pages = {{0, R.id.bSupportChooseMissinCPoints, R.id.bMissingCpointsBack},
                {1, R.id.bInfoCredits, R.id.bCreditsBack}, {1, R.id.bInfoPolicy, R.id.bPolicyBack}};
        for (int[] page : pages) {
            ((GridView) info.findViewById(R.id.gridview)).performItemClick(null, page[0], page[0]);
            (page[0] == 0 ? InfoActivity.choose_support : InfoActivity.info_select).findViewById(page[1]).performClick();
            assertNotNull(latestDialog().findViewById(page[2]));
            latestDialog().findViewById(page[2]).performClick();
            // After going back, none of the three page dialogs is showing and the grid is still in
            // place.
            assertFalse(InfoActivity.credits.isShowing() || InfoActivity.policy.isShowing() || InfoActivity.missing_cpoints.isShowing());
            assertNotNull(info.findViewById(R.id.gridview));
        }
    }

    @Test
    public void infoHomeListsAndTheEventStyleSetting() throws Exception {
        MainActivity main = startMain("u1000", "demo-aid");
        Activity info = open(new Intent(app, InfoActivity.class));
        ((GridView) info.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        // The list belongs to the homeListView dialog and gets its adapter only when a request
        // answers.
        ListView list = (ListView) InfoActivity.homeListView.findViewById(R.id.lvHome);
        InfoActivity.home.findViewById(R.id.bTopTen).performClick();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        // Each row shows the rank, then the name and points.
        assertEquals("1.\nGus - 120000\n", texts(list.getAdapter().getView(0, null, list)));
        InfoActivity.homeListView.findViewById(R.id.bHomeListBack).performClick();
        InfoActivity.home.findViewById(R.id.bPayoutHistroy).performClick();
        // The same list is refilled, so the test waits for the payout history's single row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1.\nPaypal $1 to demo@mail.example\n", texts(list.getAdapter().getView(0, null, list)));

        ((GridView) info.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
        CheckBox eventStyle = (CheckBox) InfoActivity.settings.findViewById(R.id.cbEventStyle);
        // Checked by default, because THEME defaults to true.
        assertTrue(eventStyle.isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bgView).getVisibility());
        eventStyle.setChecked(false);
        // OK stores THEME as false and hides bgView on the main screen that is still open.
        InfoActivity.settings.findViewById(R.id.bSettingsOk).performClick();
        assertFalse(app.getSharedPreferences("CASHYOURSELF", 0).getBoolean("THEME", true));
        assertEquals(View.GONE, main.findViewById(R.id.bgView).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundThreadDrawsTheSnowUntilStopped() throws Exception {
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        AtomicInteger frames = new AtomicInteger();
        // Only lockCanvas and unlockCanvasAndPost do anything: the first returns a canvas on the
        // bitmap and the second counts a frame. Every other method returns null.
        holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) return new Canvas(frame);
                    if (method.getName().equals("unlockCanvasAndPost")) frames.incrementAndGet();
                    return null;
                });
        BackgroundView view = new BackgroundView(app, null) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }
        };
        BackgroundThread thread = new BackgroundThread(view);
        thread.setRunning(true);
        thread.start();
        // Waits up to 300 × 20 ms = 6 s for 40 frames; at one frame per 30 ms sleep, that takes
        // about 1.2 s.
        for (int i = 0; i < 300 && frames.get() < 40; i++) Thread.sleep(20);
        thread.setRunning(false);
        // The loop ends after its current sleep, well within the 2 s join.
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertTrue(frames.get() >= 40);
        // The bitmap starts with every pixel at zero, so each non-zero pixel was drawn by onDraw.
        int snow = 0;
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                if (frame.getPixel(x, y) != 0) snow++;
        assertTrue(snow > 0);
    }
}
