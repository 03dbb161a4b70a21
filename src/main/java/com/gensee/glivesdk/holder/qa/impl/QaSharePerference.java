/*
 * Process-wide store for Q&A id pairs, backed by a private SharedPreferences file. initPref must
 * run before getIns, which returns null until then; the first Context passed is the one used, and
 * later calls change nothing. Each question id maps to two strings under suffixed keys, written
 * with commit so the return value tells whether the write succeeded.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Q&A存储工具
 */
public class QaSharePerference {
    private static final String PREF_NAME = "qa_gensee_web_cast";

    private SharedPreferences preferences;
    private static QaSharePerference qaSharePreferences = null;

    private QaSharePerference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void initPref(Context context) {
        // Locking on the class makes concurrent first calls create only one instance.
        synchronized (QaSharePerference.class) {
            if (qaSharePreferences == null) {
                qaSharePreferences = new QaSharePerference(context);
            }
        }
    }

    public static QaSharePerference getIns() {
        return qaSharePreferences;
    }

    public synchronized boolean putAnswerId(String questionId, String answerId) {
        if (preferences == null) {
            return false;
        }
        // The key is the question id plus "_answerid"; commit writes synchronously and returns
        // false if the write fails.
        return preferences.edit().putString(questionId + "_answerid", answerId).commit();
    }

    public synchronized String getAnswerId(String questionId) {
        if (preferences == null) {
            return "";
        }
        // An unknown question id yields the empty-string default.
        return preferences.getString(questionId + "_answerid", "");
    }

    public synchronized boolean putQuestionId(String questionId, String qaId) {
        if (preferences == null) {
            return false;
        }
        return preferences.edit().putString(questionId + "_questionid", qaId).commit();
    }

    public synchronized String getQuestionId(String questionId) {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(questionId + "_questionid", "");
    }

    public synchronized void clear() {
        if (preferences == null) {
            return;
        }
        // Removes every key in this preferences file, including both the answer-id and question-id
        // entries.
        preferences.edit().clear().commit();
    }
}
