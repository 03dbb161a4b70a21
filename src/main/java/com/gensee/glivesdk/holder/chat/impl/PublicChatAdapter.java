/*
 * Renders the public chat list. createView inflates one row layout per item, createViewHolder
 * wraps it in the inner holder, initView caches the row's child views, and initValue rebinds them
 * for each position. The row holds three alternative sub-layouts: normal text, a red-packet line,
 * and a tip/medal/praise banner. initValue hides all three and then shows the one matching the
 * message's runtime type. RTLive's user lookup and its current self user decide whether a name
 * becomes the localized "me" string and which icon and color the title gets.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.MyTextViewEx;

public class PublicChatAdapter extends AbstractAdapter {

	@Override
	protected View createView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.gl_public_chat_item, null);
	}

	@Override
	protected AbstractViewHolder createViewHolder(View view) {
		return new PublicChatViewHolder(view);
	}

	/**
	 * Holds the cached child views of one reused row; initValue dereferences these fields without
	 * checks, so initView has to have filled them first.
	 */
	public class PublicChatViewHolder extends AbstractViewHolder {

		protected ImageView ivTitle;
		protected TextView tvTitle, tvTime;
		protected MyTextViewEx tvContent;
		protected ImageView ivBottomLine;
		protected ImageView viewHBLine;
		protected View normalItemLy;

		protected View hongbaoItemLy;
		protected TextView tvHbMsg;
		private View tipItemLy;
		private View tipsly;
		private TextView tvTipNameMsg;
		private TextView tvTipTipsMsg;
		private ImageView viewTIPLine;
		private View topIv;
		private ImageView ivTipBg;

		public PublicChatViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initView(View view) {
			ivTitle = (ImageView) view.findViewById(R.id.item_tip_iv);
			tvTitle = (TextView) view.findViewById(R.id.title_tv);
			tvTime = (TextView) view.findViewById(R.id.time_tv);
			tvContent = (MyTextViewEx) view.findViewById(R.id.content_tv);
			ivBottomLine = (ImageView) view.findViewById(R.id.bottom_line_iv);
			viewHBLine = (ImageView) view.findViewById(R.id.item_hb_line);
			normalItemLy = view.findViewById(R.id.public_chat_item_normal);

			hongbaoItemLy = view.findViewById(R.id.public_chat_item_hongbao);
			tvHbMsg = (TextView) view.findViewById(R.id.hb_msg_tv);

			tipItemLy = view.findViewById(R.id.public_chat_item_tip);
			tipsly = view.findViewById(R.id.hb_msg_ly_tip);
			tvTipNameMsg = (TextView) view.findViewById(R.id.hb_msg_name_tv_tip);
			tvTipTipsMsg = (TextView) view.findViewById(R.id.hb_msg_tips_tv_tip);
			viewTIPLine = (ImageView) view.findViewById(R.id.item_hb_line_tip);
			topIv = view.findViewById(R.id.top_iv);
			ivTipBg = (ImageView)view.findViewById(R.id.item_tip_hb_iv_tip);
		}

		@Override
		public void initValue(int position) {
			// The Context is the activity of the title view and serves every resource lookup
			// below.
			Context context = GenseeUtils.getActivityFromView(tvTitle);

			AbsChatMessage chatMessage = (AbsChatMessage) getItem(position);
			// Divider colors are resolved by resource name through ResManager on each bind, not by
			// fixed ids.
			topIv.setBackgroundResource(ResManager.getColorId("gl_public_chat_item_line"));
			ivBottomLine.setBackgroundResource(ResManager.getColorId("gl_public_chat_item_line"));
			tvTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
			tvTitle.setText(chatMessage.getSendUserName());
			tvContent.setChatContent(chatMessage.getText(), chatMessage.getRich());
			// The separator under the last row is hidden; with 5 messages only position 4 loses
			// it.
			ivBottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

			tvTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
			// Seconds are split into hour, minute and second, with 8 added to the hour modulo 24;
			// for 3,723,000 ms, miss is 3723, the hour is (1 + 8) % 24 = 9, the minute is 123 / 60
			// = 2 and the second is 123 % 60 = 3, giving "09:02:03".
			long miss = chatMessage.getTime() / 1000;
			tvTime.setText(String.format("%02d", ((miss / 3600) % 24 + 8) % 24) + ":"
					+ String.format("%02d", (miss % 3600) / 60) + ":" + String.format("%02d", (miss % 3600) % 60));
			// Rows are recycled, so all three sub-layouts are hidden first; a message of none of
			// the handled types leaves nothing visible in the row.
			normalItemLy.setVisibility(View.GONE);
			hongbaoItemLy.setVisibility(View.GONE);
			tipItemLy.setVisibility(View.GONE);
			if (chatMessage instanceof HongbaoMessage) {
				hongbaoItemLy.setVisibility(View.VISIBLE);
				String text = chatMessage.getRich();
				// Only the last word of the rich text turns red: for "user sent 5" pos1 is 9 and
				// the span covers "5"; with no space pos1 is -1 and the whole text turns red.
				int pos1 = text.lastIndexOf(" ");
				SpannableStringBuilder builder = new SpannableStringBuilder(text);

				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f05252"));
				builder.setSpan(redSpan, pos1 + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvHbMsg.setText(builder);
				viewHBLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			} else if (chatMessage instanceof TipMessage || chatMessage instanceof MedalMessage || chatMessage instanceof PraiseMessage) {  //打赏消息
				// The tip word and icon set here are TipMessage defaults; the medal and praise
				// branches below overwrite them.
				tipItemLy.setVisibility(View.VISIBLE);
				tvTipTipsMsg.setText(R.string.gl_gs_tip_tiped);  //赠送
				ivTipBg.setBackgroundResource(R.drawable.ic_chat_tip_msg);
				UserInfo sendUserInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
				UserInfo userInfo = RTLive.getIns().getSelf();
				String context1 = chatMessage.getRich();

				// When the sender's id equals the current user's id, the name text becomes "me"
				// plus a space and the rich text is dropped.
				if (sendUserInfo != null && userInfo != null && userInfo.getId() == sendUserInfo.getId()) {
					context1 = context.getResources().getString(R.string.gl_chat_me) + " ";
				}
				tvTipNameMsg.setText(GenseeUtils.filterNickName(context1));

				if (chatMessage instanceof MedalMessage) {
					tvTipTipsMsg.setText(R.string.gl_medal_receiver_msg);  //收到勋章
					ivTipBg.setBackgroundResource(R.drawable.medal_chat_tip);
					tvTipNameMsg.setText(GenseeUtils.filterMedalPraiseNickName(context1));
				}else if(chatMessage instanceof PraiseMessage){
					// Praise rows show the raw rich text, with no nickname filtering or "me"
					// substitution, and clear the tip word.
					tvTipNameMsg.setText(chatMessage.getRich());
					tvTipTipsMsg.setText("");
					ivTipBg.setBackgroundResource(R.drawable.praise_chat_tip);
				}

				// Divider and banner backgrounds are reapplied on every bind from name-based
				// resource ids, so a reused row picks up the current resources.
				tipItemLy.findViewById(R.id.top_iv_ref_tip).setBackgroundDrawable(context.getResources().getDrawable(ResManager.getColorId("gl_public_chat_item_line")));
				tipItemLy.findViewById(R.id.item_hb_line_tip).setBackgroundDrawable(context.getResources().getDrawable(ResManager.getColorId("gl_public_chat_item_line")));
				tvTipNameMsg.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_tip_text")));
				tvTipTipsMsg.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_tip_text")));
				tipsly.setBackgroundDrawable(context.getResources().getDrawable(ResManager.getDrawableId("gl_shape_tip_msg_bg")));
				viewTIPLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			}  else if (chatMessage instanceof SysMessage) {
				normalItemLy.setVisibility(View.VISIBLE);
				// System rows replace the sender name set earlier with the localized system label
				// and use one color for both title and content.
				tvTitle.setText(R.string.gl_chat_sys);
				tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_sys_content")));
				ivTitle.setBackgroundResource(R.drawable.chat_sys_iv);
				tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_sys_content")));
			} else if (chatMessage instanceof PublicMessage) {
				normalItemLy.setVisibility(View.VISIBLE);
				tvTitle.setText(GenseeUtils.filterNickName(chatMessage.getSendUserName()));
				tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_default_content")));
				// Title styling depends on two flags, whether the sender is host and whether the
				// sender's id equals the current user's; a host who is also the current user gets
				// the host icon with the "me" label.
				UserInfo userInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
				UserInfo self = RTLive.getIns().getSelf();
				if (userInfo != null) {
					boolean tag = userInfo.IsHost();
					boolean isMe = self != null && self.getId() == userInfo.getId();
					if (tag && isMe) {
						ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
						tvTitle.setText(context.getResources().getString(R.string.gl_chat_me));
						tvTitle.setTextColor(context.getResources().getColor(R.color.gl_public_chat_item_default_tip));
					} else if (tag) {
						ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
						tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_host_tip")));
					} else if (isMe) {
						tvTitle.setText(context.getResources().getString(R.string.gl_chat_me));
						ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
						tvTitle.setTextColor(context.getResources().getColor(R.color.gl_public_chat_item_default_tip));
					} else {
						ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
						tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_host_tip")));
					}
				} else {
					// A sender not found by id keeps the filtered nickname and gets the default
					// icon and color.
					ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
					tvTitle.setTextColor(context.getResources().getColor(R.color.gl_public_chat_item_default_tip));
				}
			} else if (chatMessage instanceof PrivateMessage) {  //私聊
				normalItemLy.setVisibility(View.VISIBLE);
				ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
				tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_default_content")));

				// The title becomes an underlined phrase built from localized parts, each followed
				// by a space: "me to <receiver> say" when the current user sent it, otherwise
				// "<sender> to me say".
				UserInfo sendUserInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
				UserInfo userInfo = RTLive.getIns().getSelf();
				if (userInfo != null) {
					String context1 = "";
					if (sendUserInfo != null && sendUserInfo.getId() == userInfo.getId()) {
						context1 = context.getResources().getString(R.string.gl_chat_me) + " "
								+ context.getResources().getString(R.string.gl_chat_to) + " "
								+ GenseeUtils.filterNickName(((PrivateMessage) chatMessage).getReceiveName()) + " "
								+ context.getResources().getString(R.string.gl_chat_say) + " ";
					} else {
						context1 = GenseeUtils.filterNickName(chatMessage.getSendUserName()) + " "
								+ context.getResources().getString(R.string.gl_chat_to) + " "
								+ context.getResources().getString(R.string.gl_chat_me) + " "
								+ context.getResources().getString(R.string.gl_chat_say) + " ";
					}
					tvTitle.setText(Html.fromHtml("<u>" + context1 + "</u>"));
					tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_to_tip")));
				} else {
					// Without a current user, the title keeps the raw sender name set above and
					// only a debug log is written.
					GenseeLog.d("publicchatadapter", "privatemsg error = " + chatMessage);
				}
			}
		}
	}
}
