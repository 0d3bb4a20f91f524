// Stand-in for the Firebase Realtime Database client (not served by any registry): a location whose
// value is read once with an HTTP GET of <url>/<path>.json (Firebase REST protocol).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final String baseUrl;
    private final String path;

    DatabaseReference(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
    }

    /** Reads the value on a background thread and calls the listener on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DataSnapshot snapshot = new DataSnapshot(read());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDataChange(snapshot);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // A failed request or an unreadable body ends in onCancelled in this stub,
                    // unlike the Firebase client, which waits for a connection and calls
                    // onCancelled only when the server refuses the read, as on denied permission.
                    final DatabaseError error = new DatabaseError(e.toString());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancelled(error);
                        }
                    });
                }
            }
        }, "firebase-database-read");
        thread.setDaemon(true);
        thread.start();
    }

    private Object read() throws IOException, JSONException {
        URL url = new URL(baseUrl + "/" + path + ".json");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            String body = out.toString("UTF-8").trim();
            return convert(new JSONTokener(body).nextValue());
        } finally {
            conn.disconnect();
        }
    }

    private static Object convert(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject obj = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(obj.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray arr = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(convert(arr.get(i)));
            }
            return list;
        }
        if (json instanceof Number) {
            Number num = (Number) json;
            if (num instanceof Double || num instanceof Float) {
                double d = num.doubleValue();
                if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) {
                    return (long) d;
                }
                return d;
            }
            return num.longValue();
        }
        return json;
    }
}
