/*
 * Per-user praise entry holding a name, a received count and a user id, kept in PraiseImpl's map.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCount;

public class PraiseCount extends MedalPraiseCount {
    public PraiseCount(String name, int count, long userid) {
        super(name, count, userid);
    }
}
