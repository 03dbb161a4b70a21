/*
 * Renders each chat message as one rich-text row in the portrait layout. createView inflates the
 * row layout, caches the context and converts the 8dp and 5dp paddings to pixels for the holder to
 * use. On every bind, initValue resets backgrounds and padding, then picks a name prefix and color
 * from the message's type. It also strips a wrapping span tag from plain public text. Finally it
 * wraps the prefix and body in font tags and passes the HTML to MyTextViewEx.setRichText.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.MyTextViewEx;

public class PortraitChatAdapter extends AbstractAdapter {
    public static final String TAG = "PortraitChatAdapter";
    private Context context;
    private int paddingH;
    private int paddingV;

    @Override
    protected View createView(Context context) {
        // initValue depends on the context and paddings stored here, so a row must be created
        // before it is bound.
        this.context = context;
        // Converts dp to whole pixels, with the cast truncating. For example, at density 2.0, 8dp
        // becomes 16px and 5dp becomes 10px.
        paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F,
                context.getResources().getDisplayMetrics());
        paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F,
                context.getResources().getDisplayMetrics());
        return LayoutInflater.from(context).inflate(R.layout.gl_gs_public_chat_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PublicChatViewHolder(view);
    }

    private class PublicChatViewHolder extends AbstractViewHolder {

        private MyTextViewEx tv_msg_content;

        private View ly_msg_item;


        public PublicChatViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void initView(View view) {
            tv_msg_content = (MyTextViewEx) view.findViewById(R.id.gs_tv_msg_content);
            ly_msg_item = view.findViewById(R.id.ly_msg_item);
        }

        @Override
        public void initValue(int position) {
            AbsChatMessage publicMessage = (AbsChatMessage) getItem(position);

            // An empty prefix means no colored name part is emitted below.
            String fromUser = "";// @ 来自 :
            String fromUserColor = "#ffe661";// 高亮

            String msg = null;
            String msgColor = "white";

            String msgText = publicMessage.getRich();

            // Background and padding are reset on every bind so tip or hongbao styling from an
            // earlier message does not stay on this row.
            ly_msg_item.setBackgroundColor(ly_msg_item.getResources().getColor(R.color.gl_transparent));
            tv_msg_content.setBackgroundColor(context.getResources().getColor(R.color.gl_transparent));
            tv_msg_content.setPadding(0, 0, 0, 0);
            // Tips get a padded bubble. When the tip's sender is self, the text becomes the "me"
            // string plus whatever follows its last space. For example, "A B C" becomes gl_chat_me
            // + " C".
            if (publicMessage instanceof TipMessage) {
                fromUser = "";
                tv_msg_content.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                tv_msg_content.setPadding(paddingH, paddingV, paddingH, paddingV);
                UserInfo userInfo = RTLive.getIns().getUserById(publicMessage.getSendUserId());
                UserInfo mine = RTLive.getIns().getSelf();

                if (userInfo != null && mine != null) {
                    if (mine.getId() == userInfo.getId()) {
                        if (!TextUtils.isEmpty(msgText) && msgText.contains(" ")) {
                            msgText = context.getResources().getString(R.string.gl_chat_me) + " "
                                    + msgText.substring(msgText.lastIndexOf(" ") + 1);
                        }
                    }
                }
            }
            // Splits the rich text at its last space. The part before is the title, and the rest,
            // including that space, is shown in red. For example, "Red packet 10" gives the title
            // "Red packet" and the content " 10".
            if (publicMessage instanceof HongbaoMessage) {
                String text = publicMessage.getRich();
                int index = text.lastIndexOf(" ");
                String msgTitle = publicMessage.getRich().substring(0, index);
                String msgContent = publicMessage.getRich().substring(index,
                        publicMessage.getRich().length());

                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                msgText = msgTitle + "<font color=\"" + "#f1473a" + "\">" + msgContent + "</font>";
                fromUser = "";
            } else if (publicMessage instanceof SysMessage) {
                fromUserColor = "#fe526e";
                fromUser = context.getResources().getString(R.string.gl_chat_sys);
            } else if (publicMessage instanceof PublicMessage) {
                fromUser = GenseeUtils.formatUserNameLength(publicMessage.getSendUserName());

                UserInfo userInfo = RTLive.getIns().getUserById(publicMessage.getSendUserId());
                UserInfo mine = RTLive.getIns().getSelf();
                if (userInfo != null) {
                    if (userInfo.IsHost()) {
                        fromUserColor = "#a071fc";
                    }
                    if (mine != null) {
                        if (mine.getId() == userInfo.getId()) {
                            fromUser = context.getResources().getString(R.string.gl_chat_me);
                        }
                    }
                }
            } else if (publicMessage instanceof PrivateMessage) {
                UserInfo mine = RTLive.getIns().getSelf();
                if (mine != null) {
                    UserInfo userInfo = RTLive.getIns().getUserById(publicMessage.getSendUserId());
                    if (userInfo != null && userInfo.getId() == mine.getId()) {                                // mine send
                        fromUser = context.getResources().getString(R.string.gl_chat_me) + " ";
                        fromUser += context.getResources().getString(R.string.gl_chat_to) + " ";
                        fromUser += GenseeUtils.formatUserNameLength(((PrivateMessage) publicMessage).getReceiveName()) + " ";
                        fromUser += context.getResources().getString(R.string.gl_chat_say) + " ";

                    } else {
                        fromUser = GenseeUtils.formatUserNameLength(publicMessage.getSendUserName()) + " ";
                        fromUser += context.getResources().getString(R.string.gl_chat_to) + " ";
                        fromUser += context.getResources().getString(R.string.gl_chat_me) + " ";
                        fromUser += context.getResources().getString(R.string.gl_chat_say) + " ";
                    }
                } else {
                    GenseeLog.d(TAG, "privatemsg error = " + publicMessage);
                }

            } else {
                GenseeLog.d(TAG, "privatemsg error = " + publicMessage);
            }

            // Only a PublicMessage whose rich text equals its plain text and is wrapped exactly in
            // <span>...</span> (either case) has the 6-character opening tag and 7-character
            // closing tag cut. For example, "<span>hi</span>" becomes "hi".
            if (publicMessage instanceof PublicMessage && msgText.equals(publicMessage.getText())
                    && ((msgText.startsWith("<span>") && msgText.endsWith("</span>"))
                    || (msgText.startsWith("<SPAN>") && msgText.endsWith("</SPAN>")))) {
                msg = msgText.substring(6, msgText.length() - 7);
            } else {
                msg = msgText;
            }

            String colorText = "";
            if (!TextUtils.isEmpty(fromUser)) {
                // The sender prefix is HTML-escaped, but the body is inserted unchanged so its own
                // markup still renders.
                colorText = "<font color=\"" + fromUserColor + "\">" + TextUtils.htmlEncode(fromUser) + " </font>";

            }
            colorText += "<font color=\"" + msgColor + "\">" + msg + "</font>";
            tv_msg_content.setRichText(colorText);
        }

    }

}
