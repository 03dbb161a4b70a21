/*
 * Drives a live-class and replay player inside a Cordova page. It lays its own player views over
 * the activity, fetches access and detail data over HTTP, and then either joins a live room
 * through RtComp and RtSdk or opens a separate live screen; recordings play through VodSite and
 * VODPlayer. HTTP replies and room events become numbered messages on liveHandler, and
 * sendMessageToJS reports each one as a JSON object with a code and data through the last
 * CallbackContext handed in, keeping that callback open. startRequest must run first: it posts
 * initCallBack, which builds the SDK objects and listeners, and then chains getAccess, getDetail
 * and the detail handler, which picks the PC, mobile-watch or mobile-publish path. leaveCast tears
 * the room down and vod replaces any running replay, while flags such as handup, origin, local and
 * vodIsPlaying carry state between callbacks.
 */
package com.zxy.studentapp.business.live.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gensee.common.ServiceType;
import com.gensee.doc.IDocModule;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.media.VODPlayer;
import com.gensee.net.RtComp;
import com.gensee.pdu.PduDoc;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.gensee.GenseeApplication;
import com.zxy.gensee.GenseeLive;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;
import com.zxy.gensee.utils.DemoConfig;
import com.zxy.gensee.utils.InflaterUtils;
import com.zxy.gensee.utils.ResourceUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.live.bean.GenseeDetailBean;
import com.zxy.studentapp.business.live.bean.QaLiveBean;
import com.zxy.studentapp.business.live.bean.QaStatusBean;
import com.zxy.studentapp.business.live.impl.AudioImpl;
import com.zxy.studentapp.business.live.impl.ChatImpl;
import com.zxy.studentapp.business.live.impl.DocImpl;
import com.zxy.studentapp.business.live.impl.IAsImp;
import com.zxy.studentapp.business.live.impl.QAImpl;
import com.zxy.studentapp.business.live.impl.RoomImpl;
import com.zxy.studentapp.business.live.impl.RtComImpl;
import com.zxy.studentapp.business.live.impl.VideoImpl;
import com.zxy.studentapp.business.live.impl.VodListenerImpl;
import com.zxy.studentapp.business.live.impl.VodPlayListener;
import com.zxy.studentapp.business.live.view.LiveDocView;
import com.zxy.studentapp.business.live.view.LiveVideoView;
import com.zxy.studentapp.common.http.HttpUtils;
import com.zxy.studentapp.common.utils.ToastUtils;
import com.zxy.studentapp.common.utils.WindowManagerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;

/**
 * Acts as the PlayerInter that every room listener in initCallBack is built with, as the OnTaskRet
 * for chat and Q&A requests, and as the click listener for the overlay buttons.
 */
public class GenseeController implements PlayerInter, OnTaskRet, OnClickListener {
    private static final String TAG = GenseeController.class.getSimpleName();
    OkHttpClient mOkHttpClient = null;
    RtSdk mRtSdk; // RtSdk对象
    RoomImpl mRt;
    Activity mActivity;
    GSVideoView videoView;
    GSDocViewGx docView;
    LinearLayout liveConView;
    RelativeLayout playerBaseView, bigArea, smallArea;
    ImageView bgImg, backView, shareView, collectView, handupImg, cancelImg, fullImg;
    LiveDocView liveDocWrapper;
    LiveVideoView liveVideoWrapper;
    /**
     * Rebuilt for every sendMessageToJS call under the class lock, so it only ever holds the last
     * code and data pair sent.
     */
    Map<String, Object> dataMap = new ConcurrentHashMap<String, Object>();
    /**
     * Set when the detail reply starts mobile publishing; onResume uses it once to report play
     * terminal 0 and then clears it.
     */
    boolean intoMobilePublish = false;
    /**
     * One map reused by getChatInfo for every chat line: it is cleared and refilled before each
     * send, so its content is only meaningful during that call.
     */
    Map<String, Object> msgMap = new ConcurrentHashMap<String, Object>();
    String mBaseUrl = "", mCollect = "", mCookie = "", mId = "", nickName;
    boolean isCollected = false, isMobilePublish = false, isMobileWatch = false, handup = false;
    /**
     * The CallbackContext that every event goes to. Most public entry points replace it with the
     * one they receive, so events follow the latest caller, and nothing is sent while it is null.
     */
    CallbackContext startCall;

    InitParam mInitParam;
    RtComp mComp;

    /**
     * Maps a question ID to the answer IDs already forwarded, which lets qaFilter send each answer
     * only once; leaveCast clears it.
     */
    Map<String, ArrayList<String>> questionMap = new HashMap<>();
    PowerManager powerManager;
    PowerManager.WakeLock liveLOCK;
    Gson gson = new Gson();
    /**
     * Last document-tab request from the page: true means keep the document area hidden, and
     * showDoc re-shows it only while this is false.
     */
    private boolean tabIndex = true;
    /**
     * origin and local hold the last arguments of videoDispayRule; only local decides whether the
     * video view shows, and the cancel button flips it.
     */
    private boolean origin = false;

    private boolean local = false;
    UserInfo self;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout.LayoutParams liveDocLayoutParams;

    /**
     * Height-to-width ratio of the video area. initPlayerView picks it by screen density, and it
     * is reused on rotation to portrait and for the replay controller bar.
     */
    private double scale = 0.0d;

    long genseeId;
    private ChatMsg currentMsg;
    /**
     * User ID taken from the access reply (0 when the field is absent); it replaces genseeId as
     * the InitParam user ID.
     */
    private long uid = 0;
    private VodSite vodSite = null;
    private VODPlayer vodPlayer;
    private boolean vodIsPlaying = false;
    /**
     * True only while a replay is paused by onPause, so onResume undoes that pause but leaves a
     * pause made by the user alone.
     */
    private boolean vodPauseByScreen = false;
    /**
     * History page numbers. Both stay 1, so playVod always asks for the first page, and later
     * pages are requested by sendVodHisQa and sendVodHisChat.
     */
    private int qaIndex = 1;
    private int chatIndex = 1;
    private TextView vodCurText;
    private TextView vodTotalText;
    private SeekBar vodSeekbar;
    private ImageView vodFullView;
    private ImageView vodStartView;
    private View vodConView;
    private VodListenerImpl vodListener;
    private VodPlayListener vodPlayListener;
    /**
     * Top margins in dp for the document area under the video: 45 for live and 150 for replay, so
     * the replay document area sits lower.
     */
    private int liveMargin = 45;
    private int vodMargin = 150;
    private RelativeLayout.LayoutParams vodDocLayoutParams;
    private boolean isVodDocDis = false;
    private boolean isVod = false;
    /**
     * Time of the last vod call, whether it was accepted or not, used for its one-second debounce.
     */
    private long lastVodReleaseTime = 0;
    private GenseeDetailBean genseeDetailBean;
    private String putmobileUrl;

    public GenseeController(Activity activity) {
        this.mActivity = activity;
        // Views are inflated and bound at once, over the page's content, so any action finds them.
        initPlayerView();
        // hidePlayer runs later on the UI thread and only acts if the inflated layout left the
        // player VISIBLE.
        hidePlayer();
    }

    /**
     * 初始化各控件
     */
    public void initPlayerView() {


        // Two overlays go on top of the page content: the player strip at full width and wrapped
        // height, and the roll-call layout at full size, which initCallBack later hands to
        // RoomImpl.
        mActivity.addContentView(InflaterUtils.inflater(mActivity, com.zxy.studentapp.R.layout.live_player_layout),
                new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mActivity.addContentView(InflaterUtils.inflater(mActivity, com.zxy.studentapp.R.layout.rollcall_ly), new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        // The player root and the background image are found through the activity and the rest
        // inside playerBaseView, so these ids must exist in live_player_layout.
        playerBaseView = (RelativeLayout) mActivity.findViewById(com.zxy.studentapp.R.id.live_player_layout);
        bgImg = (ImageView) mActivity.findViewById(com.zxy.studentapp.R.id.live_bg_img);
        bigArea = (RelativeLayout) playerBaseView.findViewById(com.zxy.studentapp.R.id.live_big_area);
        smallArea = (RelativeLayout) playerBaseView.findViewById(com.zxy.studentapp.R.id.live_small_area);
        backView = (ImageView) playerBaseView.findViewById(com.zxy.studentapp.R.id.live_back);
        shareView = (ImageView) playerBaseView.findViewById(com.zxy.studentapp.R.id.live_share);
        collectView = (ImageView) playerBaseView.findViewById(com.zxy.studentapp.R.id.live_collect);
        handupImg = (ImageView) playerBaseView.findViewById(com.zxy.studentapp.R.id.handup);
        cancelImg = (ImageView) playerBaseView.findViewById(com.zxy.studentapp.R.id.cancel_screen);
        fullImg = (ImageView) playerBaseView.findViewById(com.zxy.studentapp.R.id.full_screen);
        liveConView = (LinearLayout) playerBaseView.findViewById(com.zxy.studentapp.R.id.live_con_wrapper);
        screenHeight = PhoneUtils.getScreenHeight(mActivity);
        screenWidth = PhoneUtils.getScreenWidth(mActivity);

        float density = mActivity.getResources().getDisplayMetrics().density;
        Log.d(TAG, "density---" + density);

        // Density below 2.5 gives 0.6, from 2.5 up to just under 3 gives 0.65, and 3 or more gives
        // 0.6 again.
        if (density < 3) {
            scale = 0.65;
            if (density < 2.5) {
                scale = 0.6;
            }
        } else {
            scale = 0.6;
        }
        // The video area and the background image share one height, width × scale; for example,
        // 1080 px at scale 0.65 gives 702 px.
        bigArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * scale)));
        bgImg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * scale)));

        // -1 is MATCH_PARENT and rule 3 is RelativeLayout.BELOW, so the document area spans the
        // width under the video area with height width × 0.8 (864 px for 1080) and a top margin
        // converted from dp to px.
        liveDocLayoutParams = new LayoutParams(-1, (int) (screenWidth * 0.8));
        liveDocLayoutParams.addRule(3, R.id.live_big_area);
        liveDocLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, liveMargin);

        // The replay variant differs only in its larger top margin; optionDocVisible applies one
        // of the two layouts.
        vodDocLayoutParams = new LayoutParams(-1, (int) (screenWidth * 0.8));
        vodDocLayoutParams.addRule(3, R.id.live_big_area);
        vodDocLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, vodMargin);

        smallArea.setLayoutParams(liveDocLayoutParams);

        // Both areas start invisible with the cover image shown; videoDispayRule and
        // optionDocVisible reveal them later.
        bigArea.setVisibility(View.INVISIBLE);
        smallArea.setVisibility(View.INVISIBLE);
        bgImg.setVisibility(View.VISIBLE);

        // The SDK video and document views come out of wrapper views. initCallBack places the
        // wrappers into the two areas and hands the inner views to RoomImpl, and vod hands them to
        // VODPlayer.
        liveVideoWrapper = new LiveVideoView(mActivity);
        videoView = liveVideoWrapper.getRtVedio();
        videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        liveDocWrapper = new LiveDocView(mActivity);
        docView = liveDocWrapper.getmGsDocView();
        docView.setBackgroundColor(0xfff3f3f3);
        docView.showAdaptViewWidthAlignTop();

        // Every overlay button is routed to onClick; initControllerView later replaces bigArea's
        // listener and releaseVod clears it.
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        bigArea.setOnClickListener(this);
        bgImg.setOnClickListener(this);
        handupImg.setOnClickListener(this);
        cancelImg.setOnClickListener(this);
        fullImg.setOnClickListener(this);
    }

    /**
     * Replaces the video area's content. The child's height comes from the live_player_height
     * dimen converted from dp to px, not from bigArea's own height.
     */
    public void setBigAreaView(final View v) {
        bigArea.removeAllViews();
        bigArea.addView(v, new LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mActivity, ResourceUtils.getDimens(mActivity, R.dimen.live_player_height))));
    }

    /**
     * Replaces the document area's content with a child that fills it.
     */
    public void setSamllAreaView(final View v) {
        smallArea.removeAllViews();
        smallArea.addView(v, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Entry point for a live session. initCallBack, which builds the SDK objects that the detail
     * handler relies on, is posted to the UI thread; the fields and the HTTP chain below run on
     * the calling thread.
     */
    public void startRequest(String liveUrl, String detailUrl, String putmobileUrl, String mId, String mCookie, String nickName, String mCollect, String mBaseUrl, String genseeIdString, boolean isMobilePublish, CallbackContext startCall) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initCallBack();
            }
        });
        this.startCall = startCall;
        this.nickName = nickName; //用户昵称
        this.mBaseUrl = mBaseUrl; //网址前缀
        this.mCollect = mCollect; // 获取直播收藏状态的地址
        this.mCookie = mCookie;
        this.mId = mId; //直播id ， 用于查询直播信息
        this.isMobilePublish = isMobilePublish;
        this.putmobileUrl = putmobileUrl;
        // A missing or non-numeric ID, such as null or "abc", gives 0 instead of failing.
        try {
            genseeId = Long.parseLong(genseeIdString);
        } catch (Exception e) {
            genseeId = 0;
        }

        LOG.v("okhttp22", liveUrl + "=========================" + mId);
        getAccess(liveUrl, detailUrl, mId, mCookie);
    }

    /**
     * Lets the page set the collect icon directly; true shows the collected image.
     */
    public void getCollect(boolean flag) {
        collectStatusChange(flag);
    }

    private void getCollectStatus(String mBaseUrl, String mCollect, String mCookie) {
        String url = mBaseUrl + mCollect;


        HttpUtils.getInsatance(mActivity).getRequest(url, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                Message message = liveHandler.obtainMessage(8);
                message.obj = response.body().string();
                liveHandler.sendMessage(message);
            }

            @Override
            public void failedCallback(String msg) {

            }
        });
    }

    /**
     * GETs url with the live ID appended and hands the raw body to liveHandler as message 1, where
     * it is parsed and the playback path is chosen. A failed request sends the network tip as code
     * 0.
     */
    public void getDetail(String url, final String mId, final String mCookies) {
        HttpUtils.getInsatance(mActivity).getRequest(url + mId, new HttpUtils.HttpCallback() {

            @Override
            public void sucCallback(Response response) throws IOException {
                Message message = liveHandler.obtainMessage(1);
                message.obj = response.body().string();
                liveHandler.sendMessage(message);
            }

            @Override
            public void failedCallback(String msg) {
                liveTip(mActivity.getResources().getString(R.string.please_check_net));
            }
        });
    }

    /**
     * First step of the chain: POSTs the live ID under the key genseeId. A reply sets uid and is
     * checked by judgeErrorCode, and getDetail runs only when no listed error code is found.
     */
    public void getAccess(String url, final String detailUrl, final String mId, final String mCookie) {

        HashMap<String, String> fileMap = new HashMap<String, String>();
        fileMap.put("genseeId", mId);
        Log.e("okhttp22", url + "=========================" + mId);

        HttpUtils.getInsatance(mActivity).simplePostRequest(url, fileMap, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {

                // fastjson's getLongValue returns 0 for a missing field, so a reply without
                // errorCode passes the check and one without uid leaves uid at 0.
                JSONObject jsonObject = JSONObject.parseObject(response.body().string());
                uid = jsonObject.getLongValue("uid");
                long code = jsonObject.getLongValue("errorCode");

                if(judgeErrorCode(code)){
                    return;
                }
                getDetail(detailUrl, mId, mCookie);
            }

            @Override
            public void failedCallback(String msg) {
                liveTip(mActivity.getResources().getString(R.string.please_check_net));
            }
        });

    }

    /**
     * Each recognised code becomes a localized text sent to the page as code 0 through message 10,
     * and true stops the chain. Any other value, 0 included, returns false.
     */
    private boolean judgeErrorCode(long code) {

        //当前用户直播会议数到达上限（40305）
        if (code == 40305) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = mActivity.getResources().getString(R.string.over_num);
            liveHandler.sendMessage(message);
            return true;
        }

        //资源不足
        if(code == 900005){
            Message message = liveHandler.obtainMessage(10);
            message.obj = mActivity.getResources().getString(R.string.no_resource);
            liveHandler.sendMessage(message);
            return true;
        }

        //用户网络不够(40314)
        if (code == 40314) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = mActivity.getResources().getString(R.string.net_is_weak);
            liveHandler.sendMessage(message);
            return true;
        }
        //创建直播室失败(40304)
        if (code == 40304) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = mActivity.getResources().getString(R.string.create_gensee_failed);
            liveHandler.sendMessage(message);
            return true;
        }
        //当前用没有访问权限(40901)
        if (code == 40901) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = mActivity.getResources().getString(R.string.the_man_no_access);
            liveHandler.sendMessage(message);
            return true;
        }
        //查不到该资源(40308)
        if (code == 40308) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = mActivity.getResources().getString(R.string.no_this_resource);
            liveHandler.sendMessage(message);
            return true;
        }
        //没有权限访问该资源(40309)
        if (code == 40309) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = mActivity.getResources().getString(R.string.no_access_to_this_resource);
            liveHandler.sendMessage(message);
            return true;
        }
        return false;
    }

    /**
     * PUTs the play terminal (1 when mobile publishing starts, 0 after returning) to putmobileUrl
     * plus the live ID; the reply body is only logged and a failure is ignored.
     */
    private void startUpStatus(int status) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("playTerminal", status + "");

        String tempUrl = putmobileUrl + mId;
        Log.e("startUpStatus","url::"+tempUrl);
        HttpUtils.getInsatance(mActivity).putRequest(putmobileUrl + mId, params, new HttpUtils.HttpCallback() {

            @Override
            public void sucCallback(Response response) throws IOException {
                Log.e("startUpStatus", response.body().string());
            }

            @Override
            public void failedCallback(String msg) {

            }
        });
    }

    /**
     * Swaps the collect icon on the UI thread, so any thread can call it.
     */
    private void collectStatusChange(final boolean hasCollect) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasCollect) {
                    collectView.setImageResource(com.zxy.studentapp.R.drawable.collected);
                } else {
                    collectView.setImageResource(com.zxy.studentapp.R.drawable.live_collect);
                }
            }
        });
    }

    private void synCurrentDoc() {
        mRtSdk.getDocModule().synCurrentDoc();
    }

    /**
     * Gson turns the map into a JSON object with "code" and "data", sent as an OK result. Keeping
     * the callback lets one Cordova call receive many results, which is how a single startRequest
     * call receives every later room event. The class-wide lock serializes senders from the
     * handler, SDK callbacks and the UI thread. Example: code "6" with "true" arrives as an object
     * whose code is "6" and whose data is "true".
     */
    private void sendMessageToJS(String code, Object object, CallbackContext startCall) {
        synchronized (GenseeController.class) {
            if (null == startCall) {
                return;
            }
            dataMap = new ConcurrentHashMap<String, Object>();
            dataMap.put("code", code);
            dataMap.put("data", object);
            String message = gson.toJson(dataMap);
            PluginResult dataResult = new PluginResult(Status.OK, message);
            dataResult.setKeepCallback(true);
            startCall.sendPluginResult(dataResult);
        }
    }

    /**
     * Runs on the UI thread from startRequest. It resets the view flags, builds one listener per
     * SDK area, creates RoomImpl with the roll-call view, places the wrappers, registers the
     * callbacks on RtSdk, creates RtComp with the comp listener and makes a full wake lock. It
     * must run before initPcPublishParams, which needs mComp and liveLOCK.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initCallBack() {
        tabIndex = true;
        origin = false;
        local = true;
        ChatImpl chatImpl = new ChatImpl(this);
        DocImpl docImpl = new DocImpl(this);
        QAImpl qaImpl = new QAImpl(this);
        RtComImpl rtComImpl = new RtComImpl(this);
        VideoImpl videoImpl = new VideoImpl(this);
        new IAsImp(this);

        mRt = new RoomImpl(this, this, mActivity.findViewById(R.id.rollcall_ly));

        mRtSdk = mRt.getRtSdk();

        // RoomImpl receives the SDK views that sit inside the wrappers placed just below.
        mRt.setVideoView(videoView);
        mRt.setGSDocViewGx(docView);

        setBigAreaView(liveVideoWrapper);
        setSamllAreaView(liveDocWrapper);

        setObverser();

        // 设置回调
        mRtSdk.setQACallback(qaImpl);
        mRtSdk.setChatCallback(chatImpl);
        mRtSdk.setVideoCallBack(videoImpl);
        mRtSdk.setDocCallback(docImpl);
        mRtSdk.setAudioCallback(new AudioImpl(this));


        mComp = new RtComp(GenseeApplication.gContext, rtComImpl);

        powerManager = (PowerManager) mActivity.getApplication().getSystemService(Context.POWER_SERVICE);
        // Because the lock is not reference counted, the several acquire calls in this class need
        // only the single release in leaveCast.
        liveLOCK = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "liveLOCK");
        liveLOCK.setReferenceCounted(false);
        // Ends with origin false and local true, which leaves bigArea and the video view visible.
        videoDispayRule(false, true);
    }

    private void setVideoNoDataBg() {
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.live_video_no_data);
        videoView.renderDrawble(bitmap, true);
    }

    private void setObverser() {
        bigArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });
    }


    public InitParam initMobileParams(GenseeDetailBean genseeDetailBean, String nickName, boolean isMobilePublish) {
        try {
            String url = genseeDetailBean.getAttendeeJoinUrl();
            String[] urlPart = url.split("//");
            String[] paths = urlPart[1].split("/");
            String type = paths[1];
            mInitParam = null;
            if ("webcast".equals(type)) {
                String domain = paths[0];
                String lid = genseeDetailBean.getWebCastId();
                String third_id = isMobilePublish ? genseeDetailBean.getOrganizerToken() : genseeDetailBean.getAttendeeToken();
                if (!"".equals(domain) && !"".equals(lid) && !"".equals(nickName)) {
                    mInitParam = new InitParam();
                    mInitParam.setDomain(domain);
                    mInitParam.setLiveId(lid);
                    mInitParam.setLoginAccount("");
                    mInitParam.setLoginPwd("");
                    mInitParam.setNickName(nickName);
                    mInitParam.setJoinPwd(third_id);
                    mInitParam.setK("");
                    mInitParam.setUserId(genseeId);
                    mInitParam.setServiceType(ServiceType.WEBCAST);
                    mInitParam.setUserId(uid);
                }
            } else if ("training".equals(type)) {
                String domain = paths[0];
                String lid = genseeDetailBean.getWebCastId();
                String third_id = isMobilePublish ? genseeDetailBean.getOrganizerToken() : genseeDetailBean.getAttendeeToken();
                if (!"".equals(domain) && !"".equals(lid) && !"".equals(nickName)) {
                    mInitParam = new InitParam();
                    mInitParam.setDomain(domain);
                    mInitParam.setLiveId(lid);
                    mInitParam.setLoginAccount("");
                    mInitParam.setLoginPwd("");
                    mInitParam.setNickName(nickName);
                    mInitParam.setJoinPwd(third_id);
                    mInitParam.setK("");
                    mInitParam.setUserId(genseeId);
                    mInitParam.setServiceType(ServiceType.TRAINING);
                    mInitParam.setUserId(uid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return mInitParam;
        }
    }

    /**
     * 初始化参数
     *
     * @param genseeDetailBean
     * @param nickName
     */
    public void initPcPublishParams(GenseeDetailBean genseeDetailBean, String nickName) {
        // Joins a PC-published live inside this overlay. Only status 2 goes on; any other status
        // returns before anything is shown. Picasso loads the cover into bgImg, using the default
        // live image as placeholder and on error.
        try {
            if (2 != genseeDetailBean.getStatus()) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    liveConView.setVisibility(View.VISIBLE);
                }
            });
            Picasso.with(mActivity).load(mBaseUrl + genseeDetailBean.getCoverPath()).placeholder(com.zxy.studentapp.R.drawable.live_video_bg).error(com.zxy.studentapp.R.drawable.live_video_bg).into(bgImg);

            mInitParam = null;
            String url = genseeDetailBean.getAttendeeJoinUrl();
            String[] urlPart = url.split("//");
            String[] paths = urlPart[1].split("/");
            String type = paths[1];
            if ("webcast".equals(type)) {
                String domain = paths[0];
                String lid = genseeDetailBean.getWebCastId();
                String third_id = genseeDetailBean.getAttendeeToken();
                if (!"".equals(domain) && !"".equals(lid) && !"".equals(nickName)) {
                    mInitParam = new InitParam();
                    mInitParam.setDomain(domain);
                    mInitParam.setLiveId(lid);
                    mInitParam.setLoginAccount("");
                    mInitParam.setLoginPwd("");
                    mInitParam.setNickName(nickName);
                    mInitParam.setJoinPwd(third_id);
                    mInitParam.setK("");
                    mInitParam.setUserId(genseeId);
                    mInitParam.setServiceType(ServiceType.WEBCAST);
                    mInitParam.setUserId(uid);
                    // The parameters go through the DemoConfig singleton before initWithGensee;
                    // the player is then shown and the screen wake lock held until leaveCast
                    // releases it.
                    DemoConfig.getIns().setInitParam(mInitParam);
                    mComp.initWithGensee(DemoConfig.getIns().getInitParam());
                    showPlayer();
                    liveLOCK.acquire();
                }
            } else if ("training".equals(type)) {
                String domain = paths[0];
                String lid = genseeDetailBean.getWebCastId();
                // Training rooms join with the client attendee token, not the attendee token used
                // for webcast.
                String third_id = genseeDetailBean.getClientAttendeeToken();
                if (!"".equals(domain) && !"".equals(lid) && !"".equals(nickName)) {
                    mInitParam = new InitParam();
                    mInitParam.setDomain(domain);
                    mInitParam.setLiveId(lid);
                    mInitParam.setLoginAccount("");
                    mInitParam.setLoginPwd("");
                    mInitParam.setNickName(nickName);
                    mInitParam.setJoinPwd(third_id);
                    mInitParam.setK("");
                    mInitParam.setUserId(genseeId);
                    mInitParam.setServiceType(ServiceType.TRAINING);
                    mInitParam.setUserId(uid);
                    DemoConfig.getIns().setInitParam(mInitParam);
                    mComp.initWithGensee(DemoConfig.getIns().getInitParam());
                    showPlayer();
                    liveLOCK.acquire();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares replay parameters in mInitParam. Domain and type come from the join URL as in
     * initMobileParams, but the ID is the record ID, the password is the replay password, and no
     * user ID is set. The field stays null for an unknown type, an empty field, a missing detail
     * bean or a parse error, and the wake lock is taken only when parameters are built.
     */
    public void initVodeParams(GenseeDetailBean genseeDetailBean, String nickName, String password, String recordId) {
        try {
            mInitParam = null;
            String url = genseeDetailBean.getAttendeeJoinUrl();
            String[] urlPart = url.split("//");
            String[] paths = urlPart[1].split("/");
            String type = paths[1];
            if ("webcast".equals(type)) {
                String domain = paths[0];
                String lid = genseeDetailBean.getWebCastId();
                if (!"".equals(domain) && !"".equals(lid) && !"".equals(nickName)) {
                    mInitParam = new InitParam();
                    mInitParam.setDomain(domain);
                    mInitParam.setLiveId(recordId); // 点播ID
                    mInitParam.setLoginAccount("");
                    mInitParam.setLoginPwd("");
                    mInitParam.setVodPwd(password);
                    mInitParam.setNickName(nickName);
                    mInitParam.setServiceType(ServiceType.WEBCAST);
                    liveLOCK.acquire();
                }
            } else if ("training".equals(type)) {
                String domain = paths[0];
                String lid = genseeDetailBean.getWebCastId();
                if (!"".equals(domain) && !"".equals(lid) && !"".equals(nickName)) {
                    mInitParam = new InitParam();
                    mInitParam.setDomain(domain);
                    mInitParam.setLiveId(recordId);// 点播ID
                    mInitParam.setLoginAccount("");
                    mInitParam.setLoginPwd("");
                    mInitParam.setVodPwd(password);
                    mInitParam.setNickName(nickName);
                    mInitParam.setServiceType(ServiceType.TRAINING);
                    liveLOCK.acquire();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the player root only when it is hidden, so repeated calls change nothing.
     */
    public void showPlayer() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playerBaseView != null
                        && (playerBaseView.getVisibility() == View.GONE || playerBaseView.getVisibility() == View.INVISIBLE)) {
                    playerBaseView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides the player only when it is visible. It then applies the video rule with both flags
     * false, which keeps bigArea visible but hides the video view, and clears the rendered frame.
     */
    public void hidePlayer() {
        mActivity.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                if (playerBaseView != null
                        && playerBaseView.getVisibility() == View.VISIBLE) {
                    playerBaseView.setVisibility(View.INVISIBLE);
                    videoDispayRule(false, false);
                    videoView.renderDefault();
                }
            }
        });
    }

    /**
     * 初始化状态码的提示
     *
     * @param errCode
     * @return
     */
    private String getErrMsg(int errCode) {
        // Example: code -5 reads as the init_code text, then -5, then the code_explain text; -108
        // has a text of its own.
        String errMsg;
        if (errCode == -108) {
            errMsg = ResourceUtils.getString(mActivity, R.string.third_error);
        } else {
            errMsg = ResourceUtils.getString(mActivity, R.string.init_code)
                    + errCode
                    + ResourceUtils.getString(mActivity, R.string.code_explain);
        }

        return errMsg;
    }

    /**
     * The message is kept in currentMsg so that onTaskRet can echo its content; the rich text and
     * the content are both the plain message.
     */
    public void chatLive(final String msg, String msgId, CallbackContext startCall) {
        this.startCall = startCall;
        currentMsg = new ChatMsg();
        currentMsg.setRichText(msg);
        currentMsg.setId(msgId);
        currentMsg.setContent(msg);
        Log.e("okhttp2", msg);


        mRtSdk.chatWithPublic(currentMsg, this);
    }

    /**
     * 直播问题
     *
     * @param question
     * @param startCall
     */
    public void qaAddLive(String question, CallbackContext startCall) {
        // The task result comes back to onTaskRet, which reacts only to public chat, so nothing is
        // echoed for a question.
        this.startCall = startCall;
        Log.e("okhttp2", "question");
        mRtSdk.qaAddQuestion(question, this);
    }

    /**
     * Toggles the raised hand. The flag and icon change only when the SDK reports success, on the
     * UI thread, so a failed request leaves the state as it was, and a second tap before the reply
     * sends the same request again.
     */
    public void handup() {
        if (!handup) {
            mRtSdk.roomHandup("", new OnTaskRet() {
                @Override
                public void onTaskRet(boolean b, int i, String s) {
                    if (b) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handupImg.setImageResource(com.zxy.studentapp.R.drawable.gensee_handdown);
                                handup = true;
                                ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.hand_up_suc));
                            }
                        });

                    }
                }
            });
        } else {
            mRtSdk.roomHanddown(false, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean b, int i, String s) {
                    if (b) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handupImg.setImageResource(com.zxy.studentapp.R.drawable.gensee_handup);
                                handup = false;
                                ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.cancel_hand_up_suc));
                            }
                        });

                    }
                }
            });
        }

    }

    public void qaAnswerLive(String qustionId, String answerContent, CallbackContext startCall) {
        this.startCall = startCall;
        mRtSdk.qaAddAnswer(qustionId, answerContent, this);
    }

    public void qaPublicLive(String qustionId, boolean isPublish, CallbackContext startCall) {
        this.startCall = startCall;
        mRtSdk.qaPublish(qustionId, isPublish, this);
    }

    /**
     * Tears down in order: lowers a raised hand, detaches and drops mComp, leaves the room,
     * releases RtSdk, sends code 7 through the handler, hides the player, frees the wake lock,
     * forgets forwarded Q&A and hides the document area. It then releases any replay, which also
     * sends code 11. mComp and liveLOCK are nulled, while mRt and mRtSdk are kept.
     */
    public void leaveCast(CallbackContext startCall) {
        this.startCall = startCall;
        if (handup) {
            mRtSdk.roomHanddown(false, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean b, int i, String s) {
                    if (b) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handupImg.setImageResource(com.zxy.studentapp.R.drawable.gensee_handup);
                                handup = false;
                            }
                        });

                    }
                }
            });
        }
        if (mComp != null) {
            mComp.setCallback(null);
            mComp = null;
        }

        if (mRt != null) {
            mRt.leave(false);
        }

        if (mRtSdk != null) {
            mRtSdk.release(this);
        }
        if (null != startCall) {
            liveHandler.sendEmptyMessage(7);
        }

        if (videoView != null) {
            hidePlayer();
        }
        if (liveLOCK != null) {
            // 未获取过的锁不能释放
            if (liveLOCK.isHeld()) {
                liveLOCK.release();
            }
            liveLOCK = null;
        }
        if (questionMap != null) {
            questionMap.clear();
        }
        if (smallArea != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    smallArea.setVisibility(View.INVISIBLE);
                }
            });
        }
        releaseVod();
    }

    /**
     * Sends a chat line to the page as code 3 directly on the calling thread; richMsg is always
     * empty here.
     */
    public void getChatInfo(UserInfo userInfo, String content, String richText) {
            msgMap.clear();
            msgMap.put("userInfo", userInfo);
            msgMap.put("chatMsg", content);
            msgMap.put("richMsg", "");
            Message message = liveHandler.obtainMessage(3);
            message.obj = msgMap;
            sendMessageToJS("3", msgMap, startCall);
    }

    /**
     * A type 0 question reaches the page for every question in a training room, but in a webcast
     * only when the current user asked it, judged by comparing the owner ID with self from
     * setSelf. Types 1 and 2 always pass, type 3 sends status 1 for the question, and other types
     * are dropped.
     */
    public void getQAInfo(final QaQuestion rtQaItem, int type) {
        if (type == 0) {
            if (mInitParam.getServiceType() == ServiceType.TRAINING) {
                qaFilter(rtQaItem, type);
            } else {
                if (rtQaItem.getLlQuestionOwnerId() == self.getId()) {
                    qaFilter(rtQaItem, type);
                }
            }
        } else if (type == 1 || type == 2) {
            qaFilter(rtQaItem, type);
        } else if (type == 3) {
            sendQaStatus(rtQaItem.getStrQuestionId(), "1");
        }
    }

    /**
     * 发送问答记录的ID，0代表已经收到了，1代表被抽中了
     * @param questionId
     */
    public void sendQaStatus(String questionId, String result) {
        // Message 9 is sent to the page as code 8 together with the QaStatusBean.
        Message message = liveHandler.obtainMessage(9);
        message.obj = new QaStatusBean(questionId,result);
        liveHandler.sendMessage(message);
    }

    /**
     * Forwards each answer once per question. Example: Q first arrives with answers A1 and A2, so
     * two beans are sent and Q maps to [A1, A2]. When Q comes again with A1, A2 and A3, only A3 is
     * sent and appended.
     */
    public void qaFilter(QaQuestion rtQaItem, int type) {
        String questionID = rtQaItem.getStrQuestionId();
        QaLiveBean qaBean = new QaLiveBean();
        if (questionID != null) {
            if (questionMap.containsKey(questionID)) {
                ArrayList<String> answerList = questionMap.get(questionID);
                boolean isreapeat = false;
                for (QaAnswer answer : rtQaItem.getQaAnswerList()) {
                    isreapeat = true;
                    for (String ans : answerList) {
                        if (ans.equals(answer.getStrAnswerId())) {
                            isreapeat = false;
                            break;
                        }
                    }
                    // isreapeat is true when the answer ID is not in the stored list, so only new
                    // answers are forwarded and recorded.
                    if (isreapeat) {
                        qaBean = new QaLiveBean();
                        qaBean.onloadData(answer, rtQaItem, type);
                        answerList.add(answer.getStrAnswerId());
                        sendQa(qaBean);
                    }
                }
            } else {
                ArrayList<String> answerList = new ArrayList<String>();
                List<QaAnswer> qaAnswerList = rtQaItem.getQaAnswerList();
                if (qaAnswerList.size() > 0) {
                    for (QaAnswer answer : qaAnswerList) {
                        answerList.add(answer.getStrAnswerId());
                        qaBean = new QaLiveBean();
                        qaBean.onloadData(answer, rtQaItem, type);
                        sendQa(qaBean);
                    }
                } else {
                    // A first-seen question with no answers reaches the page once, with a null
                    // answer. Its empty list then keeps it from being sent again until an answer
                    // appears.
                    qaBean.onloadData(null, rtQaItem, type);
                    sendQa(qaBean);
                }
                questionMap.put(questionID, answerList);
            }
            // Every question with an ID is acknowledged with status 0, even when no new answer was
            // forwarded.
            sendQaStatus(rtQaItem.getStrQuestionId(), "0");
        }
    }

    /**
     * Message 4 goes to the page as code 4 with the bean.
     */
    private void sendQa(QaLiveBean qa) {
        Message message = liveHandler.obtainMessage(4);
        message.obj = qa;
        liveHandler.sendMessage(message);
    }

    /**
     * Joins the room through RoomImpl with the given parameter string and an empty first argument.
     */
    public void onInited(String rtParam) {
        GenseeLog.d(TAG, "rtParam = " + rtParam);
        mRt.joinWithParam("", rtParam);
    }

    /**
     * Shows the init error text as a toast on the UI thread.
     */
    public void onErr(final int errCode) {
        GenseeLog.d(TAG, "onErr = " + errCode);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertUtil.toast(mActivity, getErrMsg(errCode));
            }
        });
    }

    /**
     * Replaces the first display flag with isOpen and keeps local, so the video view's visibility
     * stays under the cancel button's control.
     */
    public void cameraLive(boolean isOpen) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoDispayRule(isOpen, local);
            }
        });
    }

    /**
     * All four branches make bigArea visible. The video view is visible exactly when localOpen is
     * true, and originOpen is only stored; for example, (true, false) shows the area with the
     * video hidden.
     */
    private void videoDispayRule(boolean originOpen, boolean localOpen) {
        if (originOpen && localOpen) {
            bigArea.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
        if (originOpen && !localOpen) {
            bigArea.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
        }
        if (!originOpen && localOpen) {
            bigArea.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
        if (!originOpen && !localOpen) {
            bigArea.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
        }
        origin = originOpen;
        local = localOpen;
    }

    /**
     * Reports the microphone state as code 6, with the text "true" or "false" as data.
     */
    public void micLive(boolean isOpen) {
        Message message = liveHandler.obtainMessage(6);
        message.obj = isOpen + "";
        liveHandler.sendMessage(message);
    }

    /**
     * Clears the frame shown in the video view, if the view exists.
     */
    public void refreshUI() {
        if (videoView != null) {
            videoView.renderDefault();
        }
    }

    /**
     * Built with a callback and no Looper, so it handles messages on the looper of the thread that
     * constructs the controller, and HTTP and SDK results are processed there. Message numbers do
     * not all match the page codes: 9 is sent as 8, and 10 as 0.
     */
    private Handler liveHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendMessageToJS("0", "", startCall);
                    break;
                case 1:
                    // Message 1 is the detail reply. The bean is kept for later replay calls, and
                    // isMobilePublish takes priority over playTerminal.
                    genseeDetailBean = gson.fromJson((String) msg.obj, GenseeDetailBean.class);
                    int playTerminal = genseeDetailBean.getPlayTerminal();
                    if (isMobilePublish) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GenseeLive.startLiveByGLiveSdk(mActivity, initMobileParams(genseeDetailBean, nickName, true));
                            }
                        });
                        // Reports terminal 1 and flags the trip so that onResume reports 0 on
                        // return.
                        startUpStatus(1);
                        intoMobilePublish = true;
                    } else {
                        // playTerminal 0：PC端直播，1：移动端直播
                        if (playTerminal == 0) {
                            // PC-published lives join here, and the page gets the bean as code 1
                            // right after the join starts. Mobile-published lives open the
                            // separate live screen as a viewer, and any other playTerminal does
                            // nothing.
                            initPcPublishParams(genseeDetailBean, nickName);
                            sendMessageToJS("1", genseeDetailBean, startCall);
                        } else if (playTerminal == 1) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GenseeLive.startLive(mActivity, initMobileParams(genseeDetailBean, nickName, false), false);
                                }
                            });
                        }
                    }
                    break;
                case 3:
                    // 发送消息
                    sendMessageToJS("3", msg.obj, startCall);
                    break;
                case 4:
                    // 问答
                    sendMessageToJS("4", msg.obj, startCall);
                    break;
                case 5:
                    sendMessageToJS("5", "", startCall);
                    break;
                case 6:
                    sendMessageToJS("6", msg.obj == null ? "" : msg.obj, startCall);
                    break;
                case 7:
                    sendMessageToJS("7", "", startCall);
                    break;
                case 8:
                    try {
                        // Collected unless the reply's id field is the text "null". If parsing
                        // fails, the last isCollected is kept, and the icon is refreshed either
                        // way.
                        JSONObject json = JSONObject.parseObject((String) msg.obj);
                        isCollected = !"null".equals(json.getString("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        collectStatusChange(isCollected);
                    }
                    break;
                case 9:
                    sendMessageToJS("8", msg.obj, startCall);
                    break;
                case 10:
                    // Carries an error or tip text as code 0, the same code message 0 sends
                    // without text.
                    sendMessageToJS("0", msg.obj, startCall);
                    break;

            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    /**
     * Stores the current user, which the webcast filter in getQAInfo and the echo in onTaskRet
     * read; until it is set, self is null.
     */
    @Override
    public void setSelf(UserInfo user) {
        self = user;
    }

    @Override
    public Activity getContext() {
        return mActivity;
    }

    @Override
    public void onTaskRet(boolean arg0, int arg1, String arg2) {
        // Only the public-chat completion is reported. It echoes the sent message back as code 3,
        // keeping the callback like sendMessageToJS, so later room events still reach the page.
        if (startCall == null) {
            return;
        }
        if ("chatWithPublic".equals(arg2)) {
            ConcurrentHashMap<String, Object> infoMap = new ConcurrentHashMap<String, Object>();
            ConcurrentHashMap<String, Object> midMap = new ConcurrentHashMap<String, Object>();
            // The echo is rebuilt from self and the kept currentMsg content. The code here is the
            // number 3, while sendMessageToJS sends codes as strings.
            midMap.put("userInfo", self);
            midMap.put("chatMsg", currentMsg == null ? "" : currentMsg.getContent());
            infoMap.put("code", 3);
            infoMap.put("data", midMap);
            final String message = gson.toJson(infoMap);
            PluginResult result = new PluginResult(Status.OK, message);
            result.setKeepCallback(true);
            startCall.sendPluginResult(result);
        }
    }

    /**
     * In landscape, back returns the screen to portrait; in portrait it sends code 5 to the page.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case com.zxy.studentapp.R.id.live_back:
                int orientation = mActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                    optionFullScreen();
                }else {
                    liveHandler.sendEmptyMessage(5);
                }
                break;
            // Share sends code 6 and collect code 7, both with empty data; leaveCast sends the
            // same code 7.
            case com.zxy.studentapp.R.id.live_share:
                liveHandler.sendEmptyMessage(6);

                break;
            case com.zxy.studentapp.R.id.live_collect:
                liveHandler.sendEmptyMessage(7);
                break;
            case com.zxy.studentapp.R.id.handup:
                handup();
                break;
            case com.zxy.studentapp.R.id.cancel_screen:
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Flips only the local flag, which toggles the video view while bigArea
                        // stays visible.
                        videoDispayRule(origin, !local);
                    }
                });
                break;
            case com.zxy.studentapp.R.id.full_screen:
                optionFullScreen();
                break;
        }
    }

    public void liveTip(String tip) {
        // Tips share message 10, so the page receives them as code 0.
        Message message = liveHandler.obtainMessage(10);
        message.obj = tip;
        liveHandler.sendMessage(message);
    }

    public void optionDoc(boolean hide, CallbackContext startCall) {
        // Records the tab choice so that showDoc can restore it later.
        this.startCall = startCall;
        tabIndex = hide;
        optionDocVisible(hide);
    }

    /**
     * Showing needs a reason: either the live SDK holds at least one document, which applies the
     * live layout, or a replay document was reported, which applies the replay layout. The replay
     * check runs second, so it wins when both hold; with neither, the area stays hidden.
     */
    private void optionDocVisible(final boolean hide) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hide) {
                    if (smallArea.getVisibility() == View.VISIBLE) {
                        smallArea.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (smallArea.getVisibility() == View.INVISIBLE || smallArea.getVisibility() == View.GONE) {
                        if (mRtSdk != null) {
                            IDocModule getDocModule = mRtSdk.getDocModule();
                            if (getDocModule != null) {
                                List<PduDoc> list = getDocModule.getDocs();
                                if (list != null && !list.isEmpty()) {
                                        smallArea.setLayoutParams(liveDocLayoutParams);
                                        smallArea.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (isVodDocDis){
                            smallArea.setLayoutParams(vodDocLayoutParams);
                            smallArea.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 切换横竖屏
     */
    public void optionFullScreen() {
        // Requests the opposite orientation; onConfigurationChanged makes the matching layout
        // changes.
        mActivity.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                int orientation = mActivity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    /**
     * 配置屏幕的显示
     * @param config
     */
    public void onConfigurationChanged(Configuration config) {
        // The width is read again because it changes with rotation; in portrait the video height
        // is width × scale, for example 1080 × 0.65 = 702 px.
        int width = PhoneUtils.getScreenWidth(mActivity);
        // Landscape fills the screen with video and background, removes the title padding and
        // leaves only back visible among the header icons; the replay bar, if built, fills the
        // screen too and shows the exit icon.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bigArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            bgImg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            WindowManagerUtils.fullScreen(mActivity);
            fullImg.setImageResource(com.zxy.studentapp.R.drawable.gensee_exit_full);
            shareView.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.VISIBLE);
            collectView.setVisibility(View.INVISIBLE);
            playerBaseView.setPadding(0, 0, 0, 0);
            if (vodConView != null){
                vodFullView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.vod_video_enlarge_exit));
                vodConView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {
            bigArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (width * scale)));
            bgImg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (width * scale)));
            WindowManagerUtils.smallScreen(mActivity);
            fullImg.setImageResource(com.zxy.studentapp.R.drawable.gensee_full);
            shareView.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.INVISIBLE);
            collectView.setVisibility(View.INVISIBLE);
            // Portrait restores the title padding from the dimen and hides all three header icons,
            // back included.
            playerBaseView.setPadding(0, (int) ResourceUtils.getDimens(mActivity, R.dimen.gensee_title_height), 0, 0);
            if (vodConView != null){
                vodFullView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.vod_video_enlarge));
                vodConView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(width*scale)));
            }
        }
    }

    public void hideDoc() {
        // Hides the document area when the live SDK reports no documents; mRtSdk must already
        // exist from initCallBack.
        List<PduDoc> list = mRtSdk.getDocModule().getDocs();
        if (list.isEmpty()) {
            optionDocVisible(true);
        }
    }

    public void showDoc() {
        // Re-shows documents only when the page last asked for them, that is when tabIndex is
        // false.
        if (!tabIndex){
            optionDocVisible(tabIndex);
        }
    }

    public void toast(String msg, CallbackContext startCall) {
        this.startCall = startCall;
        // The message is shown only while the document area is visible.
        if (smallArea.getVisibility() == View.VISIBLE) {
            ToastUtils.show(mActivity, msg);
        }
    }

    public void vod(String password, String recordId, CallbackContext startCall) {
        // Debounce: the stamp updates even on rejected calls, so closely spaced calls keep being
        // dropped. Example: with calls at 0, 500 and 1200 ms, the first runs, the second is 500 ms
        // after it, and the third is 700 ms after the second, so both later calls are ignored.
        long lastVodTime = System.currentTimeMillis();
        long intervalTime = lastVodTime - lastVodReleaseTime;
        lastVodReleaseTime = lastVodTime;
        if (intervalTime < 1000){
            return;
        }
        // The old replay is released at once; the new one is built a second later on the UI thread
        // through the view's post queue.
        releaseVod();
        playerBaseView.postDelayed(() -> {
            isVod = true;
            this.startCall = startCall;
            vodSite = new VodSite(mActivity);
            vodListener = new VodListenerImpl(GenseeController.this);
            // The page passes the text "null" for no password, which becomes a real null. The
            // detail bean from the last detail reply supplies the domain and type.
            initVodeParams(genseeDetailBean, nickName, "null".equals(password) ? null : password, recordId);
            vodSite.setVodListener(vodListener);
            vodSite.getVodObject(mInitParam);
            vodPlayer = new VODPlayer();
            // Clears the last live frame and document and hides the video view until videoStart
            // shows it.
            videoView.renderDefault();
            docView.closeDoc();
            mActivity.runOnUiThread(() -> videoView.setVisibility(View.INVISIBLE));
            vodPlayer.setGSVideoView(videoView);
            vodPlayer.setGSDocViewGx(docView);
        }, 1000);
    }

    /**
     * Makes the video view visible again after vod hid it.
     */
    public void videoStart() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Plays the given replay ID and asks for the first chat and Q&A history pages; sendVodHisChat
     * and sendVodHisQa fetch the later pages. The player and video area are then shown and the
     * controller bar is built.
     */
    public void playVod(String vodId) {
        vodPlayListener = new VodPlayListener(this);
        vodPlayer.play(vodId, vodPlayListener, "", false);
        vodSite.getChatHistory(vodId, qaIndex);
        vodSite.getQaHistory(vodId, chatIndex);
        mActivity.runOnUiThread(() -> {
            playerBaseView.setVisibility(View.VISIBLE);
            bigArea.setVisibility(View.VISIBLE);
            initControllerView();
        });
    }


    /**
     * Inflates the controller bar once and keeps it until releaseVodConView; each call looks the
     * child views up again and resets their listeners.
     */
    private void initControllerView() {
        //vodConView
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (vodConView == null){
                    vodConView = LayoutInflater.from(mActivity).inflate(R.layout.vod_video_controller_layout,null);
                    playerBaseView.addView(vodConView,new LayoutParams(LayoutParams.MATCH_PARENT,(int) (screenWidth*scale)));
                }
                vodSeekbar = vodConView.findViewById(R.id.vod_progress);
                vodCurText = vodConView.findViewById(R.id.vod_current);
                vodTotalText = vodConView.findViewById(R.id.vod_total);
                vodFullView = vodConView.findViewById(R.id.vod_fullscreen);
                vodStartView = vodConView.findViewById(R.id.vod_start);
                // Taps on the video now show the bar for six seconds and no longer reach onClick.
                bigArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionBtn(playerBaseView);
                    }
                });
                vodStartView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // vodIsPlaying follows vodPlaying and vodPause, so the button acts on the
                        // player's last reported state.
                        if (vodIsPlaying) {
                            vodPlayer.pause();
                        } else {
                            vodPlayer.resume();
                        }
                    }
                });
                vodFullView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int orientation = mActivity.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
                vodSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Progress is a percent of the duration: 25 of 100 on a 600000 ms replay
                        // seeks to 150000 ms.
                        vodPlayer.seekTo((int) ((seekBar.getProgress() / 100f) * vodPlayListener.getDuration()));
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                });

                // The live controls are removed from layout while a replay is shown.
                liveConView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Removal and nulling happen later on the UI thread, so vodConView can still be set right
     * after this call.
     */
    private void  releaseVodConView(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerBaseView.removeView(vodConView);
                vodConView = null;
            }
        });
    }
    /**
     * Stops and releases the player, drops the bar, detaches the listener's replay object, removes
     * the video tap handler and clears the replay flags, then sends code 11 to the page. It runs
     * before every new replay and from leaveCast, and vodPlayer keeps its released reference.
     */
    private void releaseVod() {
        if (vodPlayer!=null){
            vodPlayer.stop();
            vodPlayer.release();
        }
        releaseVodConView();
        if (vodListener!=null){
            vodListener.setmVodObject(null);
        }
        bigArea.setOnClickListener(null);
        isVodDocDis = false;
        isVod = false;
        sendMessageToJS("11","",startCall);
    }

    /**
     * Inverse of the seek: 150000 ms of 600000 ms sets the bar to 25, and both times are shown as
     * text.
     */
    public void vodSeekTo(final int position) {
        mActivity.runOnUiThread(() -> {
            vodSeekbar.setProgress((int) ((position / (float) vodPlayListener.getDuration()) * 100f));
            vodCurText.setText(timerTranser(position));
            vodTotalText.setText(timerTranser(vodPlayListener.getDuration()));
        });
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each at least two digits: 3725000 ms is
     * 3725 s, which gives "01:02:05".
     */
    private String timerTranser(float millisTimer) {
        int secondTimer = (int) (millisTimer / 1000f);
        int hour = secondTimer / 3600;
        int minute = (secondTimer % 3600) / 60;
        int second = (secondTimer % 3600) % 60;
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0" + hour + ":");
        } else {
            sb.append(hour + ":");
        }
        if (minute < 10) {
            sb.append("0" + minute + ":");
        } else {
            sb.append(minute + ":");
        }
        if (second < 10) {
            sb.append("0" + second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * Does nothing until the controller bar exists. While paused, the bar stays visible with no
     * hide timer.
     */
    public void vodPause() {
        if (vodConView == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vodIsPlaying = false;
                vodStartView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.vod_video_play_normal));
                showBtn(playerBaseView);
            }
        });
    }

    /**
     * Shows the pause icon and restarts the six-second auto-hide.
     */
    public void vodPlaying() {
        if (vodConView == null){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vodIsPlaying = true;
                vodStartView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.vod_video_pause_normal));
                optionBtn(playerBaseView);
            }
        });
    }

    /**
     * Resumes playback after any completed seek, whatever the state before it.
     */
    public void vodSeekComplete() {
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
    }

    /**
     * The pending hide task shared by optionBtn and showBtn; at most one is queued at a time.
     */
    private Runnable timeRun;

    /**
     * Does nothing outside replay. Each call cancels the previous hide and schedules a new one, so
     * the bar hides six seconds after the last tap or playback start.
     */
    private void optionBtn(View v) {
        if (!isVod){
            return;
        }
        vodConView.setVisibility(View.VISIBLE);
        if (timeRun != null) {
            v.removeCallbacks(timeRun);
        }
        timeRun = new Runnable() {
            @Override
            public void run() {
                if (vodConView != null) {
                    vodConView.setVisibility(View.INVISIBLE);
                }
            }
        };
        v.postDelayed(timeRun, 6000);
    }

    /**
     * Shows the bar and cancels any pending hide, so it stays until playback restarts the timer.
     */
    private void showBtn(View v) {
        vodConView.setVisibility(View.VISIBLE);
        if (timeRun != null) {
            v.removeCallbacks(timeRun);
        }
    }

    public void onPause(boolean isCallBack) {
        // 点播视频播放中，app退到后台时暂停播放
        if (vodIsPlaying && vodPlayer != null) {
            vodPlayer.pause();
            // Marks the pause as made here so that onResume knows it may undo it.
            vodPauseByScreen = true;
        }
    }

    public void onResume(boolean isCallBack) {
        // 因退到后台而暂停的点播视频，回到前台时恢复播放
        if (!vodIsPlaying && vodPlayer != null && vodPauseByScreen) {
            vodPlayer.resume();
            vodPauseByScreen = false;
        }
        // 从移动端直播返回后，将播放终端状态重置为0
        if (putmobileUrl!=null && intoMobilePublish) {
            intoMobilePublish = false;
            startUpStatus(0);
        }
    }

    /**
     * Forwards one page of replay Q&A, and if more remain asks for page currentIndex + 1, so pages
     * keep arriving until one reports none left.
     */
    public void sendVodHisQa(String ridStr, List<QAMsg> list, int currentIndex, boolean isHasNextHis){

        for (QAMsg qaMsg : list) {
            sendVodQa(qaMsg);
        }

        if (isHasNextHis){
            vodSite.getQaHistory(ridStr, currentIndex+1);
        }
    }

    /**
     * Same paging as sendVodHisQa, for chat: each line goes out as code 3 and the next page is
     * requested while more remain.
     */
    public void sendVodHisChat(String ridStr, List<ChatMsg> chatMessages, int currentIndex, boolean isHasNextHis){
        for (ChatMsg chatMsg : chatMessages) {
            sendVodChat(chatMsg);
        }
        if (isHasNextHis) {
            vodSite.getChatHistory(ridStr, currentIndex+1);
        }
    }

    /**
     * Copies replay Q&A fields into the bean type that live Q&A uses, so the page receives both as
     * code 4; no deduplication happens here.
     */
    public void sendVodQa(QAMsg qaMsg){
        QaLiveBean qaBean = new QaLiveBean();
        qaBean.setDwQuestionTime(qaMsg.getQuestTimgstamp());
        qaBean.setStrQuestionContent(qaMsg.getQuestion());
        qaBean.setStrQuestionId(qaMsg.getQuestId());
        qaBean.setStrQuestionOwnerName(qaMsg.getQuestOwnerName());
        qaBean.setDwAnswerTime(qaMsg.getAnswerTimestamp());
        qaBean.setStrAnswerContent(qaMsg.getAnswer());
        qaBean.setStrAnswerId(qaMsg.getAnswerId());
        qaBean.setStrAnswerOwnerName(qaMsg.getAnswerOwner());
        sendQa(qaBean);
    }

    /**
     * Rebuilds a UserInfo from the sender fields, using the sender role as both client type and
     * role, and sends the line through getChatInfo as code 3. The 2 ms sleep after each line
     * blocks the calling thread, so a page of 50 lines takes at least 100 ms.
     */
    public void sendVodChat(ChatMsg chatMsg){
        UserInfo userInfo = new UserInfo();
        userInfo.setClientType(chatMsg.getSenderRole());
        userInfo.setId(chatMsg.getSenderId());
        userInfo.setName(chatMsg.getSender());
        userInfo.setRole(chatMsg.getSenderRole());
        getChatInfo(userInfo, chatMsg.getContent(), chatMsg.getRichText());
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the replay side; optionDocVisible reads it to show documents with the replay
     * layout.
     */
    public void isVodDocDisplay(boolean isVodDocDis) {
        this.isVodDocDis = isVodDocDis;
    }
}
