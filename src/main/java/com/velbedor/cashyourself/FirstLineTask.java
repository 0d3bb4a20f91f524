package com.velbedor.cashyourself;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads the first line of the URL off the main thread (null when there is no answer); the
 * screens' tasks handle it in onPostExecute.
 */
abstract class FirstLineTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        String _output = null;
        try {
            URL url = new URL(urls[0]);
            try (BufferedReader buffer = new BufferedReader(new InputStreamReader(url.openStream()))) {
                _output = buffer.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return _output;
    }
}
