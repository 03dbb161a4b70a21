/*
 * Shows two tip bars at the top of the screen: a scrolling system message and a question-reply
 * status line. Chat and Q&A callbacks land here, and each handler defers its view changes with
 * post. initComp must run first, since every handler uses the bound views. A broadcast shows the
 * system bar, restarts its scrolling text and slides it in; the scrolling view's scrollClose
 * callback hides it again. A reply start shows the Q&A bar, and a reply stop closes and hides it.
 */
package com.gensee.glivesdk.holder.topmessage;

import android.app.Activity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.view.AutoScrollTextView;
import com.gensee.glivesdk.view.QaScrollTextView;

public class TopMsgTipHolder extends BaseHolder implements ChatImpl.OnChatTopMsgTipListener,
        AutoScrollTextView.OnAutoScrollTextViewListener, QaImpl.OnQaTopMsgTipListener {

    protected LinearLayout lySysMsg, lyQaMsg;
    protected AutoScrollTextView tvSysMsg;
    protected QaScrollTextView tvQaMsg;

    public TopMsgTipHolder(View view, Object data) {
        super(view, data);

    }

    @Override
    public void onPrivateMsg(String message) {
    }

    @Override
    public void onBraodcastMsg(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (lySysMsg.getVisibility() != View.VISIBLE) {
                    lySysMsg.setVisibility(View.VISIBLE);
                }
                // The cast needs the holder's context to be an Activity, or it throws
                // ClassCastException; the window manager is passed to the scroller.
                tvSysMsg.initScrollTextView(((Activity) getContext()).getWindowManager(), (message),
                        getContext().getResources().getColor(R.color.gl_msg_content));

                enter(lySysMsg);
            }
        });

    }

    // Slides the view in from above its own height.
    private void enter(View v) {
        // Before layout the height is 0, so the slide covers no distance. With a height of 40 px
        // the bar starts 40 px up and reaches 0 over 1000 ms.
        int height = v.getHeight();
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f,
                -height, 0.0f);
        anim.setDuration(1000);
        v.setAnimation(anim);
        anim.startNow();
    }

    @Override
    public void onQaReplying(final String key) {
        post(new Runnable() {
            @Override
            public void run() {
                if (lyQaMsg.getVisibility() != View.VISIBLE) {
                    lyQaMsg.setVisibility(View.VISIBLE);
                }
                // The key appears in double quotes before the replying text, so the key abc is
                // shown as "abc" followed by that string.
                tvQaMsg.initScrollTextView(((Activity) getContext()).getWindowManager(),
                        "\"" + key + "\"" + getString(R.string.gl_qa_replying),
                        getContext().getResources().getColor(R.color.gl_msg_content));
            }
        });

    }

    @Override
    public void onQaReplyStop() {
        post(new Runnable() {
            @Override
            public void run() {
                // The check lets repeated stop calls do nothing once the bar is hidden.
                if (lyQaMsg.getVisibility() != View.GONE) {
                    tvQaMsg.close();
                    lyQaMsg.setVisibility(View.GONE);

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void scrollClose() {
        // The system text view calls this, since initComp registered the holder as its listener.
        // It runs directly, without post.
        lySysMsg.setVisibility(View.GONE);

    }

    @Override
    protected void initComp(Object param) {
        lySysMsg = (LinearLayout) findViewById(R.id.sys_msg_tip_ly);
        tvSysMsg = (AutoScrollTextView) findViewById(R.id.sys_msg_content_tv);
        tvSysMsg.setOnAutoScrollTextViewListener(this);
        // Sets up the scroller with empty text, so it is configured before the first broadcast
        // arrives.
        tvSysMsg.initScrollTextView(((Activity) getContext()).getWindowManager(), (""),
                getContext().getResources().getColor(R.color.gl_msg_content));

        lyQaMsg = (LinearLayout) findViewById(R.id.qa_msg_tip_ly);
        tvQaMsg = (QaScrollTextView) findViewById(R.id.qa_msg_content_tv);
    }

    @Override
    protected void initData(Object param) {
    }

}
