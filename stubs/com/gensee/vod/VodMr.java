/*
 * Stand-in for the Gensee SDK (not served by any registry): recorded-class (VOD) playback of the
 * local room stand-in.
 */
package com.gensee.vod;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The recordings this process knows, by vod id: each a {@link VodObject} with its chat (times in
 * milliseconds from the start), its questions and its documents. What the server would hold is put
 * here with {@link #putVodObject(VodObject)} and the lists' add; {@link VodSite#getVodObject} adds an
 * empty recording for an id it meets first.
 */
public class VodMr {
    /** Length of a recording made for an id that nothing recorded. */
    public static final long EMPTY_RECORDING_MS = 10 * 60 * 1000;

    private static final VodMr ins = new VodMr();

    private final Map<String, VodObject> vodObjects = new ConcurrentHashMap<String, VodObject>();
    private final Map<String, List<ChatMsg>> chats = new ConcurrentHashMap<String, List<ChatMsg>>();
    private final Map<String, List<QAMsg>> qas = new ConcurrentHashMap<String, List<QAMsg>>();
    private final Map<String, List<DocInfo>> docs = new ConcurrentHashMap<String, List<DocInfo>>();

    public static VodMr getIns() {
        return ins;
    }

    public VodObject getVodObjById(String vodId) {
        return vodId == null ? null : vodObjects.get(vodId);
    }

    public void putVodObject(VodObject vodObject) {
        vodObjects.put(vodObject.getVodId(), vodObject);
    }

    /** The recording's chat, in time order; the list may be added to. */
    public List<ChatMsg> getChatMsgs(String vodId) {
        return listOf(chats, vodId);
    }

    /** The recording's questions, oldest first; the list may be added to. */
    public List<QAMsg> getQaMsgs(String vodId) {
        return listOf(qas, vodId);
    }

    /** The recording's documents; the list may be added to. */
    public List<DocInfo> getDocInfos(String vodId) {
        return listOf(docs, vodId);
    }

    private static <T> List<T> listOf(Map<String, List<T>> lists, String vodId) {
        return lists.computeIfAbsent(vodId, id -> Collections.synchronizedList(new ArrayList<T>()));
    }
}
