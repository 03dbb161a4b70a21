/*
 * Runs the red-envelope (hongbao) overlay of a live room: it takes server events, runs the grab
 * and detail requests, and shows the outcome pages. Envelope events come from RTLive through
 * HongbaoImpl into this holder's listener methods. Those methods store the data, then post their
 * UI work to the view thread, lazily inflating the overlay's ViewStub first. Shared state steers
 * every step: nowPage records which page is showing, roomStatus records the connection,
 * mHongbaoInfo holds the current envelope, and directHBInfoCache keeps directed-envelope money
 * that arrives before its page does. setHongbaoImpl, setTopFloatHolder, setPopMoreImage and
 * setFirstGuildLayout must be called before events arrive, because later code dereferences what
 * they store.
 */
package com.gensee.glivesdk.holder.hongbao;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.topfloat.AbstractViewTopFloatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.utils.GenseeLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holder for the envelope overlay, acting as both HongbaoImpl listeners. Its onClick reacts to the
 * close, grab, look-others and first-guide views.
 */
public class HongbaoHolder extends BaseHolder implements HongbaoImpl.OnHongbaoNotifyListener, HongbaoImpl.OnHongbaoGrabbedNotifyListener {
    private static final String TAG = "HongbaoHolder";
    private final int MAX_NAME_LENGH = 16;
    private AbstractViewTopFloatHolder mFloatHolder;
    private View get_hongbao_ly;// 打开红包的layout
    private View hb_result_succ_ly;// 手气红包
    private View hb_result_fail_ly;// 失败
    private View hb_detail_ly;// 明细
    private TextView hb_detail_money;// 明细的金额
    private TextView hb_fail_reason;// 失败的原因
    private TextView hb_fail_encourage;// 失败的鼓励
    private ImageView hb_anim_iv;// 红包动画iv
    private TextView look_others_tv1;// 查看其他
    private TextView hb_result_money;// 成功红包的金额
    private HongbaoInfo mHongbaoInfo;
    private ImageView start_get_hb_iv;// 打开红包的按钮+loading
    private ImageView hb_fail_iv;// 失败的avatar
    private TextView hb_detail_sender;// 首行：xxx的红包；
    private TextView hb_send_by_tv;// 次行：来自xxx;
    private TextView hb_word_tv;// 祝福语
    private TextView hb_detail_regard;// 次行：祝福语
    private ListView hb_detail_list;// 抢红包列表
    private View hb_detail_wait_ly;// 明细页面的loadding;
    private HongbaoImpl hongbaoImpl;

    private ChatImpl chatImpl;
    /**
     * nowPage takes the values from PAGE_ORIGIN down to SUCCUSS_DIRECT, and roomStatus takes
     * ROOM_DISCONNET or ROOM_CONNETED, so the two states never share a value.
     */
    private static final int PAGE_ORIGIN = 5;
    private static final int FAIL_GRAB_OVER = 1;
    private static final int FAIL_EXPIRE = 2;
    private static final int SUCCUSS_GRAB = 3;
    private static final int SUCCUSS_DIRECT = 4;
    private static final int ROOM_DISCONNET = 6;
    private static final int ROOM_CONNETED = 7;
    /**
     * Starts at PAGE_ORIGIN, the grab page. showHBResult and onGetHongbao overwrite it, and
     * clicks, timers and the detail list branch on it.
     */
    private int nowPage = PAGE_ORIGIN;// 记录现在红包界面处于的哪一页，1：抢完了，2：过期了，3：抢到红包，4：定向红包
    private boolean isDingxiang;
    private View firstGuildView;
    private ImageView popMoreIamge;

    /**
     * Registers this holder as the click listener, so a tap on the guide reaches the
     * first_hb_guide_rl branch of onClick, which hides the guide and shows the more icon again.
     */
    public void setFirstGuildLayout(View tv) {
        this.firstGuildView = tv;
        firstGuildView.setOnClickListener(this);
    }

    public void setPopMoreImage(ImageView moreImageView) {
        this.popMoreIamge = moreImageView;
    }

    public HongbaoHolder(View rootView, Object object) {
        super(rootView, object);
    }

    /**
     * Links the pipeline: RTLive sends envelope callbacks to hongbaoImpl, which forwards coming,
     * grab-result, grab-list and grabbed events to this holder.
     */
    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        this.hongbaoImpl = hongbaoImpl;
        RTLive.getIns().setHongbaoCallback(hongbaoImpl);
        hongbaoImpl.setOnHongbaoNotifyListener(this);
        hongbaoImpl.setOnHongbaoGrabbedNotifyListener(this);
    }

    @Override
    protected void initData(Object object) {
        // The constructor object must be a ChatImpl, because onHongbaoGrabbedNotify posts every
        // grab message into chat through it.
        chatImpl = (ChatImpl) object;
    }

    @Override
    protected void initComp(Object object) {
    }

    /**
     * hb_anim_iv stays null until initView runs, so it doubles as the "already inflated" flag. A
     * ViewStub leaves the hierarchy once inflated, so a second inflate through findViewById would
     * not find it. Every posted callback calls this first.
     */
    private void inflaterHBViewStub() {
        // 红包布局只在第一次用到时加载
        if (hb_anim_iv == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.hbViewStub);
            stub.inflate();
            initView();
        }
    }

    /**
     * Binds all views of the inflated stub and routes the four close buttons, the grab button and
     * both look-others views to onClick.
     */
    private void initView() {
        hb_anim_iv = (ImageView) findViewById(R.id.hb_anim_iv);
        get_hongbao_ly = findViewById(R.id.get_hongbao_ly);
        hb_result_succ_ly = findViewById(R.id.hb_result_succ_ly);
        hb_result_fail_ly = findViewById(R.id.hb_result_fail_ly);
        hb_detail_ly = findViewById(R.id.hb_detail_ly);
        hb_fail_reason = (TextView) findViewById(R.id.hb_fail_reason);
        hb_fail_encourage = (TextView) findViewById(R.id.hb_fail_encourage);
        hb_fail_iv = (ImageView) findViewById(R.id.hb_fail_iv);

        findViewById(R.id.hb_result_close2_iv).setOnClickListener(this);
        findViewById(R.id.hb_result_close1_iv).setOnClickListener(this);
        findViewById(R.id.get_hb_close_iv).setOnClickListener(this);
        findViewById(R.id.hb_detail_close_iv).setOnClickListener(this);

        start_get_hb_iv = (ImageView) findViewById(R.id.start_get_hb_iv);
        start_get_hb_iv.setOnClickListener(this);

        look_others_tv1 = (TextView) findViewById(R.id.look_others_tv1);
        look_others_tv1.setOnClickListener(this);
        findViewById(R.id.look_others_tv2).setOnClickListener(this);

        // success
        hb_result_money = (TextView) findViewById(R.id.hb_result_money);
        // detail
        hb_detail_money = (TextView) findViewById(R.id.hb_detail_money);
        hb_detail_sender = (TextView) findViewById(R.id.hb_detail_sender);
        hb_detail_regard = (TextView) findViewById(R.id.hb_detail_regard);
        hb_send_by_tv = (TextView) findViewById(R.id.hb_send_by_tv);
        hb_word_tv = (TextView) findViewById(R.id.hb_word_tv);
        hb_detail_list = (ListView) findViewById(R.id.hb_detail_list);
        hb_detail_wait_ly = findViewById(R.id.hb_detail_wait_ly);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.get_hb_close_iv || id == R.id.hb_detail_close_iv || id == R.id.hb_result_close1_iv || id == R.id.hb_result_close2_iv) {//标题栏详情X号
            closeHongbao();
        }else if(id == R.id.start_get_hb_iv){//红包获取
            // The grab button stays disabled until resumePage or onHongbaoGrabHongbao enables it
            // again, so repeated taps cannot send repeated grab requests.
            start_get_hb_iv.setClickable(false);
            playReconnectAnimation();
            // While disconnected, no request is sent; the 15-second timer restores the page later.
            // roomStatus starts at 0, which matches neither state, so before any room callback a
            // tap only starts the spinner.
            if (roomStatus == ROOM_DISCONNET) {
                startDisConnetTimer();
            }else if(roomStatus == ROOM_CONNETED){
                // The answer arrives asynchronously in onHongbaoGrabHongbao.
                RTLive.getIns().hongbaoGrab(mHongbaoInfo.getHongbaoId());
            }
        }else if (id == R.id.look_others_tv2 || id == R.id.look_others_tv1) {//查看其他 两个地方，明细页面/抢红包页面
            look_others_tv1.setClickable(false);
            // On the directed page this view shows the sender line instead of a link, so a tap
            // only disables it and no query is sent.
            if (nowPage != SUCCUSS_DIRECT) {
                hb_detail_wait_ly.setVisibility(View.VISIBLE);
                if (roomStatus == ROOM_DISCONNET) {
                    startDisConnetTimer();
                    return;
                } else if (roomStatus == ROOM_CONNETED) {
                    // The list arrives in onHongbaoQueryGrabList, which hides the loading layer
                    // shown just above.
                    RTLive.getIns().hongbaoQueryGrabList(mHongbaoInfo.getHongbaoId());
                }
            }
        }else if (id == R.id.first_hb_guide_rl) {
            firstGuildView.setVisibility(View.GONE);
            popMoreIamge.setVisibility(View.VISIBLE);
        }
    }

    /**断网15秒自动消失*/
    private void startDisConnetTimer() {
        // Returns early when the grab page is idle with no spinner running, because nothing is
        // waiting to be restored. A timer therefore runs only while a grab or list request is
        // pending or on a result page.
        if (nowPage == PAGE_ORIGIN && animation == null) {
            return;
        }
        // Cancels any earlier timer, so a new disconnect restarts the 15 seconds instead of
        // stacking a second timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 15000 ms in total; the 100 ms ticks are ignored and only onFinish matters.
        // onRoomJoinSuccess cancels it if the room comes back first.
        countDownTimer = new CountDownTimer(15000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The error dialog appears only if the room is still down at 15 s. The page is
                // restored either way, so the user can try again.
                if (roomStatus == ROOM_DISCONNET) {
                    showNetErrorDialog();
                }
                resumePage();
            }
        }.start();

    }

    private CountDownTimer countDownTimer;

    /**
     * Does nothing while the overlay is hidden. On the grab page it re-enables the button, stops
     * the spinner and restores the normal image; on any other page it re-enables look-others and
     * hides the detail loading layer.
     */
    private void resumePage() {
        if (rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (nowPage == PAGE_ORIGIN) {
                    start_get_hb_iv.setClickable(true);
                    stopReconnectAnimation();
                    start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                } else {
                    look_others_tv1.setClickable(true);
                    hb_detail_wait_ly.setVisibility(View.GONE);
                }
            }
        });
    }

    //断网时候的提示框
    private void showNetErrorDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                // The holder's context must be a BaseActivity, or this cast throws.
                BaseActivity activity = (BaseActivity) getContext();
                activity.showCancelErrMsg(getString(R.string.gl_hb_net_error), getString(R.string.gl_i_known));
            }
        });
    }

    //服务器出问题
    private void showServerErrorDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = (BaseActivity) getContext();
                activity.showCancelErrMsg(getString(R.string.gl_hb_server_error), getString(R.string.gl_i_known));
            }
        });
    }

    /**设置抢、明细红包页面状态，红包到达时执行*/
    private void showHBResult(int page) {
        // Sets nowPage before anything else, because the detail page and closeHongbao later branch
        // on it. The grab and detail panes are hidden so that only the success or fail pane is
        // left showing.
        nowPage = page;
        get_hongbao_ly.setVisibility(View.GONE);
        hb_detail_ly.setVisibility(View.GONE);
        look_others_tv1.setClickable(true);
        hb_detail_wait_ly.setVisibility(View.GONE);
        switch (page) {
            case FAIL_GRAB_OVER:
                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.VISIBLE);
                hb_fail_reason.setText(getString(R.string.gl_hb_result_done));
                hb_fail_encourage.setText(getString(R.string.gl_hb_result_zero_point_one_distance));
                hb_fail_iv.setImageResource(R.drawable.ic_hb_fail_av);
                break;
            case FAIL_EXPIRE:
                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.VISIBLE);
                hb_fail_reason.setText(getString(R.string.gl_hb_result_expired));
                hb_fail_encourage.setText(getString(R.string.gl_hb_result_next_time_come_and_luck));
                hb_fail_iv.setImageResource(R.drawable.ic_hb_expired_av);
                break;
            case SUCCUSS_GRAB:
                hb_result_succ_ly.setVisibility(View.VISIBLE);
                hb_result_fail_ly.setVisibility(View.GONE);
                changeTextViewParam(SUCCUSS_GRAB);
                // myGrabedMoney is set in onHongbaoGrabHongbao before it posts the call that lands
                // here.
                hb_result_money.setText(myGrabedMoney);
                break;
            case SUCCUSS_DIRECT:
                hb_result_succ_ly.setVisibility(View.VISIBLE);
                hb_result_fail_ly.setVisibility(View.GONE);
                changeTextViewParam(SUCCUSS_DIRECT);
                // The directed amount can come from onHongbaoGrabbedNotify before this page
                // exists, so it is looked up in the cache by envelope id. If nothing is cached,
                // the text is left as it is until the grabbed notify writes it directly.
                Object obj = null;
                if (directHBInfoCache != null) {
                    obj = directHBInfoCache.get(mHongbaoInfo.getHongbaoId());
                }
                if (obj != null) {
                    String money = obj + "";
                    hb_result_money.setText(money);
                }
                break;
        }
    }

    /**
     * Switches the shared look-others view between a link style on the grab-success page and a
     * plain "sent from" caption on the directed page. It also sets its bottom margin in dp
     * converted to pixels, e.g. 20 dp at density 2.0 gives 40 px; any other page gets a margin of
     * 0.
     */
    private void changeTextViewParam(int page) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) look_others_tv1.getLayoutParams();
        int dp = 0;
        if (page == SUCCUSS_GRAB) {
            look_others_tv1.setText(getString(R.string.gl_hb_look_others));
            look_others_tv1.setBackgroundResource(R.drawable.gl_selector_look_others_bg);
            dp = 20;
        } else if (page == SUCCUSS_DIRECT) {
            String send_from_formated = String.format(getString(R.string.gl_hb_send_from_direct), formatName(mHongbaoInfo.getUserName()));
            look_others_tv1.setText(send_from_formated);
            look_others_tv1.setBackgroundResource(0);
            dp = 25;
        }
        layoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()));
        look_others_tv1.setLayoutParams(layoutParams);
    }

    private RotateAnimation animation;

    /**
     * The envelope is stored on the caller's thread, and all view work is posted. An envelope of
     * type 3 skips the grab page and goes straight to the directed result; any other type resets
     * the grab page and starts the arrival animation.
     */
    public void onGetHongbao(HongbaoInfo hongbaoInfo) {
        if (hongbaoInfo == null) {
            return;
        }
        mHongbaoInfo = hongbaoInfo;
        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                View view = rootView;
                view.setVisibility(View.VISIBLE);
                // 展示红包进入界面，进入起抢界面
                start_get_hb_iv.setClickable(true);
                // Reset before the branch, so the grab and reconnect logic sees the grab page even
                // if the previous envelope ended on a result page.
                nowPage = PAGE_ORIGIN;
                if (mHongbaoInfo.getType() == 3) {// 定向红包
                    showHBResult(SUCCUSS_DIRECT);
                } else {
                    get_hongbao_ly.setVisibility(View.VISIBLE);
                    hb_result_succ_ly.setVisibility(View.GONE);
                    hb_result_fail_ly.setVisibility(View.GONE);
                    hb_detail_ly.setVisibility(View.GONE);
                    stopReconnectAnimation();
                    start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                    hbStartAnim();//动画
                    String rawHBMsg = getString(R.string.gl_hb_send_from);
                    String senderName = mHongbaoInfo.getUserName();
                    // Null or empty sender names go into the format unchanged, so only real names
                    // go through formatName.
                    String isNull = TextUtils.isEmpty(senderName) ? senderName : formatName(senderName);
                    String formatedHBMsg = String.format(rawHBMsg, isNull);
                    hb_send_by_tv.setText(formatedHBMsg);
                    hb_word_tv.setText(formatCommet(mHongbaoInfo.getComment()));
                }
            }
        });
    }

    private String formatName(String userName) {
        String formatText = GenseeUtils.formatText(userName, 8);
        return formatText;
    }

    /**
     * Estimates display width by counting each character in the range u4e00 to u9fa5 as 2 and
     * every other character as 1. At 27 or more, it inserts a line break after the 13th character.
     * For example, 14 such characters give 28, so 13 characters, a newline and 1 more. Reaching 27
     * needs at least 14 characters, so substring(0, 13) stays in range; a null comment throws on
     * length().
     */
    private String formatCommet(String comment) {
        //中文只能显示13个，其他能，大约，取决于每个字的宽度,对比一下中英文谁多；
        Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher mat = null;
        int temp = 0;
        for (int i = 0; i < comment.length(); i++) {
            mat = pat.matcher(comment.substring(i, i + 1));
            if (mat.matches()) {
                temp += 2;
            } else {
                temp += 1;
            }
        }
        if (temp >= 27) {
            comment = comment.substring(0, 13) + "\n" + comment.substring(13, comment.length());
        }
        return comment;
    }

    /**
     * Hides the overlay and stops the arrival animation. After a successful grab or a directed
     * envelope, it also offers the first-time guide and marks the more icon and the float holder's
     * record entry in red, so mFloatHolder and popMoreIamge must already be set. hbStopAnim reads
     * hb_anim_iv, so this needs the stub inflated.
     */
    public void closeHongbao() {
        rootView.setVisibility(View.GONE);
        hbStopAnim();
        Log.d(TAG, "closeHongbao: nowPage:"+nowPage);
        if (nowPage == SUCCUSS_DIRECT || nowPage == SUCCUSS_GRAB) {
            showFirstGuide();
            popMoreIamge.setImageResource(R.drawable.icon_more_red);
            mFloatHolder.showHongbaoRecordRed();
        }

    }

    /**红包到达的帧动画*/
    private void hbStartAnim() {
        initAnimationDrawable();
        AnimationDrawable ad = (AnimationDrawable) hb_anim_iv.getBackground();
        ad.start();
    }

    private void hbStopAnim() {
        initAnimationDrawable();
        AnimationDrawable ad = (AnimationDrawable) hb_anim_iv.getBackground();
        ad.stop();
    }

    /**
     * When bit 0 of the float holder's UI mode is set, nothing happens. Otherwise the guide is
     * shown at most once per install after a success page, because the preference flag is cleared
     * right away. The more icon is hidden until a tap on the guide restores it.
     */
    public void showFirstGuide() {
        if ((mFloatHolder.getUIMode() & 1) == 1) {//横屏
        }else{
            if (nowPage == SUCCUSS_DIRECT || nowPage == SUCCUSS_GRAB) {//抢红包成功
                if (GLiveSharePreferences.getIns().isFirstGetHongbao()) {//并且是第一次抢
                    firstGuildView.setVisibility(View.VISIBLE);
                    GLiveSharePreferences.getIns().setNotFirstGetHongbao();
                    popMoreIamge.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    //点击，抢红包图标变形，转动
    private void playReconnectAnimation() {
        if (rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (nowPage != PAGE_ORIGIN) {
            return;
        }
        start_get_hb_iv.setImageResource(R.drawable.ic_hb_reconnet);
        start_get_hb_iv.setBackgroundResource(R.drawable.ic_hb_reconnet_bg);

        if (animation == null) {
            // One linear turn per second around the view's center, repeated without end. It stops
            // at 359 rather than 360 so the last frame does not repeat the first.
            animation = new RotateAnimation(0, 359f, AnimationSet.RELATIVE_TO_SELF, 0.5f, AnimationSet.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setFillAfter(false);
            start_get_hb_iv.setAnimation(animation);
        }
        // The instance is reused until stopReconnectAnimation clears it. Its being non-null is
        // also what tells startDisConnetTimer that a grab is pending.
        animation.start();
        return;
    }

    /**停止动画*/
    private void stopReconnectAnimation() {
        // Clearing the field forces playReconnectAnimation to build and attach a fresh animation
        // next time.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    private int roomStatus;

    /**
     * Marks the room down. A timer starts only when the grab page is showing; startDisConnetTimer
     * itself adds the need for a running spinner.
     */
    public void onRoomReconneting() {
        Log.d(TAG, "onRoomReconneting() called with: " + "");
        roomStatus = ROOM_DISCONNET;
        if (rootView.getVisibility() == View.VISIBLE && nowPage == PAGE_ORIGIN) {
            startDisConnetTimer();
        }
    }

    /**
     * Cancels the pending timer, so no network-error dialog appears, and re-enables whatever page
     * is showing.
     */
    public void onRoomJoinSuccess() {
        Log.d(TAG, "onRoomJoinSuccess() called with: " + "");
        roomStatus = ROOM_CONNETED;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        resumePage();
    }

    @Override
    public void onHongbaoComingNotify(HongbaoInfo hongbaoInfo) {
        // Both the coming notify and direct calls follow the same path through onGetHongbao.
        onGetHongbao(hongbaoInfo);
    }

    private String myGrabedMoney;

    @Override
    public void onHongbaoGrabHongbao(final int result, final String s, final int money) {
        myGrabedMoney = money + "";
        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                stopReconnectAnimation();
                // Re-enabled before branching, so every result, including the error ones, leaves
                // the grab button and look-others usable again.
                start_get_hb_iv.setClickable(true);
                look_others_tv1.setClickable(true);
                hb_detail_wait_ly.setVisibility(View.GONE);
                if (result == 0) {//手气红包
                    showHBResult(SUCCUSS_GRAB);
                } else if (result == 10105) {//手气红包被抢完了
                    showHBResult(FAIL_GRAB_OVER);
                } else if (result == 10106) {//过期
                    showHBResult(FAIL_EXPIRE);
                } else if (result == 10107) {//定向
                    showHBResult(SUCCUSS_DIRECT);
                } else if (result == 10104) {//重复抢
                    GenseeLog.e(TAG, " onHongbaoGrabHongbao fail, result =GRAB_RESULT_REPEAT");
                    // A repeated grab shows no page; the overlay is simply closed.
                    closeHongbao();
                } else {
                    GenseeLog.e(TAG, " onHongbaoGrabHongbao fail" +
                            "result = [" + result + "], s = [" + s + "], money = [" + money + "]");
                    // Any other code is treated as a server failure: the normal button image comes
                    // back and an error dialog is posted.
                    start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                    showServerErrorDialog();
                }
            }
        });
    }

    @Override
    public void onHongbaoQueryGrabList(final String s, final GrabInfo[] grabInfos) {
        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                resumePage();
                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.GONE);
                hb_detail_ly.setVisibility(View.VISIBLE);
                String sender = getString(R.string.gl_hb_sender);
                String senderName = mHongbaoInfo.getUserName();
                String isNull = TextUtils.isEmpty(senderName) ? senderName : formatName(senderName);
                String formatedHBMsg = String.format(sender, isNull);
                hb_detail_sender.setText(formatedHBMsg);
                hb_detail_regard.setText(formatCommet(mHongbaoInfo.getComment()));

                // The headline follows nowPage: expired and grabbed-out show a status text at 16
                // sp, and a grab success shows the amount at 42 sp. On other pages the previous
                // text stays.
                if (nowPage == FAIL_EXPIRE) {
                    hb_detail_money.setText(getString(R.string.gl_hb_result_expired));
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (nowPage == FAIL_GRAB_OVER) {
                    hb_detail_money.setText(getString(R.string.gl_hb_result_done));
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (nowPage == SUCCUSS_GRAB) {
                    hb_detail_money.setText(myGrabedMoney);
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                }
                // A fresh adapter on each query drops the rows of an earlier envelope; it is
                // filled only when the list is non-empty.
                adapter = new HongbaoDetailListAdapter();
                hb_detail_list.setAdapter(adapter);
                if (grabInfos != null && grabInfos.length > 0) {
                    adapter.notifyData(Arrays.asList(grabInfos));
                }
                // The orientation is read again on each query, so the height cap matches the
                // current screen.
                isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                setListViewHeight(isLandscape);
            }
        });
    }

    private boolean isLandscape;
    private HongbaoDetailListAdapter adapter;
    private final int HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT = 7;
    private final int HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE = 4;

    /**
     * Public, so the list can be resized again when the orientation changes. The cap is 7 rows in
     * portrait and 4 in landscape, and it applies only when there are more rows than that. For
     * example, 10 rows in portrait call GenseeUtils with 7, while 5 rows leave the height alone.
     */
    public void setListViewHeight(boolean isLandscape) {
        if (hb_detail_list == null) {
            return;
        }
        if (isLandscape) {
            if (hb_detail_list.getCount() > HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE) {
                GenseeUtils.setListViewHeightBasedOnChildren(hb_detail_list, HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE);
            }
        } else {
            if (hb_detail_list.getCount() > HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT) {
                GenseeUtils.setListViewHeightBasedOnChildren(hb_detail_list, HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT);
            }
        }
        hb_detail_list.invalidate();
    }

    @Override
    public void onHongbaoGrabbedNotify(final String hongbaoID, final GrabInfo grabInfo, final int hongbaodType) {
        if (grabInfo == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                String name = grabInfo.getUserName() + " ";
                String word;
                if (hongbaodType == 3) {// 定向红包
                    word = name + getString(R.string.gl_hb_direct_word) + " ";
                    if (grabInfo.getUserId() == RTLive.getIns().getSelf().getId()) {
                        if (hongbaoID.equals(mHongbaoInfo.getHongbaoId()) && nowPage == SUCCUSS_DIRECT) {
                            hb_result_money.setText(grabInfo.getMoney() + "");
                        } else {
                            // The cache is created on first use and keeps one amount per envelope
                            // id; a second notify for the same id overwrites it.
                            if (directHBInfoCache == null) {
                                directHBInfoCache = new HashMap<String, Integer>();
                            }
                            directHBInfoCache.put(hongbaoID, grabInfo.getMoney());
                        }
                        System.err.println("qq directHBInfoCache:" + directHBInfoCache);
                    }
                } else {
                    word = name + getString(R.string.gl_hb_grab_word) + " ";
                }
                // For example, a user named Tom grabbing 5 in a random envelope gives "Tom " +
                // grab word + " " + "5".
                String whole = word + grabInfo.getMoney();
                chatImpl.addHongbaoMsg(whole);
            }
        });
    }

    /**
     * Maps envelope id to the local user's directed amount, for notifies that come before the
     * directed page shows that envelope.
     */
    private HashMap<String, Integer> directHBInfoCache;

    public void setTopFloatHolder(AbstractViewTopFloatHolder topFloatHolder) {
        this.mFloatHolder = topFloatHolder;
    }

    /**初始化动画*/
    private void initAnimationDrawable() {
        if (hb_anim_iv.getBackground() == null) {
            AnimationDrawable ad = new AnimationDrawable();
            BitmapFactory.Options options = new BitmapFactory.Options();
            for (int i = 0; i < 6; i++) {
                String name = "ic_hb_arrived" + String.format("%d", i);
                int animationInterval = 100;
                if (i == 0) {
                    animationInterval = 500;
                } else if (i == 1 || i == 2 || i == 3) {
                    animationInterval = 100;
                } else if (i == 4) {
                    animationInterval = 0;
                } else if (i == 5) {
                    animationInterval = 100;
                }
                int resId = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
                ad.addFrame(new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), resId, options)), animationInterval);
            }
            hb_anim_iv.setBackground(ad);
        }
    }

    /**抢红包结果详情页面*/
    private class HongbaoDetailListAdapter extends AbstractAdapter {
        @Override
        protected View createView(Context context) {
            // Inflated without a parent; the row layout supplies its own look.
            return LayoutInflater.from(context).inflate(R.layout.gl_hb_detail_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new HongbaoDetailItemHolder(view);
        }

        public class HongbaoDetailItemHolder extends AbstractViewHolder {
            /**
             * Each row holder formats with its own instance in the device's default time zone.
             */
            private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            private Date date;
            private TextView tvName;
            private TextView tvMoney;
            private TextView tvTime;
            private ImageView ivBest;//手气最佳
            private View viewItem;

            public HongbaoDetailItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView(View view) {
                viewItem = view.findViewById(R.id.hb_detail_item);
                tvTime = (TextView) view.findViewById(R.id.hb_detail_item_time);
                ivBest = (ImageView) view.findViewById(R.id.hb_detail_item_best);
                tvName = (TextView) view.findViewById(R.id.hb_detail_item_name);
                tvMoney = (TextView) view.findViewById(R.id.hb_detail_item_money);
            }

            @Override
            public void initValue(int position) {
                // Rows with a null item keep whatever the recycled view last showed.
                if (getItem(position) == null) {
                    return;
                }
                // 1,3,5,7
                if (position % 2 == 1) {
                    viewItem.setBackgroundResource(R.drawable.ic_hb_detail_item_bg);
                } else {
                    viewItem.setBackgroundResource(0);
                }
                GrabInfo grabInfo = (GrabInfo) getItem(position);
                // The grab time is read as seconds and multiplied by 1000 for Date, e.g. 90
                // becomes 90000 ms.
                String time = format.format(new Date(Long.valueOf(grabInfo.getGrabTime()) * 1000L));
                tvTime.setText(time);
                // The best-luck badge is set explicitly both ways, because views are recycled
                // between rows.
                if (grabInfo.isBest()) {
                    ivBest.setVisibility(View.VISIBLE);
                } else {
                    ivBest.setVisibility(View.GONE);
                }
                tvName.setText(grabInfo.getUserName());
                tvMoney.setText(grabInfo.getMoney() + "");
            }
        }
    }
}
