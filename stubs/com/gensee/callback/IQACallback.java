/*
 * Stand-in for the Gensee SDK (not served by any registry): the Q&A events of a room (question type
 * 0 new, 1 answered, 2 published, 3 removed).
 */
package com.gensee.callback;

import com.gensee.qa.QaQuestion;

public interface IQACallback {
    void onQaJoinConfirm(int result);

    void onQaSettingUpdate(boolean autoDispatch, boolean autoPublish, boolean enable);

    void onQaQuestion(QaQuestion question, int type);
}
