// Stand-in for Crashlytics Answers analytics (not served by any registry): each event is written
// to the device log and kept in the public list "logged".
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    /** Every event logged so far, as text (e.g. "CustomEvent name={...}"). */
    public final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        log(event.toString());
    }

    public void logPurchase(PurchaseEvent event) {
        log(event.toString());
    }

    private void log(String text) {
        Log.d(TAG, text);
        logged.add(text);
    }
}
