/*
 * Turns live-chat SDK callbacks and local sends into chat message objects and passes each to
 * updateMessage from the AbstractChatImpl base. Sources include incoming public and private chat,
 * server-confirmed own sends, medal and praise events from RxBus, system and broadcast text, tips
 * and hongbao notices. Each one becomes an AbsChatMessage subclass stamped with the current time.
 * Three pieces of state gate sending: the enable flag, the chat mode and the site private-chat
 * mode. When a non-host is blocked, the message is either dropped or shown only locally without
 * going to the server. Callers register optional listeners for tips, the bottom bar, QA enabling
 * and mode changes; censored messages are removed from MsgQueue on a thread pool.
 */
package com.gensee.glivesdk.holder.chat.impl;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.qa.impl.OnQaSelfEnableListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.holder.chat.impl.AbstractChatImpl;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.ThreadPool;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatImpl extends AbstractChatImpl implements IChatCallBack, RTLive.OnSysMsgListener {
    private static final String TAG = "ChatImpl";
    /**
     * Starts true and is set by onChatEnable. While false, a non-host's messages are shown only to
     * themselves.
     */
    private AtomicBoolean bChatEnable = new AtomicBoolean(true);
    /**
     * Starts at 1 and is written by onChatMode. Non-hosts can send public chat only while it
     * equals 1.
     */
    private AtomicInteger nChatMode = new AtomicInteger(1);
    /**
     * Starts at 101 and is set by onSitePrivateChatMode. Any other value limits a non-host's
     * private messages to host or panelist receivers.
     */
    private int nSiteChatMode = 101;
    private OnChatTopMsgTipListener onTopMsgTipListener;
    private OnMsgBottomListener onMsgBottomListener;

    public int getSiteChatMode() {
        return nSiteChatMode;
    }

    public interface OnChatTopMsgTipListener {
        void onPrivateMsg(String fromUserName);

        void onBraodcastMsg(String msg);
    }

    public interface OnMsgBottomListener {
        void onPrivateMsg(UserInfo info);

        void onChatMode(int chatMode);
    }

    private OnQaSelfEnableListener onQaSelfEnableListener;

    public void setOnQaSelfEnableListener(OnQaSelfEnableListener onQaSelfEnableListener) {
        this.onQaSelfEnableListener = onQaSelfEnableListener;
    }

    public void setOnTopMsgTipListener(OnChatTopMsgTipListener onTopMsgTipListener) {
        this.onTopMsgTipListener = onTopMsgTipListener;
    }

    public void setOnMsgBottomListener(OnMsgBottomListener onMsgBottomListener) {
        this.onMsgBottomListener = onMsgBottomListener;
    }

    public static final int NEW_DELAY_TIME = 1000;

    public ChatImpl() {
        // Every ChatImpl built becomes RTLive's system-message listener and adds two RxBus
        // subscriptions. The subscriptions are handed to RxDisposableManager, which keeps them for
        // disposal.
        RTLive.getIns().setOnSysMsgListener(this);
        // A medal event's name fills the medal name, rich text and plain text. The sender name is
        // left empty and the time is set to now.
        Disposable mMedalDisposable = RxBus.getInstance().toObserverable(RxEvent.OnMedalNotify.class).map(onMedalNotify -> {
            MedalMessage medalMessage = new MedalMessage();
            medalMessage.setMedalName(onMedalNotify.getName());
            medalMessage.setRich(onMedalNotify.getName());
            medalMessage.setText(onMedalNotify.getName());
            medalMessage.setReceiveUserId(onMedalNotify.getReceiverId());
            medalMessage.setSendUserName("");
            medalMessage.setTime(Calendar.getInstance().getTimeInMillis());
            return medalMessage;
        }).subscribe((abs) -> updateMessage(abs));
        RxDisposableManager.getIns().addDisposable(mMedalDisposable);

        // Praise events carry their own sender id and name, so unlike medals they show who sent
        // them.
        Disposable praiseDisposable = RxBus.getInstance().toObserverable(RxEvent.OnPraiseNotify.class).map(onPraiseNotify -> {
            PraiseMessage praiseMessage = new PraiseMessage();
            praiseMessage.setRich(onPraiseNotify.getMsg());
            praiseMessage.setText(onPraiseNotify.getMsg());
            praiseMessage.setReceiveUserId(onPraiseNotify.getReceiverId());
            praiseMessage.setSendUserId(onPraiseNotify.getSendId());
            praiseMessage.setSendUserName(onPraiseNotify.getSendName());
            praiseMessage.setTime(Calendar.getInstance().getTimeInMillis());
            return praiseMessage;
        }).subscribe((abs) -> updateMessage(abs));
        RxDisposableManager.getIns().addDisposable(praiseDisposable);
    }

    /**
     * Records a received private message. Sender id and name come from senderInfo when the user is
     * known, otherwise from the raw arguments. The receiver is self, or 0 and "" when self is not
     * yet known. Listeners are notified only when senderInfo is non-null.
     */
    public void onChatWithPersion(UserInfo senderInfo, long senderId, String senderName, String msgStr, String textHtml, String msgId) {
        PrivateMessage privateMessage = new PrivateMessage();
        privateMessage.setText(msgStr);
        privateMessage.setTime(Calendar.getInstance().getTimeInMillis());
        privateMessage.setSendUserId(senderInfo == null ? senderId : senderInfo.getId());
        privateMessage.setRich(textHtml);
        privateMessage
                .setReceiveUserId(RTLive.getIns().getSelf() == null ? 0 : RTLive.getIns().getSelf().getId());
        privateMessage.setSendUserName(senderInfo == null ? senderName : senderInfo.getName());
        privateMessage.setReceiveName(RTLive.getIns().getSelf() == null ? "" : RTLive.getIns().getSelf().getName());
        privateMessage.setId(msgId);
        updateMessage(privateMessage);

        if (null != onTopMsgTipListener && null != senderInfo) {
            onTopMsgTipListener.onPrivateMsg(senderInfo.getName());
        }

        if (null != onMsgBottomListener && null != senderInfo) {
            onMsgBottomListener.onPrivateMsg(senderInfo);
        }
    }

    public void onChatWithPublic(long senderId, String senderName, String msgStr, String textHtml, String msgId) {
        PublicMessage publicMessage = new PublicMessage();
        publicMessage.setText(msgStr);
        publicMessage.setRich(textHtml);
        publicMessage.setSendUserId(senderId);
        publicMessage.setTime(Calendar.getInstance().getTimeInMillis());
        publicMessage.setSendUserName(senderName);
        // A receiver id of -1 is how public messages are marked throughout this class.
        publicMessage.setReceiveUserId(-1);
        publicMessage.setId(msgId);
        updateMessage(publicMessage);
    }

    /**
     * Builds the local copy of an own private message once the server confirms it. The receiver
     * name falls back to "" when the id is not found in RTLive.
     */
    public void onChatToPersion(long receiverId, String msgStr, String textHtml, String msgId) {
        PrivateMessage privateMessage = new PrivateMessage();
        privateMessage.setText(msgStr);
        privateMessage.setTime(Calendar.getInstance().getTimeInMillis());
        privateMessage
                .setSendUserId(RTLive.getIns().getSelf() == null ? 0 : RTLive.getIns().getSelf().getId());
        privateMessage.setRich(textHtml);
        privateMessage.setReceiveUserId(receiverId);
        UserInfo receiver = RTLive.getIns().getUserById(receiverId);
        privateMessage.setReceiveName(receiver == null ? "" : receiver.getName());
        privateMessage.setSendUserName(RTLive.getIns().getSelf() == null ? "" : RTLive.getIns().getSelf().getName());
        privateMessage.setId(msgId);
        updateMessage(privateMessage);
    }

    @Override
    public void onChatJoinConfirm(boolean b) {

    }

    @Override
    public void onChatEnable(boolean bFlag) {
        // The flag is stored before the listener runs, so a listener that calls back into sends
        // sees the new state.
        bChatEnable.set(bFlag);
        if (null != onQaSelfEnableListener) {
            onQaSelfEnableListener.onQaSelfEnable(bFlag);
        }
    }

    /**
     * 即时聊天
     *
     * @param msg
     */
    public void sendPublicMsg(final String msg, final String thml) {
        // A non-host in any mode other than 1 is dropped silently, with nothing shown or sent. For
        // example, mode 0 returns here.
        if (nChatMode.get() != 1 && !isHost()) {
            return;
        }

        // The muted path shows the text only in the sender's own list and assigns it no message
        // id.
        if (!bChatEnable.get() && !isHost()) {
            // 禁言了？对自己显示
            PublicMessage publicMessage = new PublicMessage();
            publicMessage.setRich(thml);
            publicMessage.setText(msg);
            publicMessage.setSendUserId(RTLive.getIns().getSelf() == null ? 0 : RTLive.getIns().getSelf().getId());
            publicMessage.setTime(Calendar.getInstance().getTimeInMillis());
            publicMessage.setSendUserName(RTLive.getIns().getSelf() == null ? "" : RTLive.getIns().getSelf().getName());
            publicMessage.setReceiveUserId(-1);
            updateMessage(publicMessage);
            return;
        }
        // One random UUID is used both for the server send and for the local copy, so a later
        // onChatCensor can remove the message by that id.
        final String msgId = UUID.randomUUID().toString();
        RTLive.getIns().chatWithPublic(msg, thml, msgId, new OnTaskRet() {

            @Override
            public void onTaskRet(boolean bSuc, int nId, String desc) {
                UserInfo self = RTLive.getIns().getSelf();
                // The message appears locally only after the server reports success and self is
                // known; on failure nothing is added.
                if (bSuc && null != self) {
                    onChatWithPublic(self.getId(), self.getName(), msg, thml, msgId);
                }
            }
        });
    }

    /**
     * 发送聊天信息
     */
    public void sendPrivateMsg(final String msg, final String thml, final long receiverUserId, final String receiverName) {
        final UserInfo receiver = RTLive.getIns().getUserById(receiverUserId);

        // Grouping is null receiver OR ((muted OR restricted) AND not host). An unknown receiver
        // therefore always falls to the local-only path, even for a host. For example, with site
        // mode 102, a non-host writing to an ordinary attendee sees it locally only, while writing
        // to the host sends it.
        if (null == receiver
                || (!bChatEnable.get() || (nSiteChatMode != 101 && !RTLive.getIns().isHost() && !receiver.IsHost()
                && !receiver.IsPanelist()))
                && !isHost()) {
            PrivateMessage privateMessage = new PrivateMessage();
            privateMessage.setText(msg);
            privateMessage.setRich(thml);
            privateMessage.setTime(Calendar.getInstance().getTimeInMillis());
            privateMessage.setReceiveUserId(receiverUserId);
            privateMessage.setReceiveName(receiverName);
            UserInfo self = RTLive.getIns().getSelf();
            // On this local-only path, an unknown self gets sender id -1 rather than the 0 used
            // elsewhere.
            privateMessage.setSendUserId(self == null ? -1 : self.getId());
            privateMessage.setSendUserName(self == null ? "" : self.getName());

            updateMessage(privateMessage);
            return;
        }
        final String msgId = UUID.randomUUID().toString();

        RTLive.getIns().chatWithPersion(msg, thml, receiverUserId, msgId, new OnTaskRet() {

            @Override
            public void onTaskRet(boolean bSuc, int nId, String desc) {
                if (bSuc) {
                    // Only a successful send adds the local copy; failures leave the list
                    // unchanged.
                    onChatToPersion(receiverUserId, msg, thml, msgId);
                }
            }
        });
    }

    public void addHongbaoMsg(String type) {
        // The type string is used as both text and rich; PortraitChatAdapter later splits this
        // rich text at its last space.
        HongbaoMessage hongbaoMsg = new HongbaoMessage();
        hongbaoMsg.setText(type);
        hongbaoMsg.setRich(type);
        hongbaoMsg.setTime(Calendar.getInstance().getTimeInMillis());
        hongbaoMsg.setReceiveUserId(-1);
        updateMessage(hongbaoMsg);
    }

    public void addTipMessage(String msg, long sendUserId) {
        TipMessage tipMsg = new TipMessage();
        tipMsg.setText(msg);
        tipMsg.setRich(msg);
        tipMsg.setTime(Calendar.getInstance().getTimeInMillis());
        tipMsg.setReceiveUserId(-1);
        tipMsg.setSendUserId(sendUserId);
        updateMessage(tipMsg);
    }

    @Override
    public void onSysMsg(String sMsg) {
        SysMessage publicChatMsg = new SysMessage();
        publicChatMsg.setTime(Calendar.getInstance().getTimeInMillis());
        // Sender id -1 marks a system message.
        publicChatMsg.setSendUserId(-1);
        publicChatMsg.setRich(sMsg);
        publicChatMsg.setText(sMsg);
        updateMessage(publicChatMsg);
    }

    @Override
    public void onBraodcastMsg(String sMsg) {
        // A broadcast is shown in the list as a system message and also forwarded to the top tip
        // listener.
        onSysMsg(sMsg);

        if (onTopMsgTipListener != null) {
            onTopMsgTipListener.onBraodcastMsg(sMsg);
        }
    }

    @Override
    public void onChatMode(int nMode, String sMsg) {
        // Only a change of mode shows the broadcast text, and listeners are told only for a
        // non-zero mode; the new value is stored either way. For example, 1 to 0 shows sMsg with
        // no listener call, while 0 to 0 shows nothing.
        if (nChatMode.get() != nMode) {
            onBraodcastMsg(sMsg);

            if (nMode != 0) {
                if (onMsgBottomListener != null) {
                    onMsgBottomListener.onChatMode(nMode);
                }
                if (onChatModeChangeListener != null) {
                    onChatModeChangeListener.onChatModeChage(nMode);
                }
            }
        }
        nChatMode.set(nMode);
    }

    private OnChatModeChangeListener onChatModeChangeListener;

    public interface OnChatModeChangeListener {
        void onChatModeChage(int nMode);
    }

    public void setOnChatModeChangeListener(OnChatModeChangeListener onChatModeChangeListener) {
        this.onChatModeChangeListener = onChatModeChangeListener;
    }

    @Override
    public void onSitePrivateChatMode(int nSiteChatMode) {
        this.nSiteChatMode = nSiteChatMode;
    }

    public int getChatMode() {
        return nChatMode.get();
    }

    @Override
    public void onChatMessage(ChatMsg chatMsgInfo) {
        if (null == chatMsgInfo) {
            return;
        }

        final String msgId = chatMsgInfo.getId();
        String senderName = chatMsgInfo.getSender();
        String chatContent = chatMsgInfo.getContent();
        String chatHtml = chatMsgInfo.getRichText();
        long senderId = chatMsgInfo.getSenderId();
        int chatType = chatMsgInfo.getChatMsgType();

        // Type 0 goes to the public path and type 2 to the private path; any other type is
        // ignored.
        switch (chatType) {
            case 0:
                onChatWithPublic(senderId, senderName, chatContent, chatHtml, msgId);
                break;
            case 2:
                // The lookup may return null, in which case onChatWithPersion falls back to the
                // raw sender id and name.
                UserInfo senderInfo = RTLive.getIns().getUserById(senderId);
                onChatWithPersion(senderInfo, senderId, senderName, chatContent, chatHtml, msgId);
                break;
        }
    }

    @Override
    public void onChatCensor(final long xid, final String msgId) {
        GenseeLog.i(TAG, "onChatCensor userId = " + xid + " msgId = " + msgId);
        // Removal runs on the thread pool, matching the message by both the user id and the
        // message id.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgQueue.getIns().removeMsg(xid, msgId);
            }
        });
    }

    private boolean isHost() {
        return RTLive.getIns().isHost();
    }
}
