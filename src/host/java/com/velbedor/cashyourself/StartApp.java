package com.velbedor.cashyourself;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the app as its users do, with Robolectric as its host: the stand-in server on the port
 * of the http.proxyPort setting, then the manifest's launcher activity, following each screen
 * that the app opens (through the introduction and login) up to the main screen. Prints what
 * each screen shows and writes a PNG of it to target/screens. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = startServer();
        try {
            Activity screen = launch();
            for (int n = 1; screen != null; n++) {
                final Activity current = screen;
                if (current instanceof MainActivity) {
                    waitForMain();
                    ViewGroup offers = (ViewGroup) current.findViewById(R.id.llSpecialOffer);
                    waitFor(() -> offers.getChildCount() == 3 && ((ImageView) offers.getChildAt(2).findViewById(R.id.ivOfferIcon)).getDrawable() != null);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the icons fade in
                } else if (!(current instanceof IntroductionActivity))
                    waitFor(current::isFinishing);
                show(current, n);
                if (current instanceof IntroductionActivity && !current.isFinishing())
                    current.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
                screen = next(current);
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the stand-in server where the http.proxyPort setting points. */
    public static StandInServer startServer() {
        return StandInServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
    }

    /** Opens the manifest's launcher activity. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and shows the activity that the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started, opened; null when it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : open(intent);
    }

    /** Runs the main looper, with the app's background work and its clock, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the clock follows the sleep
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the main screen's stats, pressing OK on the daily bonus dialog as a user would. */
    public static void waitForMain() throws InterruptedException {
        waitFor(() -> !MainActivity.loading.isShowing() || texts(latestDialog()).startsWith("Daily Bonus"));
        if (MainActivity.loading.isShowing()) {
            System.out.print("-- dialog, OK pressed:\n" + texts(latestDialog()));
            latestDialog().findViewById(R.id.bDialogOK).performClick();
        }
        waitFor(() -> !MainActivity.loading.isShowing() && !MainActivity.showMessage);
    }

    /** The window of the dialog shown last. */
    public static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** The texts of the visible views, one per line. */
    public static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + n + ": " + activity.getClass().getSimpleName());
        System.out.print(texts(root));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            System.out.print("-- dialog:\n" + texts(latestDialog()));
        File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- picture: " + png);
    }
}
