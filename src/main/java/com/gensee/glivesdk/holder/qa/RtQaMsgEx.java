/*
 * An RtQaMsg that also carries a public list of answer messages.
 */
package com.gensee.glivesdk.holder.qa;

import com.gensee.entity.qa.RtQaMsg;

import java.util.List;

public class RtQaMsgEx extends RtQaMsg {
    public List<RtQaMsg> answerList;
}
