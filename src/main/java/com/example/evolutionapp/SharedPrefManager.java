/*
 * Wraps the private "spTelemarketingApp" preferences. Saves go through apply(), which commits in
 * memory at once and writes to disk in the background. Both getters return an empty string, not
 * null, when the session key is absent.
 */
package com.example.evolutionapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session kept in the "spTelemarketingApp" preferences file, which LoginService clears on a
 * forced logout.
 */
public class SharedPrefManager {

    private final SharedPreferences sp;

    public SharedPrefManager(Context context) {
        sp = context.getSharedPreferences("spTelemarketingApp", Context.MODE_PRIVATE);
    }

    public void saveSPString(String keySP, String value) {
        sp.edit().putString(keySP, value).apply();
    }

    public void saveSPBoolean(String keySP, boolean value) {
        sp.edit().putBoolean(keySP, value).apply();
    }

    public String getSpUserAdvance() {
        return sp.getString("spUserAdvance", "");
    }

    public String getSpDeviceId() {
        return sp.getString("spDeviceID", "");
    }

    public void clearSharedPreferences() {
        sp.edit().clear().apply();
    }
}
