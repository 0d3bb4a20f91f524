/*
 * Builds a signed query for the Fyber offer feed, fetches it through ServerRequest, and turns each
 * offer whose offer_types include id 101 into an Offer appended to the provider's shared list. The
 * query keys are added in alphabetical order, and a trailing segment is appended. The whole string
 * is hashed with SHA-1, and the trailing segment is replaced by the hash as hashkey. After a full
 * parse the provider's listener is notified; parse errors go to Crashlytics, and server errors are
 * only logged.
 */
package com.velbedor.cashyourself.advertising;

import android.app.Activity;
import android.util.Log;

import com.velbedor.cashyourself.server.OnServerFinishListener;
import com.velbedor.cashyourself.server.ServerRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class FyberOffer {

    void getOffer(final OfferProvider offerProvider, final Activity act, final String uid, String ad_id) {
        // Unix time in seconds, sent as the timestamp parameter.
        Long tsLong = System.currentTimeMillis()/1000;

        // the API key is appended for hashing, then replaced by the hash
        String p = "appid=YOUR_FYBER_APP_ID";
        p += "&google_ad_id=" + ad_id;
        p += "&google_ad_id_limited_tracking_enabled=true";
        p += "&locale=" + Locale.getDefault().getLanguage();
        p += "&os_version=";
        p += "&timestamp=" + tsLong;
        p += "&uid=" + uid;
        // This segment is part of the hashed string but is swapped for "&hashkey=" plus the
        // 40-character hex digest; if hashing throws, the exception is logged and p is left as
        // built.
        p += "&YOUR_FYBER_API_KEY";
        try {
            p = p.replace("&YOUR_FYBER_API_KEY", "&hashkey=" + SHA1(p));
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // ServerConnection reports success only when the first response line contains "SUCCESS" or
        // "fyber", so the feed reply reaches onSuccess only if it includes one of these.
        new ServerRequest().callURL(act, "https://api.fyber.com/feed/v1/offers.json?" + p, new OnServerFinishListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ArrayList<String> list = new ArrayList<>();
                    JSONObject mainJSON = new JSONObject(result);
                    JSONArray jsonArray = mainJSON.getJSONArray("offers");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            list.add(jsonArray.get(i).toString());
                        }
                    }
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject mainObject = new JSONObject(list.get(i));
                        final JSONObject thumbnails = mainObject.getJSONObject("thumbnail");
                        // The payout is truncated toward zero by the cast, so 12.9 becomes 12.
                        final int value = (int) mainObject.getDouble("payout");

                        boolean isAppOffer = false;
                        final ArrayList<Integer> types = new ArrayList<>();
                        final ArrayList<String> typeList = new ArrayList<>();
                        JSONArray typeArray = mainObject.getJSONArray("offer_types");
                        if (typeArray != null) {
                            for (int a = 0; a < typeArray.length(); a++) {
                                typeList.add(typeArray.get(a).toString());
                            }
                        }
                        for (int c = 0; c < typeList.size(); c++) {
                            JSONObject typeObject = new JSONObject(typeList.get(c));
                            types.add(typeObject.getInt("offer_type_id"));
                            // An offer is kept if any of its type ids is 101, and types still
                            // records every id in feed order.
                            if (typeObject.getInt("offer_type_id") == 101)
                                isAppOffer = true;
                        }

                        if (isAppOffer) {
                            // Offers go straight into the provider's public list, so repeated
                            // fetches with the same provider add to the earlier results.
                            offerProvider.offers.add(new Offer(mainObject.getString("title"),
                                    mainObject.getString("teaser"), mainObject.getString("required_actions"),
                                    value, thumbnails.getString("hires"), mainObject.getString("link"),
                                    mainObject.getString("offer_id"), types));

                        }
                    }
                    // This runs only if every offer parsed; a missing field throws JSONException
                    // and skips this call, while offers added before the failure stay in the list.
                    offerProvider.onAdvertisingFinishListener.onSuccess();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Log.e("Fyber", "onError: " + result);
            }
        });


    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, with the loop running twice
     * as two_halfs goes 0 then 1; for example, byte 0x0A gives "0a" and byte -1 gives "ff".
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9)
                        ? (char) ('0' + halfbyte)
                        : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    private static String SHA1(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to one byte, so text.length() equals the number of bytes fed
        // to the digest.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
