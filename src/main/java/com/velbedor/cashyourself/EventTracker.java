/*
 * Sends analytics events to both Answers and Branch in three forms: plain named events, named
 * events with one attribute, and coin purchases turned into dollar revenue. Each method catches
 * any exception and only prints it, so a tracking exception does not reach the caller. An
 * exception in the Answers call skips the Branch call.
 */
package com.velbedor.cashyourself;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;

import io.branch.referral.Branch;
import io.branch.referral.util.CommerceEvent;
import io.branch.referral.util.CurrencyType;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONObject;

public class EventTracker {

    public void track(String event) {
        try {
            Answers.getInstance().logCustom(new CustomEvent(event));
            Branch.getInstance().userCompletedAction(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void track(float coins) {
        // Coins convert to US dollars at 300 coins per dollar. For example, 600 coins give a price
        // of 2.0 and 150 coins give 0.5.
        float price = coins / 300;
        try {
            Answers.getInstance().logPurchase(new PurchaseEvent()
                            .putItemPrice(BigDecimal.valueOf(price))
                            .putCurrency(Currency.getInstance("USD"))
                            .putSuccess(true)
            );
            CommerceEvent commerceEvent = new CommerceEvent();
            commerceEvent.setRevenue((double) price);
            commerceEvent.setCurrencyType(CurrencyType.USD);
            Branch.getInstance().sendCommerceEvent(commerceEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Only parameters[0] (the key) and parameters[1] (the value) are used. A shorter array throws
     * inside the try, so neither event is sent.
     */
    public void track(String event, String[] parameters) {
        try {
            Answers.getInstance()
                    .logCustom(new CustomEvent(event).putCustomAttribute(parameters[0], parameters[1]));
            JSONObject metadata = new JSONObject();
            metadata.put(parameters[0], parameters[1]);
            Branch.getInstance().userCompletedAction(event, metadata);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
