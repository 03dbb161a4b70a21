/*
 * Keeps app-wide settings in one private SharedPreferences file behind a lazily created singleton,
 * so initPref must run once with a Context before getIns returns anything but null. Named key
 * constants cover first-use flags, saved room fields, publishing options and UI states. Each has a
 * getter with a fixed default, while the generic typed getters and putters accept any key. Writes
 * go through commit, so they finish on the calling thread and, where the result is returned,
 * report success. The last join parameters are stored as a single JSON string and parsed back on
 * read.
 */
package com.gensee.glivesdk.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.utils.GenseeLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app级别的共享参数
 */
public class GLiveSharePreferences {
    /**
     * Name of the preferences file that every accessor in this class reads and writes.
     */
    private static final String PREF_NAME = "gensee_web_cast";
    public static final String FIRST_VIDEO_UP = "gensee.webcast.video.up.first";
    public static final String FIRST_DOC_HOR = "gensee.webcast.video.hor.first";
    public static final String FIRST_DOC_DOWN = "gensee.webcast.video.down.first";
    public static final String SHARE_ADDR = "gensee.webcast.shareaddr";
    public static final String USER_ENTITY = "user_entity";
    public static final String SERVICE_TYPE = "service_type";
    public static final String FIRST_ENTRY = "first_entry";
    public static final String LOGIN_DOMAIN = "login_domain";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_PWD = "login_pwd";
    public static final String DOMAIN_SAVE = "webcast.domain";
    public static final String NUMBER_SAVE = "webcast.number";
    public static final String JOIN_PARAM = "glive.join.param";
    public static final String FIRST_SHOW_LABEL_TIP = "FIRST_SHOW_LABEL_TIP";
    public static final String FIRST_GET_HONGBAO = "FIRST_GET_HONGBAO";
    public static final String FIRST_DOC_SCROLL = "FIRST_DOC_SCROLL";
    public static final String FIRST_RECEIVE_DOC_SCROLL = "FIRST_RECEIVE_DOC_SCROLL";
    public static final String GS_ENABLE_BACKGROUND_PLAY = "glive.enable.backgroud.play";
    public static final String VIDEO_SELF_ACTIVED = "VIDEO_SELF_ACTIVED";
    public static final String HAND_STATUS = "HAND_STATUS";
    public static final String CAMERA_STATUS = "CAMERA_STATUS";
    public static final String MIC_STATUS = "MIC_STATUS";
    public static final String FLASH_STATUS = "FLASH_STATUS";
    public static final String SUBJECT_SAVE = "glive.subject";
    public static final String KEY_FIRST_HARD_CODE_GUIDE = "first.hard.code.guide";
    public static final String KEY_IS_HARD_ENCODE_FOR_PURE_VIDEO = "is.hard.encode.for.pure.video";
    public static final String PUB_VIDEO_MODE = "glive.pub.video.mode";
    public static final String ORIENTATION_PORTRAIT_UNCROP = "orientation.portrait.uncrop";

    // 0 为16:9   1为4:3
    public static final String PUB_VIDEO_RATIO = "glive.pub.video.ratio";
    // 画质 0：超清。1：高清。2：标清
    public static final String PUB_VIDEO_QUALITY = "glive.pub.video.quality";

    public static final String KEY_CLICK_STATUS_IS_MIC_OPEN = "KEY_CLICK_STATUS_IS_MIC_OPEN";
    public static final String KEY_CLICK_STATUS_IS_CAMERA_OPEN = "KEY_CLICK_STATUS_IS_CAMERA_OPEN";
    public static final String KEY_QA_AUTO_PUBLISH = "KEY_QA_AUTO_PUBLISH";
    public static final String KEY_PRIVACY_POLICY_AGREE = "KEY_PRIVACY_POLICY_AGREE";
    public static final String KEY_CLICKED_LIVE_CARD = "KEY_FIRST_CLICK_LIVE_CARD";
    public static final String KEY_DANMAKU_IS_SHOW = "KEY_DANMAKU_IS_SHOW";
    public static final String KEY_SKIN_IS_DAY = "key_skin_is_day";

    /**
     * Integer codes that match the 0 and 1 noted for PUB_VIDEO_RATIO.
     */
    public static final int VIDEO_16_9 = 0;
    public static final int VIDEO_4_3 = 1;

    /**
     * Integer codes that match the 0, 1 and 2 quality levels noted for PUB_VIDEO_QUALITY.
     */
    public static final int VIDEO_SHD = 0;
    public static final int VIDEO_HD = 1;
    public static final int VIDEO_SD = 2;

    public static final String PUB_VIDEO_ENCODE_TYPE = "glive.pub.video.encode.type";
    public static final String PUB_VIDEO_DECODE_TYPE= "glive.pub.video.decode.type";
    public static final String KEY_BEAUTY_STATUS = "is.beauty.open";

    public static final String DEVICE_UNIQUE_ID = "device_unique_id";

    /**
     * Backing store opened once in the constructor; every read and write below goes through it.
     */
    private SharedPreferences preferences;

    /**
     * Singleton assigned only by initPref; it stays null until that first call.
     */
    private static GLiveSharePreferences webcastSharePreferences;

    /**
     * Private, so instances come only from initPref; MODE_PRIVATE limits the file to this app.
     */
    private GLiveSharePreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * The class lock makes concurrent first calls create exactly one instance. Once the instance
     * is set, later calls do nothing, so a different Context passed later is ignored.
     */
    public static void initPref(Context context) {
        synchronized (GLiveSharePreferences.class) {
            if (webcastSharePreferences == null) {
                webcastSharePreferences = new GLiveSharePreferences(context);
            }
        }
    }

    /**
     * Reads the field without locking and returns null if initPref has not run yet.
     */
    public static GLiveSharePreferences getIns() {
        return webcastSharePreferences;
    }

    /**
     * Stores true under the key string KEY_FIRST_CLICK_LIVE_CARD and returns the commit result,
     * which is false if the write to storage failed.
     */
    public boolean setLiveCardClicked() {
        return preferences.edit().putBoolean(KEY_CLICKED_LIVE_CARD, true).commit();
    }

    public boolean isClickedLiveCard() {
        return preferences.getBoolean(KEY_CLICKED_LIVE_CARD, false);
    }

    /**
     * Synchronized on the instance like its getter; commit returns false when the write fails.
     */
    public synchronized boolean putFirstVideoUp(boolean first) {
        return preferences.edit().putBoolean(FIRST_VIDEO_UP, first).commit();
    }

    /**
     * Defaults to true, like the FIRST_DOC_HOR and FIRST_DOC_DOWN getters, so the first-time state
     * holds until false is stored.
     */
    public synchronized boolean getFirstVideoUp() {
        return preferences.getBoolean(FIRST_VIDEO_UP, true);
    }

    public synchronized boolean putFirstDocHor(boolean first) {
        return preferences.edit().putBoolean(FIRST_DOC_HOR, first).commit();
    }

    public synchronized boolean getFirstDocHor() {
        return preferences.getBoolean(FIRST_DOC_HOR, true);
    }

    public synchronized boolean putFirstDocDown(boolean first) {
        return preferences.edit().putBoolean(FIRST_DOC_DOWN, first).commit();
    }

    public synchronized boolean getFirstDocDown() {
        return preferences.getBoolean(FIRST_DOC_DOWN, true);
    }

    /**
     * Returns an empty string when no address has been saved.
     */
    public String getShareAddr() {
        return preferences.getString(SHARE_ADDR, "");
    }

    public boolean putShareAddr(String addr) {
        return preferences.edit().putString(SHARE_ADDR, addr).commit();
    }

    public boolean putDomainSave(String domain) {
        return preferences.edit().putString(DOMAIN_SAVE, domain).commit();
    }

    public boolean putNumberSave(String number) {
        return preferences.edit().putString(NUMBER_SAVE, number).commit();
    }

    public String getDomainSave() {
        return preferences.getString(DOMAIN_SAVE, "");
    }

    public String getNumberSave() {
        return preferences.getString(NUMBER_SAVE, "");
    }


    /**
     * Unlike putShareAddr, the commit result is discarded here, so the caller cannot tell whether
     * the write failed.
     */
    public void putSubject(String subject){
        preferences.edit().putString(SUBJECT_SAVE,subject).commit();
    }

    public String getSubject(){
        return preferences.getString(SUBJECT_SAVE,"");
    }

    /**
     * A null argument returns without touching the stored value; otherwise the single saved entry
     * is replaced by the JSON form of joinParams.
     */
    public void putJoinParams(JoinParams joinParams){
        if(joinParams==null){
            return;
        }
        preferences.edit().putString(JOIN_PARAM,JoinParams.toJSON(joinParams).toString()).commit();

    }

    /**
     * Walks a JSON array of saved join parameters and returns false at the first element with the
     * same live id and publish mode as jp, and true if none matches. Elements that throw
     * JSONException are printed and skipped. Example: with entries (A, mode 1) and (B, mode 2), jp
     * (B, mode 2) matches the second element and returns false, while jp (B, mode 1) returns true.
     */
    private boolean isNeedPut(JSONArray jsonArray,JoinParams jp) {
        for (int i=0; i<jsonArray.length(); i++) {
            try {
                JoinParams params= JoinParams.toObject(jsonArray.
                        getJSONObject(i));
                if (params.getLiveId().equals(jp.getLiveId()) && params.getPubMode() == jp.getPubMode()) {
                    GenseeLog.d("join->have same joinParam saved,skip");
                    return false;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Parses the stored JSON string back into JoinParams. If parsing throws JSONException, the
     * error is logged and null is returned, so callers must check for null.
     */
    public JoinParams getJoinParams(){
        String jp=preferences.getString(JOIN_PARAM,"");
        JoinParams joinParams=null;
        try {
            joinParams=JoinParams.toObject(new JSONObject(jp));
        } catch (JSONException e) {

            GenseeLog.d("get saved joinParams error, maybe this is the first time to use");
        }

        return joinParams;

    }

    /**
     * Hands out a raw editor for batched changes; nothing is saved until the caller invokes commit
     * or apply on it.
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * The caller chooses the default returned for a missing key; the one-argument overload below
     * fixes it at -1.
     */
    public int getInt(String key, int defval) {
        return preferences.getInt(key, defval);
    }

    public String getString(String key, String defval) {
        return preferences.getString(key, defval);
    }

    /**
     * Despite its name, the second argument is the value written, not a fallback.
     */
    public void putString(String key, String defval) {
        preferences.edit().putString(key, defval).commit();
    }

    public boolean isReceiveDocFirstScroll() {
        return preferences.getBoolean(FIRST_RECEIVE_DOC_SCROLL, true);
    }

    public void putReceiveDocFirstScroll(boolean first) {
        preferences.edit().putBoolean(FIRST_RECEIVE_DOC_SCROLL, first).commit();
    }

    public void putFirstDocScroll(boolean first) {
        preferences.edit().putBoolean(FIRST_DOC_SCROLL, first).commit();
    }

    public long getLong(String key, long defval) {
        return preferences.getLong(key, defval);
    }

    /**
     * Returns the commit result; defval is the value stored.
     */
    public boolean putLong(String key, long defval) {
        return preferences.edit().putLong(key, defval).commit();
    }

    /**
     * Unlike the other first-time flags, this one reads false when it has never been set.
     */
    public boolean getFirstDocScroll() {
        return preferences.getBoolean(FIRST_DOC_SCROLL, false);
    }

    /**
     * Stores false for the flag that isFirstGetHongbao reads, which otherwise defaults to true.
     */
    public void setNotFirstGetHongbao() {
        preferences.edit().putBoolean(FIRST_GET_HONGBAO, false).commit();
    }

    /**
     * Reads true until setNotFirstHardCodeGuide stores false.
     */
    public boolean isFirstHardCodeGuide() {
        return preferences.getBoolean(KEY_FIRST_HARD_CODE_GUIDE, true);
    }

    public void setNotFirstHardCodeGuide() {
        preferences.edit().putBoolean(KEY_FIRST_HARD_CODE_GUIDE, false).commit();
    }


    public boolean isFirstGetHongbao() {
        return preferences.getBoolean(FIRST_GET_HONGBAO, true);
    }


    public void putInt(String key, int val) {
        preferences.edit().putInt(key, val).commit();
    }

    /**
     * Uses -1 as the default, so a stored -1 cannot be told apart from a missing key.
     */
    public int getInt(String key){
        return preferences.getInt(key, -1);
    }

    public void putBoolean(String key, boolean val) {
        preferences.edit().putBoolean(key, val).commit();
    }

    /**
     * A missing key reads as false; use the two-argument overload when the default must be true.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key,boolean def) {
        return preferences.getBoolean(key, def);
    }
}
