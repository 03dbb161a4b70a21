/*
 * Renders chat messages for the pure-video overlay, one text line per item with a colored name
 * followed by white content. createView stores the Context in a field that initValue reads for
 * string resources, so a row has to be created before it is bound. initValue first derives three
 * strings from the message type and the sender's identity via RTLive: name, nameSpan as a content
 * override, and a color hex. It then either builds spans directly for unformatted public and
 * private text or wraps everything in font tags for the rich-text setter.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

  public class PureVideoChatAdapter extends AbstractAdapter {
      /**
       * Set only in createView; initValue dereferences it when resolving the "me", "to" and "say"
       * strings.
       */
      private Context context;
      @Override
  	protected View createView(Context context) {
        this.context = context ;
        return LayoutInflater.from(context).inflate(R.layout.gl_pure_video_chat_item, null);
  	}

  	@Override
  	protected AbstractViewHolder createViewHolder(View view) {
  		return new PureVideoChatViewHolder(view);
  	}

      private class PureVideoChatViewHolder extends AbstractViewHolder {
          private View ly_msg_item;
          private MyTextViewEx tv_msg_content;

          public PureVideoChatViewHolder(View itemView) {
    			super(itemView);
    		}

    		@Override
    		public void initView(View view) {
    		    ly_msg_item = view.findViewById(R.id.ly_msg_item);
    			tv_msg_content = (MyTextViewEx) view.findViewById(R.id.tv_msg_content);
    		}

    		@Override
    		public void initValue(int position) {
    			AbsChatMessage chatMessage = (AbsChatMessage) getItem(position);
                   // name is the colored prefix, nameSpan replaces the rich text when non-empty,
                   // and color is the hex code used for the name; an empty string means the value
                   // is not used.
                   String name = "";
                   String nameSpan = "";
                   String color = "";
               // Tip messages get no colored name; when the sender is the current user and the
               // rich text has a space, the name before the last space becomes "me" and the tip word
               // is kept.
               if (chatMessage instanceof TipMessage) {
                    name = "";
                    ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
       				UserInfo sendUserInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
       				UserInfo userInfo = RTLive.getIns().getSelf();
       				nameSpan = chatMessage.getRich();
       				// For example, rich text "user rose" sent by the current user becomes "me
       				// rose", where "me" is the localized string.
       				if (sendUserInfo != null && userInfo != null && userInfo.getId() == sendUserInfo.getId() && !TextUtils.isEmpty(nameSpan) && nameSpan.contains(" ")) {
                       //将自己用户名换成我
                       nameSpan = context.getResources().getString(R.string.gl_chat_me) + " " + nameSpan.substring(nameSpan.lastIndexOf(" ") + 1);
       				}
   			    }

    			// The text before the last space stays as is and the rest, including that space,
    			// is wrapped in a red font tag, so "user sent 5" gives "user sent<font color=...>
    			// 5</font>".
    			if (chatMessage instanceof HongbaoMessage) {
                    String text = chatMessage.getRich();
                    int tips = text.lastIndexOf(" ");
                    String rich = text.substring(0,tips);
                    String right =  text.substring(tips,text.length());
                    ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                    nameSpan = rich+"<font color=\"#f1473a\">"+right+"</font>";
                    name = "";
    			} else if (chatMessage instanceof SysMessage) {  //系统消息
                    // System rows get a different background and no name, so the line shows the
                    // rich text alone.
                    ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_red);
                    name = "";
                } else if (chatMessage instanceof PublicMessage) {   //一对多
                    // The current user's name is shown as "me" in orange; everyone else, including
                    // senders not found by id, is blue.
                    name = GenseeUtils.filterNickName(chatMessage.getSendUserName());
                    ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                    UserInfo userInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
                    UserInfo self = RTLive.getIns().getSelf();
                    if (userInfo != null) {
                        userInfo.IsHost();
                        boolean isMe = self != null && self.getId() == userInfo.getId();
                       if (isMe) {
                             name = context.getResources().getString(R.string.gl_chat_me);
                             color = "#ff9508";
                            } else {
                             color = "#229ff7";
                            }
                        } else {
                            color = "#229ff7";
                        }
    			} else if (chatMessage instanceof PrivateMessage) {  //私聊
                     UserInfo userInfo = RTLive.getIns().getSelf();
                     ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                    // name is a whole "me to <receiver> say" or "<sender> to me say" phrase;
                    // without a current user it stays empty and only a debug log is written.
                    if (userInfo != null) {
                        UserInfo sendUserInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
                        if (sendUserInfo!=null && sendUserInfo.getId() == userInfo.getId()) {
                            name = context.getResources().getString(R.string.gl_chat_me) + " "
                                   + context.getResources().getString(R.string.gl_chat_to) + " "
                                   + GenseeUtils.filterNickName(((PrivateMessage) chatMessage).getReceiveName()) + " "
                                    + context.getResources().getString(R.string.gl_chat_say) + " ";
                            } else {
                             name = GenseeUtils.filterNickName(chatMessage.getSendUserName()) + " "
                                + context.getResources().getString(R.string.gl_chat_to) + " "
                                  + context.getResources().getString(R.string.gl_chat_me) + " "
                              	  + context.getResources().getString(R.string.gl_chat_say) + " ";
                            }
                      color = "#229ff7";
                    } else {
                        GenseeLog.d("PureVideoChatAdapter", "privatemsg error = " + chatMessage);
                    }
                }
			String contentMsg;
            if(!(TextUtils.isEmpty(nameSpan))){
				contentMsg = nameSpan;
			}else{
				contentMsg = chatMessage.getRich();
			}
            // The span path runs only for public or private messages whose chosen content equals
            // the plain text; everything else goes through HTML.
            if((chatMessage instanceof PrivateMessage ||chatMessage instanceof PublicMessage ) && contentMsg.equals(chatMessage.getText())){
				String strNoHtml;
				if((contentMsg.startsWith("<span>") && contentMsg.endsWith("</span>")) || (contentMsg.startsWith("<SPAN>") && contentMsg.endsWith("</SPAN>"))){
					// Strips one outer span tag, 6 characters for "<span>" and 7 for "</span>", so
					// "<span>hi</span>" becomes "hi"; tags in mixed case are left in place.
					strNoHtml = contentMsg.substring(6,contentMsg.length() - 7);
				}else{
					strNoHtml =contentMsg;
				}
				// Name and content are joined by a space; with an empty name the line starts with
				// that space.
				String finalMsg = name + " "+strNoHtml;
				SpannableStringBuilder style = new SpannableStringBuilder(finalMsg);
				if(!TextUtils.isEmpty(name)){
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(color));
					style.setSpan(redSpan, 0, name.length(), 0);
				}
				ForegroundColorSpan whiteSpan = new ForegroundColorSpan(tv_msg_content.getResources().getColor(R.color.gl_white));
				// The white span starts right after the name, so it also covers the separator
				// space; with no name it covers the whole line.
				style.setSpan(whiteSpan, name.length(), finalMsg.length(), 0);
				tv_msg_content.setText(style);
			}else{
				String all ;
				if(!TextUtils.isEmpty(name)){
					// In the HTML path the name keeps its trailing space inside its font tag, and
					// the content is always white.
					all = "<font color=\""+color+"\">" + name + " </font>"+ "<font color=\"white\">"+contentMsg+"</font>";
				}else{
					all = "<font color=\"white\">"+contentMsg+"</font>";
				}
				tv_msg_content.setRichText(all);
			}
 		}
    }
}
