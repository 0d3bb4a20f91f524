/*
 * Starts a new ServerConnection for each callURL call, passing the caller's listener; the request
 * runs in the background and callURL returns at once.
 */
package com.velbedor.cashyourself.server;

import android.app.Activity;

public class ServerRequest {
    public ServerRequest() {

    }

    private OnServerFinishListener onServerFinishListener;

    private void setOnServerFinishListener(OnServerFinishListener onServerFinishListener) {
        this.onServerFinishListener = onServerFinishListener;
    }

    public void callURL(Activity act, String url, OnServerFinishListener onServerFinishListener) {
        setOnServerFinishListener(onServerFinishListener);
        ServerConnection _callUrl = new ServerConnection(this.onServerFinishListener);
        // An AsyncTask can be executed only once, which is why each call builds a fresh task.
        _callUrl.execute(url);
    }
}
