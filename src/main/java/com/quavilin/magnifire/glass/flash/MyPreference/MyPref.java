/*
 * Wraps one private SharedPreferences file with overloaded setPref/getPref pairs for string sets,
 * ints, strings and booleans; each getter returns the supplied default when the key is missing.
 * Each setter commits synchronously. Building an instance reassigns the static pref, so every
 * instance reads through the most recently created handle.
 */
package com.quavilin.magnifire.glass.flash.MyPreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class MyPref {
    private static final String PREF_NAME = "Magnifier_Glass";
    public static SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context mContext;

   /**
    * CAPTURE_SOUND and Inbackground hold the same key string, so they read and write one shared
    * stored value.
    */
   public static  final String CAPTURE_SOUND = "Inbackground";
   public static  final String FOCUS_SOUND = "FOCUS_SOUND";
   public static  final String Timer_beap = "Timer_beap";
    public static  final String  AUTOSLEEP="autosleep";
 public static  final String  Inbackground="Inbackground";
 public static  final String  timers="timer";
    public MyPref(Context mContext) {
        this.mContext =  mContext;
        pref = this.mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is created per instance and reused by every setter.
        editor = pref.edit();
    }


    public void setPref(String key, Set<String> set) {
        editor.putStringSet(key, set);
        editor.commit();
    }

    public Set<String> getPref(String key, Set<String> set) {
        return pref.getStringSet(key, set);
    }


    public void setPref(String key, int in) {
        editor.putInt(key, in);
        editor.commit();
    }

    /**
     * The int result is boxed into an Integer.
     */
    public Integer getPref(String key, int in) {
        return pref.getInt(key, in);
    }


    public void setPref(String key, String in) {
        editor.putString(key, in);
        editor.commit();
    }

    public String getPref(String key, String in) {
        return pref.getString(key, in);
    }


    public void setPref(String key, boolean in) {
        editor.putBoolean(key, in);
        editor.commit();
    }

    public boolean getPref(String key, boolean in) {
        return pref.getBoolean(key, in);
    }

    /**
     * Removes every key in this preference file, not just the ones named here.
     */
    public void clearPref() {
        editor.clear();
        editor.commit();
    }


}
