package com.velbedor.cashyourself;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

class BackgroundThreadOfferActivity extends AsyncTask<String, Void, String> {
    private Context cxt;
    private String ID;

    public BackgroundThreadOfferActivity(Context _cxt, String id) {
        cxt = _cxt;
        ID = id;
    }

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

    @Override
    protected void onPostExecute(String result) {

        if (ID.equals("GooglePlay"))
            cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velbedor.cashyourself")));
        if (ID.equals("Facebook"))
            cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage")));
    }

}
