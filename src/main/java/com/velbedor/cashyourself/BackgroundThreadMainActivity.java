/*
 * Handles main-screen server replies, choosing the branch by the reply's "type" field. Each step
 * in the chain starts the next request: UpdatePoints asks for mission progress, UpdateMissions
 * asks for the system message, and UpdateMessage ends it. Results go into static fields and views
 * of MainActivity, chiefly tmpPoints, which holds the last known point total.
 */
package com.velbedor.cashyourself;

import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;

import org.json.JSONObject;

class BackgroundThreadMainActivity extends FirstLineTask {
    @Override
    protected void onPostExecute(String result) {
        // "ERROR" matches no branch, so a reply that cannot be parsed is ignored.
        String type = "ERROR";
        try {
            type = new JSONObject(result).getString("type");
        } catch (Exception e) {
        }
        if (type.equals("UpdateDailyBonus")) {
            try {
                int points = new JSONObject(result).getInt("bonus");
                // A bonus of zero only refreshes the stats. Otherwise tmpPoints rises by the
                // bonus, so the next UpdatePoints does not report those points again as a gain.
                if (points == 0)
                    MainActivity.updateStats();
                else {
                    MainActivity.dailyBonusDialog(points);
                    MainActivity.tmpPoints += points;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type.equals("UpdatePoints")) {
            parseUserStats(result);
            new BackgroundThreadMainActivity().execute("http://app-host.example/getMissionUpdate.php?id=" +MainActivity.android_id);
        }
        if (type.equals("UpdateMissions")) {
            try {
                JSONObject mainObject = new JSONObject(result);
                // The four counters and their maxima are in the same order, so index i pairs each
                // one with its limit.
                int[] VALUES = new int[]{mainObject.getInt("ARM"), mainObject.getInt("DVID"), mainObject.getInt("DFC"), mainObject.getInt("UGF")};
                int[] VALUES_MAX = new int[]{mainObject.getInt("ARM_MAX"), mainObject.getInt("DVID_MAX"), mainObject.getInt("DFC_MAX"), mainObject.getInt("UGF_MAX")};
                // The view is hidden first, so it shows only if at least one mission has reached
                // its maximum. A counter of 99999 never counts. Example: ARM 5 with ARM_MAX 5
                // shows it.
                MainActivity.tvMissionCompletet.setVisibility(View.INVISIBLE);
                for (int i = 0; i < 4; i++) {
                    if (VALUES[i] >= VALUES_MAX[i] && VALUES[i] != 99999){
                        MainActivity.tvMissionCompletet.setVisibility(View.VISIBLE);
                        Log.e("IST GROSS","Values:"+VALUES[i]+"  Values max: "+VALUES_MAX[i]);
                    }
                }
                new BackgroundThreadMainActivity().execute("http://app-host.example/getSystemMessage.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type.equals("UpdateMessage")) {
            try {
                String message = new JSONObject(result).getString("message");

                // Clearing showMessage means the dialog appears at most once while the flag stays
                // false.
                if (message != null && !message.equals("") && MainActivity.showMessage) {
                    MainActivity.Message.show();
                    MainActivity.tvMessage.setText(message);
                    MainActivity.showMessage = false;
                }
            } catch (Exception e) {
            }
        }
    }

    private static void parseUserStats(String result) {
        Log.e("paser", "result: " + result);
        try {
            JSONObject mainObject = new JSONObject(result);
            // The value is discarded, but a missing or non-integer "fyber" throws and skips all
            // the updates below.
            mainObject.getInt("fyber");
            int points = mainObject.getInt("points");
            // The gain is the difference from the last known total. Example: tmpPoints 1200 and
            // points 1500 give diff 300, which is shown through receivesCPoints. DecimalFormat
            // groups digits by locale, so 1500 becomes "1,500" in a US locale.
            if (points != MainActivity.tmpPoints) {
                int diff = points - MainActivity.tmpPoints;
                DecimalFormat nf = new DecimalFormat();
                String recivePoints = nf.format(diff);
                    MainActivity.receivesCPoints(recivePoints);
                MainActivity.tmpPoints = points;
            } else
                MainActivity.info.hide();

            DecimalFormat nf = new DecimalFormat();
            String pointsText = nf.format(points);
            MainActivity.tvCPoints.setText(pointsText);
            int level = mainObject.getInt("level");
            MainActivity.updateProgressBar(level);
            // The "de" field switches both the event button style and the doubleEXP flag.
            if (mainObject.getString("de").equals("online")) {
                MainActivity.tvEventStatus.setBackgroundResource(R.drawable.button_round);
                MainActivity.doubleEXP = true;
            } else {
                MainActivity.tvEventStatus.setBackgroundResource(R.drawable.button_round_gray);
                MainActivity.doubleEXP = false;
            }
            int coupon = mainObject.getInt("fc");
            if (coupon == 1)
                MainActivity.trialpayCouponsManager.openPopup("Cash Yourself - EventCoupons");
            // The loading view is hidden only here, so an exception earlier leaves it showing.
            MainActivity.loading.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
