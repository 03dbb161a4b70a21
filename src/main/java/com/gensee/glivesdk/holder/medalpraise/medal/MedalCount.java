/*
 * Medal subtype of the shared name, count and user id record, so medal counts can be told apart
 * from praise counts by type.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCount;

public class MedalCount extends MedalPraiseCount {

    public MedalCount(String name, int count, long userId) {
        super(name, count, userId);
    }
}
