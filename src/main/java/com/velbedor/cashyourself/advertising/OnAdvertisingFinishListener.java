/*
 * Callback run after offers have been parsed into OfferProvider's list.
 */
package com.velbedor.cashyourself.advertising;

public interface OnAdvertisingFinishListener {
    void onSuccess();
}
