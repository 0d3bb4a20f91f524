/*
 * Holds the app-wide, mutable list of redeem methods that the redeem grid shows.
 */
package com.velbedor.cashyourself;

import java.util.ArrayList;
import java.util.List;

public class RedeemMethodManager {

    public static List<RedeemMethod> redeemMethods = new ArrayList<>();

}
