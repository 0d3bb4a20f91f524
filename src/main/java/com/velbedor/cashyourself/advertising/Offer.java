/*
 * Holder for one offer as shown to the user: title, short and long action texts, an integer value,
 * icon and click URLs, an id, and its offer type ids. The fields have getters and no setters.
 */
package com.velbedor.cashyourself.advertising;

import java.util.ArrayList;

public class Offer {

    private String title;
    private String shortAction;
    private String action;
    private int value;

    private String iconUrl;
    private String clickUrl;

    private String offerId;

    private ArrayList<Integer> types;

    /**
     * The list is stored as passed in; FyberOffer hands over the types list it built for this
     * offer.
     */
    public Offer(String title, String shortAction, String action, int value, String iconUrl, String clickUrl, String offerId, ArrayList<Integer> offerTypeIds) {
        this.title = title;
        this.shortAction = shortAction;
        this.action = action;
        this.value = value;
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
        this.offerId = offerId;
        this.types = offerTypeIds;
    }

    /**
     * This constructor leaves iconUrl, clickUrl and types null, so callers of those getters must
     * handle null.
     */
    public Offer(String title, String shortAction, String action, int value, String offerId) {
        this.title = title;
        this.shortAction = shortAction;
        this.action = action;
        this.value = value;
        this.offerId = offerId;
    }

    public String getTitle() {
        return title;
    }

    public String getShortAction() {
        return shortAction;
    }

    public String getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getOfferId() {
        return offerId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this offer.
     */
    public ArrayList<Integer> getTypes() {
        return types;
    }
}
