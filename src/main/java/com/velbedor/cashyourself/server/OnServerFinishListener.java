/*
 * Receives the first response line on success, or that line or null on error.
 */
package com.velbedor.cashyourself.server;

public interface OnServerFinishListener {
    void onSuccess(String result);

    void onError(String result);
}
