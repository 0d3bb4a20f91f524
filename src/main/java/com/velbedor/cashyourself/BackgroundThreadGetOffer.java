/*
 * Reads the server's list of offered apps and keeps the three with the highest revenue rate, then
 * starts one icon download per slot. The three slots are parallel arrays of name, link, icon and
 * rate, kept sorted from highest to lowest rate. A title that the stored download record maps to 1
 * is never placed. Slots that nothing fills keep their placeholder name and link and an empty
 * icon.
 */
package com.velbedor.cashyourself;

import org.json.JSONArray;
import org.json.JSONObject;

class BackgroundThreadGetOffer extends FirstLineTask {
    @Override
    protected void onPostExecute(String result) {
        parseOffer(result);
    }

    private static void parseOffer(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray mainArray = response.getJSONArray("apps");
            String[] Name = {"Loading...", "Loading...", "Loading..."}, Link = {"http://app-host.example", "http://app-host.example", "http://app-host.example"}, Icon = {"", "", ""};
            Double[] RevRate = {0.0, 0.0, 0.0};
            JSONObject dwapp = new JSONObject();
            try {
                // If the stored record is missing or is not JSON, dwapp stays empty, so every
                // lookup below fails and dw stays 0.
                dwapp = new JSONObject(OffersActivity.readDowApp());
            } catch (Exception ignored) {
            }
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject mainObject = mainArray.getJSONObject(i);
                double rev = mainObject.getDouble("revenueRate");
                int dw = 0;
                try {
                    dw = dwapp.getInt(mainObject.getString("title"));
                } catch (Exception ignored) {
                }
                // Each app goes into the first slot whose rate is strictly lower, and lower slots
                // shift down one. Example: the rates 5, 8, 3 give [5,0,0], then [8,5,0], then
                // [8,5,3]. A rate of 0 or less never beats a slot.
                for (int e = 0; e < 3; e++) {
                    if (rev > RevRate[e]) {
                        if (dw != 1) {
                            for (int s = 2; s > e; s--) {
                                RevRate[s] = RevRate[s - 1];
                                Name[s] = Name[s - 1];
                                Link[s] = Link[s - 1];
                                Icon[s] = Icon[s - 1];
                            }
                            RevRate[e] = rev;
                            Name[e] = mainObject.getString("title");
                            Link[e] = mainObject.getString("urlApp");
                            Icon[e] = mainObject.getString("urlImg");
                            break;
                        }
                    }
                }
            }
            // Each slot index goes with its download, so every result can land in its own
            // position.
            for (int a = 0; a < 3; a++) {
                new BackgroundImageDownload(Name[a], Link[a], a).execute(Icon[a]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
