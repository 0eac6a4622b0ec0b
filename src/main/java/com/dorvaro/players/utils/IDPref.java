/*
 * Stores one identifier from UserIDMaker.create() under "USER_ID" in the private "SETTING_ID"
 * preferences. Each storeId call replaces the previous value, and getStoredId returns null until
 * the first store.
 */
package com.dorvaro.players.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class IDPref {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    public IDPref(Context context){
        sharedPreferences = context.getSharedPreferences("SETTING_ID", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    public void storeId(UserIDMaker idMaker){
        editor.putString("USER_ID", idMaker.create());
        editor.apply();
        editor.commit();
    }


    public String getStoredId(){
        return sharedPreferences.getString("USER_ID", null);
    }


}
