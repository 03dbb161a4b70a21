/*
 * Stand-in for the Gensee SDK (not served by any registry): recorded-class (VOD) playback of the
 * local room stand-in.
 */
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.offline.OnHistoryErrCodeListener;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a recording from join parameters and pages through its chat and questions. Answers come
 * later, on the main thread, through the {@link OnVodListener}.
 */
public class VodSite {
    public static final int ERR_DOMAIN = -100;
    public static final int ERR_PARAM = -107;
    public static final int ERR_UN_INVOKE_GETOBJECT = -201;
    public static final int ERR_VOD_NUM_UNEXIST = 15;
    /** Entries in one history page. */
    public static final int PAGE_SIZE = 20;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnVodListener vodListener;

    public interface OnVodListener {
        /** The recording for the join parameters is ready to play under this id. */
        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onVodDetail(VodObject vodObject);

        /** One page of chat; more tells whether later pages follow. */
        void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int pageIndex, boolean more);

        /** One page of questions; more tells whether later pages follow. */
        void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex, boolean more);

        void onChatCensor(String vodId, String msgId);

        void onRecordInfo(long startTime, long endTime, long size);
    }

    /** Nothing to load here: answers success. */
    public static void init(Context context, OnTaskRet ret) {
        if (ret != null) {
            ret.onTaskRet(true, 0, "");
        }
    }

    public static void release() {
    }

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        vodListener = listener;
    }

    /**
     * Looks the recording up by the live id, else the number: -107 without parameters, -100
     * without a domain, 15 without an id; a recording first met is made empty.
     */
    public void getVodObject(InitParam param) {
        final int err;
        String id = null;
        if (param == null) {
            err = ERR_PARAM;
        } else if (isEmpty(param.getDomain())) {
            err = ERR_DOMAIN;
        } else {
            id = !isEmpty(param.getLiveId()) ? param.getLiveId() : param.getNumber();
            err = isEmpty(id) ? ERR_VOD_NUM_UNEXIST : 0;
        }
        if (err != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (vodListener != null) {
                        vodListener.onVodErr(err);
                    }
                }
            });
            return;
        }
        VodObject found = VodMr.getIns().getVodObjById(id);
        if (found == null) {
            found = new VodObject();
            found.setVodId(id);
            found.setVodSubject(id);
            found.setDuration(VodMr.EMPTY_RECORDING_MS);
            VodMr.getIns().putVodObject(found);
        }
        final VodObject vodObject = found;
        post(new Runnable() {
            @Override
            public void run() {
                if (vodListener != null) {
                    vodListener.onVodDetail(vodObject);
                    vodListener.onVodObject(vodObject.getVodId());
                }
            }
        });
    }

    /** Page pageIndex (from 1) of the recording's chat, through onChatHistory. */
    public void getChatHistory(final String vodId, final int pageIndex) {
        if (VodMr.getIns().getVodObjById(vodId) == null) {
            postErr(null);
            return;
        }
        final List<ChatMsg> page = page(VodMr.getIns().getChatMsgs(vodId), pageIndex);
        final boolean more = hasMore(VodMr.getIns().getChatMsgs(vodId), pageIndex);
        post(new Runnable() {
            @Override
            public void run() {
                if (vodListener != null) {
                    vodListener.onChatHistory(vodId, page, pageIndex, more);
                }
            }
        });
    }

    public void getQaHistory(String vodId, int pageIndex) {
        getQaHistory(vodId, pageIndex, null);
    }

    /** Page pageIndex (from 1) of the recording's questions, through onQaHistory; errors reach errListener when given. */
    public void getQaHistory(final String vodId, final int pageIndex, OnHistoryErrCodeListener errListener) {
        if (VodMr.getIns().getVodObjById(vodId) == null) {
            postErr(errListener);
            return;
        }
        final List<QAMsg> page = page(VodMr.getIns().getQaMsgs(vodId), pageIndex);
        final boolean more = hasMore(VodMr.getIns().getQaMsgs(vodId), pageIndex);
        post(new Runnable() {
            @Override
            public void run() {
                if (vodListener != null) {
                    vodListener.onQaHistory(vodId, page, pageIndex, more);
                }
            }
        });
    }

    private void postErr(final OnHistoryErrCodeListener errListener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (errListener != null) {
                    errListener.onErrCode(ERR_UN_INVOKE_GETOBJECT);
                } else if (vodListener != null) {
                    vodListener.onVodErr(ERR_UN_INVOKE_GETOBJECT);
                }
            }
        });
    }

    private static <T> List<T> page(List<T> all, int pageIndex) {
        synchronized (all) {
            int from = Math.max(0, (pageIndex - 1) * PAGE_SIZE);
            int to = Math.min(all.size(), from + PAGE_SIZE);
            return from < to && pageIndex >= 1 ? new ArrayList<T>(all.subList(from, to)) : new ArrayList<T>();
        }
    }

    private static boolean hasMore(List<?> all, int pageIndex) {
        return pageIndex >= 1 && (long) pageIndex * PAGE_SIZE < all.size();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
