/*
 * Renders one recorded-playback chat message per list row, reusing the public chat row layout and
 * swapping in a holder that reads VodChatMessage items. createViewHolder supplies that holder, and
 * initValue fills in the sender name, the message text, a playback-relative timestamp and title
 * styling that depends on the sender's role each time a row is bound.
 */
package com.gensee.glivesdk.holder.chat.impl.vod;

import android.view.View;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.VodChatMessage;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;

public class VodChatAdapter extends PublicChatAdapter {

    class VodChatViewHolder extends PublicChatViewHolder {
        public VodChatViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initValue(int position) {

            // Items must be VodChatMessage instances; any other type in the adapter's data fails
            // this cast.
            VodChatMessage chatMessage = (VodChatMessage) getItem(position);
            tvTitle.setText(chatMessage.getSendUserName());
            tvContent.setChatContent(chatMessage.getText(), chatMessage.getRich());
            // The divider is hidden only on the last row, so the list never ends with a trailing
            // line.
            ivBottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            // Relative time is in milliseconds, and integer division drops the sub-second part.
            long timeStamp = chatMessage.getRelativeTime() / 1000;

            long secondsInHour = timeStamp % 3600;
            // Formats HH:MM:SS from whole seconds with hours wrapping at 24; for example 3725000
            // ms gives 3725 s, hour 1, remainder 125, minute 2, second 5, shown as 01:02:05.
            tvTime.setText(String.format("%02d", timeStamp / 3600 % 24 % 24) + ":"
                    + String.format("%02d", secondsInHour / 60)
                    + ":"
                    + String.format("%02d", secondsInHour % 60));

            normalItemLy.setVisibility(View.VISIBLE);
            hongbaoItemLy.setVisibility(View.GONE);

            // Replaces the raw name set earlier with the filtered one, so this is the title the
            // row finally shows.
            tvTitle.setText(GenseeUtils.filterNickName(chatMessage.getSendUserName()));

            // The UserInfo is built only so IsHost can be asked from the sender's role, which
            // picks the host or default title icon.
            final UserInfo userInfo = new UserInfo();
            userInfo.setName(chatMessage.getSendUserName());
            userInfo.setRole(chatMessage.getSendRole());

            tvContent.setTextColor(GenseeUtils.getActivityFromView(tvContent).getResources().getColor(R.color.gl_public_chat_item_default_content));
            if (userInfo != null) {
                if (userInfo.IsHost()) {
                    ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
                    tvTitle.setTextColor(GenseeUtils.getActivityFromView(tvTitle).getResources().getColor(R.color.gl_public_chat_item_host_tip));
                } else {
                    ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                    tvTitle.setTextColor(GenseeUtils.getActivityFromView(tvTitle).getResources().getColor(R.color.gl_public_chat_item_host_tip));
                }
            } else {
                ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                tvTitle.setTextColor(GenseeUtils.getActivityFromView(tvTitle).getResources().getColor(R.color.gl_public_chat_item_default_tip));
            }

        }
    }

    @Override
    protected AbstractViewHolder createViewHolder(View convertView) {
        return new VodChatViewHolder(convertView);
    }

}
