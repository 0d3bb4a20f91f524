/*
 * Starts an offer fetch and holds its results; FyberOffer fills the public offers list and then
 * calls the listener stored here.
 */
package com.velbedor.cashyourself.advertising;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class OfferProvider {

    OnAdvertisingFinishListener onAdvertisingFinishListener;

    public List<Offer> offers = new ArrayList<>();

    /**
     * The listener is replaced on each call, so overlapping fetches all notify the latest one.
     */
    public void getOffer(Activity act, String uid, String ad_id, OnAdvertisingFinishListener advertisingFinishListener) {
        onAdvertisingFinishListener = advertisingFinishListener;
        new FyberOffer().getOffer(this, act, uid, ad_id);
    }
}
