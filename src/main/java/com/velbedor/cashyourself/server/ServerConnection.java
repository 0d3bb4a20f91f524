/*
 * Background task that opens a URL, reads only the first line of the response, and hands it to the
 * listener on the main thread. The line goes to onSuccess if it contains "SUCCESS" or "fyber".
 * Otherwise it goes to onError, which also receives null when the request failed or the body was
 * empty.
 */
package com.velbedor.cashyourself.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

class ServerConnection extends AsyncTask<String, Void, String> {

    private OnServerFinishListener onServerFinishListener;

    public ServerConnection(OnServerFinishListener onServerFinishListener) {
        this.onServerFinishListener = onServerFinishListener;
    }

    @Override
    protected String doInBackground(String... urls) {
        URL url;
        String _output = null;
        try {
            // Only the first argument is used, and any further URLs are ignored.
            url = new URL(urls[0]);
            Log.e("ServerConnection", "Connection to: " + url);

            try (BufferedReader buffer = new BufferedReader(new InputStreamReader(url.openStream()))) {
                // Only one line is read, so a body spread over several lines reaches the listener
                // incomplete.
                _output = buffer.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return _output;
    }

    @Override
    protected void onPostExecute(String _output) {
        if (onServerFinishListener != null) {
            if (_output != null) {
                if (_output.contains("SUCCESS") || _output.contains("fyber"))
                    onServerFinishListener.onSuccess(_output);
                else
                    onServerFinishListener.onError(_output);
            } else
                onServerFinishListener.onError(_output);
        }
    }
}
