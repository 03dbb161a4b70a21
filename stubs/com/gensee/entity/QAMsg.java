/*
 * Stand-in for the Gensee SDK (not served by any registry): one question, with an answer, of a
 * recording's Q&A history.
 */
package com.gensee.entity;

import com.gensee.entity.qa.RtQaMsg;

public class QAMsg extends RtQaMsg {
}
