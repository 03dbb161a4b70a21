/*
 * Screen that joins a webcast room and shows its video above four tabs. onCreate builds the join
 * parameters and stores them in DemoConfig, then initView creates an RtComp and starts its init. A
 * successful init arrives in onInited, which joins the room through simpleImpl with the returned
 * parameter string. A failed init arrives in onErr, which re-enables the join button and shows a
 * dialog. The room callback records the joined user in self, leaving goes through leaveCast, and
 * the screen finishes when the room reports a release.
 */
package com.zxy.gensee.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSVideoView;
import com.zxy.gensee.R;
import com.zxy.gensee.fragment.LiveChatFragment;
import com.zxy.gensee.fragment.LiveDescFragment;
import com.zxy.gensee.fragment.LiveDocuFragment;
import com.zxy.gensee.fragment.LiveQuesFragment;
import com.zxy.gensee.utils.AlertUtil;
import com.zxy.gensee.utils.DemoConfig;
import com.zxy.gensee.utils.ResourceUtils;
import com.zxy.gensee.view.IndicatorWrapPagerSlider;

public class LiveDetailActivity extends BaseSlidingTabStripActivity implements RtComp.Callback {
    private static final String TAG = "LiveDetailActivity";

    private GSVideoView videoView;

    private Button btnInit;
    private Button btnLeave;

    private InitParam mInitParam;

    private RtComp comp;

    private ServiceType serviceType = ServiceType.WEBCAST;

    private UserInfo self;

    // The screen's room: a join sets the user, a release closes the screen.
    private RtSimpleImpl simpleImpl = new RtSimpleImpl() {
        @Override
        public Context onGetContext() {
            return getBaseContext();
        }

        @Override
        public void onRoomJoin(int result, UserInfo self, boolean failover) {
            super.onRoomJoin(result, self, failover);
            // Stores the joined user so onBackPressed knows to leave the room instead of closing
            // at once.
            setSelf(self);
        }

        @Override
        protected void onRelease(int reason) {
            // After a join, onBackPressed does not finish the screen itself; this release callback
            // is the path in this class that does.
            finish();
        }
    };

    public RtSimpleImpl getSimpleImpl() {
        return simpleImpl;
    }

    public UserInfo getSelf() {
        return self;
    }

    public void setSelf(UserInfo self) {
        this.self = self;
    }

    private IndicatorWrapPagerSlider mTabs;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        // initParams must run before initView, because initView reads the parameters back from
        // DemoConfig and starts initialization immediately.
        initParams();
        initView();
        initPager(mTabs, mPager);

    }

    LiveDescFragment liveDescFragment;
    LiveDocuFragment liveDocuFragment;
    LiveChatFragment liveChatFragment;
    LiveQuesFragment liveQuesFragment;

    @Override
    public int getStringArrayResId() {
        return R.array.live_home_pager_tabs;
    }

    @Override
    public Fragment getFragmentItem(int position) {
        // Fragments are created lazily and reused on later calls. Positions 0 to 3 give
        // LiveDescFragment, LiveDocuFragment, LiveChatFragment and LiveQuesFragment, and any other
        // position returns null.
        switch (position) {
            case 0:
                if (liveDescFragment == null) {
                    liveDescFragment = new LiveDescFragment();
                }
                return liveDescFragment;
            case 1:
                if (liveDocuFragment == null) {
                    liveDocuFragment = new LiveDocuFragment();
                }
                return liveDocuFragment;
            case 2:
                if (liveChatFragment == null) {
                    liveChatFragment = new LiveChatFragment();
                }
                return liveChatFragment;
            case 3:
                if (liveQuesFragment == null) {
                    liveQuesFragment = new LiveQuesFragment();
                }
                return liveQuesFragment;
            default:
                break;
        }
        return null;
    }

    private void initParams() {
        // Returns early, leaving mInitParam null and DemoConfig untouched, when the domain, number
        // or nickname is empty.
        if ("webcast.example".equals("") || "71128301".equals("") || "demo_user".equals(""))
            return;
        mInitParam = new InitParam();
        mInitParam.setDomain("webcast.example");
        // 8位纯数字视为直播编号，否则视为直播id
        if ("71128301".length()==8) {
            mInitParam.setNumber("71128301");
        } else {
            mInitParam.setLiveId("71128301");
        }
        mInitParam.setLoginAccount("");
        mInitParam.setLoginPwd("");
        // 用户昵称
        mInitParam.setNickName("demo_user");
        // 加入口令
        mInitParam.setJoinPwd("YOUR_JOIN_PASSWORD");
        mInitParam.setK("");
        mInitParam.setServiceType(serviceType);

        // Kept in the DemoConfig singleton, which both the initial init and the join button read
        // from.
        DemoConfig.getIns().setInitParam(mInitParam);
    }

    private void initView() {
        videoView = (GSVideoView) findViewById(R.id.surface_casting_cus);
        mTabs = (IndicatorWrapPagerSlider) findViewById(R.id.tabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        btnInit = (Button) findViewById(R.id.btn_init);
        // Retry path: the button is disabled while an init runs and is enabled again by onErr.
        btnInit.setOnClickListener(v -> {
            btnInit.setEnabled(false);
            comp.initWithGensee(DemoConfig.getIns().getInitParam());
        });
        // The video view and QA callback are set on simpleImpl before RtComp is created, so they
        // are in place before any join can start.
        simpleImpl.setVideoView(videoView);
        simpleImpl.getRtSdk().setQACallback(null);
        comp = new RtComp(getApplicationContext(), this);
        comp.initWithGensee(DemoConfig.getIns().getInitParam());
    }

    @Override
    public void onInited(String rtParam) {
        GenseeLog.d(TAG, "rtParam = " + rtParam);
        // The parameter string from RtComp is the only join input; the first argument is passed
        // empty.
        simpleImpl.joinWithParam("", rtParam);
    }

    @Override
    public void onErr(final int errCode) {
        GenseeLog.d(TAG, "onErr = " + errCode);
        // Button and dialog updates go through runOnUiThread so they run on the main thread,
        // whatever thread delivers the error.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                btnInit.setText(ResourceUtils.getString(LiveDetailActivity.this, R.string.join));
                btnInit.setEnabled(true);
                AlertUtil.showDialog(LiveDetailActivity.this,
                        getErrMsg(errCode), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, null);
            }
        });

    }

    private String getErrMsg(int errCode) {
        String errMsg = "";
        // -108 gets its own message. Every other code is placed between two strings; for example,
        // 5 gives the init_code text, then 5, then the code_explain text.
        if (errCode == -108) {
            errMsg = ResourceUtils.getString(this, R.string.third_error);
        } else {
            errMsg = ResourceUtils.getString(this, R.string.init_code) + errCode
                    + ResourceUtils.getString(this, R.string.code_explain);
        }
        return errMsg;
    }

    @Override
    public void onBackPressed() {
        // Before any join, the back key behaves normally. Once self is set, it only leaves the
        // room and does not close the screen here.
        if (null == self) {
            super.onBackPressed();
            return;
        } else {
            leaveCast();
        }

    }

    private void leaveCast() {

        // Clearing comp's callback and nulling comp marks the leave as done, so onDestroy does not
        // call leaveCast again.
        if (null != comp) {
            comp.setCallback(null);
            comp = null;
        }
        // 即使未加入直播，也要调用leave方法
        simpleImpl.leave(false);
    }

    @Override
    protected void onDestroy() {
        // Skipped when comp is already null, as it is after a back-press leave.
        if (null != comp) {
            leaveCast();
        }
        super.onDestroy();
    }

}
