/*
 * Holds one redeem option: its dollar amount, description, icon, name and score, with a full
 * constructor and getters.
 */
package com.velbedor.cashyourself;

public class RedeemMethod {

    public int cash, score;
    public String desc, icon, name;

    /**
     * The no-argument constructor leaves every field at 0 or null until it is set.
     */
    public RedeemMethod() {

    }

    public RedeemMethod(int cash, String desc, String icon, String name, int score) {
        this.cash = cash;
        this.desc = desc;
        this.icon = icon;
        this.name = name;
        this.score = score;
    }

    public int getCash() {
        return cash;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

}
