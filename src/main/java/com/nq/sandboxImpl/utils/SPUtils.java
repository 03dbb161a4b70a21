/*
 * Keeps one process-wide SharedPreferences file, named from the package name plus SP_NAME, that
 * init opens. Until init runs, the getters return "" or false and the save methods do nothing.
 */
package com.nq.sandboxImpl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences util
 */
public class SPUtils {
    private String SP_NAME = "sandbox_sp";

    private static SPUtils mInstance;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private SPUtils() {
    }

    /**
     * Lazily creates the single instance, taking the lock only while it is still null.
     */
    public static SPUtils getInstance() {
        if (mInstance == null) {
            synchronized (SPUtils.class) {
                if (mInstance == null) {
                    mInstance = new SPUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param context For the application context to be passed in, please do not pass in the Activity context
     */
    public synchronized void init(Context context){
        this.mContext = context;
        // For package "com.example.app" the file is "com.example.appsandbox_sp"; calling init
        // again replaces both the preferences and the shared editor.
        mSharedPreferences = mContext.getSharedPreferences(this.mContext.getPackageName() + SP_NAME, Context.MODE_MULTI_PROCESS);
        mEditor = mSharedPreferences.edit();
    }


    public void saveStr(String key, String value){
        if(mEditor!=null){
            mEditor.putString(key, value);
            // commit writes synchronously on the calling thread, so the value is stored before
            // this method returns.
            mEditor.commit();
        }
    }

    public String getStr(String key){
        if(mSharedPreferences==null){
            return "";
        }
        return mSharedPreferences.getString(key, "");
    }

    public void saveB(String key, boolean b){
        if(mEditor!=null){
            mEditor.putBoolean(key,b);
            mEditor.commit();
        }
    }

    public boolean getB(String key){
        if(mSharedPreferences==null){
            return false;
        }
        return mSharedPreferences.getBoolean(key,false);
    }

}
