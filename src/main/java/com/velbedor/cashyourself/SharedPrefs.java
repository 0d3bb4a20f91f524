/*
 * Static helpers that read and write typed values in one private SharedPreferences file, keyed by
 * the location string. Each getter returns its type's default (null, false, 0, 0.0f) or the
 * caller's fallback when the activity is null or the key is absent. Each setter does nothing when
 * given a null activity or context, and writes with apply(). No state is kept between calls except
 * the preferences file itself.
 */
package com.velbedor.cashyourself;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;

import static android.content.Context.MODE_PRIVATE;

public class SharedPrefs {

    /**
     * All methods share this file name, so keys from every caller live in one namespace, and
     * renaming it would leave previously stored values unreachable.
     */
    private static final String PREFNAME = "CASH_YOURSELF";

    public static String getString(Activity act, String location) {
        String s = null;
        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            s = pref.getString(location, null);
        }
        return s;
    }

    /**
     * Unlike the two-argument overload, this returns the caller's normal value both when act is
     * null and when the key is missing.
     */
    public static String getString(Activity act, String location, String normal) {
        String s = normal;
        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            s = pref.getString(location, normal);
        }
        return s;
    }

    /**
     * A call that passes an Activity resolves to the Activity overload below, because that
     * overload is more specific; only non-Activity contexts land here, and this version shows no
     * message.
     */
    public static void setString(Context cxt, String location, String value) {
        if (cxt != null) {
            SharedPreferences pref = cxt.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(location, value);
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a read made right after sees the new value.
            editor.apply();
        }
    }

    public static void setString(Activity act, String location, String value) {
        if (act != null) {
            // location must not be null here because equals is called on it; for the background
            // key a snackbar confirms the change before the value is written.
            if (location.equals("CUSTOMIZE_BACKGROUND"))
                BetterToast.show(act, act.findViewById(android.R.id.content), "Successful changed the lock screen background.", Snackbar.LENGTH_LONG, true);
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(location, value);
            editor.apply();
        }
    }

    public static boolean getBoolean(Activity act, String location) {
        boolean b = false;
        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            b = pref.getBoolean(location, false);
        }
        return b;
    }

    public static void setBoolean(Activity act, String location, boolean value) {
        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(location, value);
            editor.apply();
        }
    }

    public static int getInt(Activity act, String location) {
        int i = 0;

        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            i = pref.getInt(location, 0);

        }
        return i;
    }

    public static void setInt(Activity act, String location, int value) {
        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(location, value);
            editor.apply();
        }
    }

    public static float getFloat(Activity act, String location) {
        float f = 0.0f;
        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            f = pref.getFloat(location, 0.0f);

        }

        return f;
    }

    public static void setFloat(Activity act, String location, float value) {
        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat(location, value);
            editor.apply();
        }
    }

    public static long getLong(Activity act, String location) {
        long l = 0;
        if (act != null) {
            // getLong on a key stored with putInt throws ClassCastException, and the catch then
            // rereads the value as an int and widens it. If the key holds some other type, that
            // second read throws as well and the exception leaves this method.
            try {
                SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
                l = pref.getLong(location, 0);
            } catch (Exception e) {
                // value may have been stored as an int
                SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
                l = pref.getInt(location, 0);
            }

        }
        return l;
    }

    public static void setLong(Activity act, String location, long value) {
        if (act != null) {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(location, value);
            editor.apply();
        }
    }

}
