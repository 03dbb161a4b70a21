/*
 * Stand-in for the Gensee SDK (not served by any registry): the room settings store; the local room
 * writes each setting here before it announces it.
 */
package com.gensee.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

public class RTSharedPref {
    private static final RTSharedPref ins = new RTSharedPref();
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
    private SharedPreferences pref;

    public static RTSharedPref getIns() {
        return ins;
    }

    public static void initPref(Application application) {
        ins.pref = application.getSharedPreferences("gensee_rt_pref", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        Object v = values.get(key);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        return pref == null ? defValue : pref.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        Object v = values.get(key);
        if (v instanceof String) {
            return (String) v;
        }
        return pref == null ? defValue : pref.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
        if (pref != null) {
            pref.edit().putInt(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        if (pref != null) {
            pref.edit().putString(key, value).apply();
        }
    }

    public void clear() {
        values.clear();
        if (pref != null) {
            pref.edit().clear().apply();
        }
    }
}
