/*
 * Hosts video-on-demand playback: initData creates the VodPlayerImp, and initView builds the
 * video, document, chapter, chat and QA holders, registering most of them as the player's
 * listeners. When the launch intent carries a join parameter, joinCheckNetwork leads to join(),
 * and the player reports back through the OnVodInfoListener callbacks, which are reposted with
 * runOnUiThread. Screen layout follows an int UI mode bitmask held by mVodTopFloatHolder. Bit 0x1
 * selects the full-size layout parameters, 0x2 picks video over document when going full screen,
 * and 0x4 puts the document in tab 1.
 */
package com.gensee.glivesdk.glive.vod;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.NetStatusActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.VodChatHolder;
import com.gensee.glivesdk.holder.doc.VodChapterHolder;
import com.gensee.glivesdk.holder.doc.VodDocHolder;
import com.gensee.glivesdk.holder.midtab.VodMidTabsHolder;
import com.gensee.glivesdk.holder.qa.VodQaHolder;
import com.gensee.glivesdk.holder.topfloat.VodTopFloatHolder;
import com.gensee.glivesdk.holder.video.vod.VodVideoHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.utils.GenseeLog;

/**
 * The activity is its own click listener for the middle tabs, since it passes itself to
 * VodMidTabsHolder, and its own player info listener through setOnVodInfoListener.
 */
public class VodActivity extends NetStatusActivity implements View.OnClickListener, VodPlayerImp.OnVodInfoListener {
    private VodTopFloatHolder mVodTopFloatHolder;
    private VodVideoHolder mVodVideoHolder;
    private VodDocHolder mVodDocHolder;
    private VodMidTabsHolder mVodMidTabsHolder;
    /**
     * Must exist before initView runs, because the top float, chapter and QA holders take it in
     * their constructors.
     */
    private VodPlayerImp mVodPlayerImp;
    private VodChapterHolder mVodChapterHolder;
    private VodChatHolder mVodChatHolder;
    private VodQaHolder mVodQaHolder;
    private RelativeLayout relExit;
    /**
     * Loading overlay; linLoadPro, linloadPb and linLoadNetDisconnected are looked up inside it,
     * and linLoadPro is resized whenever the screen mode changes.
     */
    private View linLoadView;
    private View linloadPb;
    private View linLoadNetDisconnected;
    private View linLoadPro;
    /**
     * Stays null unless the intent extra "VOD_JOIN_PARAM" is present; in that case join is never
     * attempted.
     */
    private InitParam mInitParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before the layout is inflated, so the window keeps the
        // screen on during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        ResManager.getIns().init(this);
        setContentView(R.layout.gl_activity_vod_layout);
        // Order matters: initData creates the player that initView hands to the holders, and
        // layout and update read the UI mode from mVodTopFloatHolder, which initView creates.
        initData(savedInstanceState);
        initView(savedInstanceState);
        layout(savedInstanceState);
        update();
        // The launching intent must carry extras, because bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle.getSerializable("VOD_JOIN_PARAM") != null) {
            mInitParam = (InitParam) bundle.getSerializable("VOD_JOIN_PARAM");
        }
        // Static flag shared through GSRoomManager; it defaults to false when the extra is absent.
        GSRoomManager.isShowShare = bundle.getBoolean("VOD_SHOW_SHARE", false);
        if (mInitParam != null) {
            joinCheckNetwork();
        } else {
            GenseeLog.e(TAG, "mInitParam is NULL");
        }
        // Both message databases use the application context, so they are not tied to this
        // activity instance.
        MsgQueue.getIns().initMsgDb(getApplicationContext());
        QaMsgQueue.getIns().initMsgDb(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVodTopFloatHolder != null) {
            // Registered here and unregistered in onPause, so registrations stay paired across
            // each resume and pause.
            mVodTopFloatHolder.registerPowerReceiver(this);
            mVodTopFloatHolder.layoutRestore();
            mVodTopFloatHolder.onResume();
        }
        if (mVodPlayerImp != null) {
            mVodPlayerImp.onResume();
        }
        // Clears the background stay listener once the activity is back in the foreground;
        // onMaxBackgroudStayTime does nothing here anyway.
        if (null != backgroudCountService) {
            backgroudCountService.setOnMaxStayTimeListener(null);
        }
    }

    @Override
    public void onMaxBackgroudStayTime() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVodTopFloatHolder != null) {
            mVodTopFloatHolder.unregisterPowerReceiver(this);
        }
    }

    @Override
    protected void onStop() {
        // The player is stopped before super.onStop runs.
        if (mVodPlayerImp != null) {
            mVodPlayerImp.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void showLoadingView(boolean show) {
        linLoadView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        // The info listener is set before restoring state, so any callback raised during the
        // restore reaches this activity.
        mVodPlayerImp = new VodPlayerImp();
        mVodPlayerImp.setOnVodInfoListener(this);
        mVodPlayerImp.onRestoreInstanceState(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        GenseeUtils.initChatResource(this);

        relExit = (RelativeLayout) findViewById(R.id.exit_rel);
        mVodTopFloatHolder = new VodTopFloatHolder(findViewById(R.id.topFloatView), mVodPlayerImp);
        // The video, document and chat holders get null as their second argument, while the top
        // float, chapter and QA holders get the player.
        mVodVideoHolder = new VodVideoHolder(findViewById(R.id.videoLayout), null);
        mVodPlayerImp.setOnVodVideoListener(mVodVideoHolder);

        mVodDocHolder = new VodDocHolder(findViewById(R.id.docLayout), null);
        mVodPlayerImp.setOnVodDocListener(mVodDocHolder);

        mVodMidTabsHolder = new VodMidTabsHolder(findViewById(R.id.midTabs), this);

        mVodChapterHolder = new VodChapterHolder(findViewById(R.id.vod_chapter_ly), mVodPlayerImp);
        mVodPlayerImp.setOnVodChapterListener(mVodChapterHolder);

        mVodChatHolder = new VodChatHolder(findViewById(R.id.vod_chat_ly), null);
        mVodPlayerImp.setOnVodChatListener(mVodChatHolder);

        mVodQaHolder = new VodQaHolder(findViewById(R.id.vod_qa_ly), mVodPlayerImp);
        mVodPlayerImp.setOnVodQaHistoryListener(mVodQaHolder);
        // release() on the QA holder runs only on a fresh start; when the activity is recreated
        // from saved state it is skipped.
        if (null == savedInstanceState) {
            mVodQaHolder.release();
        }
        linLoadView = findViewById(R.id.linLoadView);
        linLoadPro = linLoadView.findViewById(R.id.linLoadPro);
        linloadPb = linLoadView.findViewById(R.id.progress_bar);
        linLoadNetDisconnected = linLoadView.findViewById(R.id.linLoadNetDisconnected);

        // The top float holder needs both the document and video holders before its layout call,
        // which reads the saved bundle.
        mVodTopFloatHolder.setVodDocHolder(mVodDocHolder);
        mVodTopFloatHolder.setVodVideoHolder(mVodVideoHolder);
        mVodTopFloatHolder.layout(savedInstanceState);
    }

    @Override
    public void exit() {
        if (mVodPlayerImp != null) {
            mVodPlayerImp.release();
        }
        removeCache();
        finish();
    }

    @Override
    protected void join() {
        // Shows the overlay with its progress bar and hides the disconnected notice. The result
        // comes back later through onInitVodSuccess, onVodInitPlayer or onVodErr.
        linLoadView.setVisibility(View.VISIBLE);
        linloadPb.setVisibility(View.VISIBLE);
        linLoadNetDisconnected.setVisibility(View.GONE);
        mVodPlayerImp.initVod(this, mInitParam);
    }

    @Override
    public void onSwitchMobile(int netStatus) {
        // Acts only when the status differs from the stored netStatus, so a repeated value does
        // nothing. Value 4 closes the custom dialog and 5 is ignored. Any other value shows the
        // network prompt, but only while playing, and its button adds no action.
        if (netStatus != this.netStatus) {
            this.netStatus = netStatus;
            switch (this.netStatus) {
                case 4:
                    cancelCustomDialog();
                    break;
                case 5:
                    break;
                default:
                    if (mVodPlayerImp.isOnPlaying()) {
                        showDialogByNet(getNetTip(netStatus), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    }
                    break;
            }
        }
    }

    private void layout(Bundle savedInstanceState) {
        mVodMidTabsHolder.layout(savedInstanceState);
        // For example, mode 5 gives 5 & 1 = 1, so the full-size parameters are used; mode 4 gives
        // 0, so the top area parameters are used.
        if (1 == (mVodTopFloatHolder.getUIMode() & 0x01)) {
            linLoadPro.setLayoutParams(mVodTopFloatHolder.getFullParam());
        } else {
            linLoadPro.setLayoutParams(mVodTopFloatHolder.getTopLayoutParam());
        }
    }

    private void update() {
        int mode = mVodTopFloatHolder.getUIMode();
        // Sets the label of tab index 1. For example, mode 6 has bit 0x4, so it gets gl_doc; mode
        // 2 lacks it, so it gets gl_video.
        mVodMidTabsHolder.updateTabText(1, getString(4 == (mode & 0x4) ? R.string.gl_doc : R.string.gl_video));
    }

    @Override
    public void onClick(View v) {
        int mode = mVodTopFloatHolder.getUIMode();
        int viewId = v.getId();

        // Each tab shows one pane and hides the others. Tab 1 shows the document holder when bit
        // 0x4 is set, otherwise the video holder; the other tabs hide whichever of the two is in
        // that slot. Any other view id changes nothing.
        if (viewId == R.id.lyTab1)
        {
            if ((mode & 0x4) == 0x4) {
                mVodDocHolder.show(true);
            } else {
                mVodVideoHolder.show(true);
            }
            mVodChatHolder.show(false);
            mVodQaHolder.show(false);
            mVodChapterHolder.show(false);

        } else if (viewId == R.id.lyTab2) { // 聊天
            if ((mode & 0x4) == 0x4) {
                mVodDocHolder.show(false);
            } else {
                mVodVideoHolder.show(false);
            }
            mVodChatHolder.show(true);
            mVodQaHolder.show(false);
            mVodChapterHolder.show(false);

        } else if (viewId == R.id.lyTab3) { // 问答
            if ((mode & 0x4) == 0x4) {
                mVodDocHolder.show(false);
            } else {
                mVodVideoHolder.show(false);
            }
            mVodQaHolder.show(true);
            mVodChatHolder.show(false);
            mVodChapterHolder.show(false);
        } else if (viewId == R.id.lyTab4) { // 章节
            if ((mode & 0x4) == 0x4) {
                mVodDocHolder.show(false);
            } else {
                mVodVideoHolder.show(false);
            }
            mVodQaHolder.show(false);
            mVodChatHolder.show(false);
            mVodChapterHolder.show(true);

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GenseeLog.i(TAG, "onConfigurationChanged");
        int mode = mVodTopFloatHolder.getUIMode();
        // Only landscape and portrait are handled; other orientation values leave the layout
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showFullScreen(mode);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showNorScreen(mode);
        }
    }

    public void showFullScreen(int mode) {
        // mode was read before this update, so the 0x2 test below uses the mode from before the
        // switch.
        mVodTopFloatHolder.updateUIMode(1, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVodTopFloatHolder.showFullScreen(true);
        mVodDocHolder.showDocFloatBtn(3);
        mVodVideoHolder.showVideoFloatBtn(3);
        linLoadPro.setLayoutParams(mVodTopFloatHolder.getFullParam());
        // With bit 0x2, video fills the screen and the document is hidden; otherwise the document
        // fills it and the video is hidden. The visible holder's float buttons are shown and then
        // dismissed after a delay, and the hidden holder's own buttons are dismissed.
        if (0x2 == (mode & 0x2)) {
            mVodVideoHolder.showFullScreen();
            mVodDocHolder.show(false);
            mVodVideoHolder.continueShowBtn();
            mVodVideoHolder.delayDismissFloatBtns();
            mVodDocHolder.dismissOwnBtn();
        } else {
            mVodDocHolder.showFullScreen();
            mVodVideoHolder.show(false);
            mVodDocHolder.continueShowBtn();
            mVodDocHolder.delayDismissFloatBtns();
            mVodVideoHolder.dismissOwnBtn();
        }
        mVodMidTabsHolder.show(false);
    }

    public void showNorScreen(int mode) {
        // If bit 0x1 is still set in portrait, the large-screen layout is kept. It only refreshes
        // the top float view and the buttons, and returns early without clearing FLAG_FULLSCREEN
        // or showing the tabs.
        if ((mode & 0x1) == 0x1) {// 如果在大屏模式
            if ((mode & 0x2) == 0x2) {
                mVodTopFloatHolder.showFullScreen(true);
                mVodVideoHolder.continueShowBtn();// 显示按钮
                mVodVideoHolder.delayDismissFloatBtns();// 延时隐藏
            } else {
                mVodTopFloatHolder.showFullScreen(true);
                mVodDocHolder.showPortraitDocFullScreen();
                mVodDocHolder.continueShowBtn();
                mVodDocHolder.delayDismissFloatBtns();
            }
            return;
        }

        mVodDocHolder.showPortraitDocNorScreen();
        mVodMidTabsHolder.show(true);

        // Clears the mode flag that showFullScreen set, then drops the window fullscreen flag to
        // match.
        mVodTopFloatHolder.updateUIMode(1, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVodTopFloatHolder.showFullScreen(false);

        linLoadPro.setLayoutParams(mVodTopFloatHolder.getTopLayoutParam());

        // With bit 0x4 the video takes the top slot and is always shown, while the document is
        // laid out below and shown only if tab 1 is active. Otherwise the roles swap: the document
        // goes on top and is always shown, and the video shows only on tab 1.
        if ((mode & 0x4) == 0x4) {
            mVodDocHolder.layout(mVodDocHolder.getLayoutParam());
            mVodVideoHolder.layout(mVodTopFloatHolder.getTopLayoutParam());
            mVodVideoHolder.show(true);

            mVodVideoHolder.showVideoFloatBtn(1);
            mVodDocHolder.showDocFloatBtn(2);

            int index = mVodMidTabsHolder.getAcitiveId();
            if (index == R.id.lyTab1) {
                mVodDocHolder.show(true);
            }
        } else {
            mVodDocHolder.layout(mVodTopFloatHolder.getTopLayoutParam());
            mVodVideoHolder.layout(mVodDocHolder.getLayoutParam());

            mVodVideoHolder.showVideoFloatBtn(2);
            mVodDocHolder.showDocFloatBtn(1);

            mVodDocHolder.show(true);

            int index = mVodMidTabsHolder.getAcitiveId();
            if (index == R.id.lyTab1) {
                mVodVideoHolder.show(true);
            }
        }

        // Both holders get their buttons shown and a delayed dismiss, whichever one is visible.
        mVodVideoHolder.continueShowBtn();// 显示按钮
        mVodVideoHolder.delayDismissFloatBtns();// 延时隐藏
        mVodDocHolder.continueShowBtn();
        mVodDocHolder.delayDismissFloatBtns();
    }

    /**
     * Public access to the top float holder's mode, for callers outside this activity.
     */
    public int getUIMode() {
        return mVodTopFloatHolder.getUIMode();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The player reads its part back in initData; the mid tabs and top float holders get the
        // bundle in their layout calls during onCreate.
        mVodMidTabsHolder.onSaveInstence(outState);
        mVodDocHolder.onSaveInstence(outState);
        mVodTopFloatHolder.onSaveInstence(outState);
        mVodPlayerImp.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The top float holder gets the back press first; only when it returns false does the exit
        // confirmation appear. Cancel only dismisses, while End dismisses and calls exit().
        if (!mVodTopFloatHolder.onBackNorScreen()) {

            showErrMsg("", getString(R.string.gl_vod_play_exit), getString(R.string.gl_cancel), getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.gl_end), getResources().getColor(R.color.gl_dialog_btn_text1), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exit();
                }
            }, null);
        }
    }

    @Override
    public void onInitVodSuccess() {
        // Player callbacks are reposted to the UI thread because they touch views.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mVodPlayerImp != null) {
                    // The video and document views are attached before playVod starts playback.
                    mVodPlayerImp.setGSVideoView(mVodVideoHolder.getVideoView());
                    mVodPlayerImp.setGSDocView(mVodDocHolder.getDocView());
                    mVodPlayerImp.playVod();
                }
                mVodVideoHolder.delayDismissFloatBtns();// 延时隐藏
                mVodDocHolder.delayDismissFloatBtns();// 延时隐藏
                mVodQaHolder.refreshQaHistory();
                ///注册处理App 切到后台任务监听广播
                registerAppReceiver();
                GenseeUtils.autoSendCrashLog(VodActivity.this);
            }
        });
    }

    @Override
    public void onVodInitPlayer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the whole loading overlay once the player is initialised.
                linLoadView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onVodSubject(final String subject) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mVodTopFloatHolder != null) {
                    // A null subject is shown as an empty title.
                    mVodTopFloatHolder.setTitle(subject == null ? "" : subject);
                }
            }
        });
    }

    @Override
    public void onVodErr(final int err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorStr = getErrMsg(err);
                // getErrMsg maps every code to a string resource, so the dialog is skipped only if
                // that resource is empty. Its single button dismisses the dialog and exits the
                // activity.
                if (!"".equals(errorStr)) {
                    showErrMsg("", errorStr, getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exit();
                        }
                    });
                }

            }
        });
    }

    private String getErrMsg(int err) {
        String errstr = "";
        // Known codes map to specific messages; anything else falls to the generic play failure
        // text. For example, -104 gives gl_vod_err_un_net and 19 gives gl_vod_play_failure.
        switch (err) {
            case -201:
                errstr = getString(R.string.gl_vod_err_un_invoke_getobject);
                break;
            case -108:
                errstr = getString(R.string.gl_live_err_third_certification_authourity);
                break;
            case -107:
                errstr = getString(R.string.gl_vod_err_param);
                break;
            case -106:
                errstr = getString(R.string.gl_vod_err_service);
                break;
            case -105:
                errstr = getString(R.string.gl_vod_err_data_timeout);
                break;
            case -104:
                errstr = getString(R.string.gl_vod_err_un_net);
                break;
            case -103:
                errstr = getString(R.string.gl_vod_err_site_unused);
                break;
            case -101:
                errstr = getString(R.string.gl_vod_err_time_out);
                break;
            case -100:
                errstr = getString(R.string.gl_vod_err_domain);
                break;
            case 14:
                errstr = getString(R.string.gl_vod_err_vod_init_fail);
                break;
            case 15:
                errstr = getString(R.string.gl_vod_err_vod_num_unexist);
                break;
            case 16:
                errstr = getString(R.string.gl_vod_err_vod_pwd_err);
                break;
            case 17:
                errstr = getString(R.string.gl_vod_err_vod_acc_pwd_err);
                break;
            case 18:
                errstr = getString(R.string.gl_vod_err_unsupport_mobile);
                break;

            default:
                errstr = getString(R.string.gl_vod_play_failure);
                break;
        }
        return errstr;
    }

    /**
     * Null-guarded so it can be called before initView has created the holder.
     */
    public void dismissVideoFloatButtons() {
        if (mVodVideoHolder != null) {
            mVodVideoHolder.dismisssFloatBtns();
        }
    }

    public void dismissDocFloatButtons() {
        if (mVodDocHolder != null) {
            mVodDocHolder.dismisssFloatBtns();
        }
    }

    /**
     * Called only from exit(), before finish(), to release the chat and QA holders.
     */
    private void removeCache() {
        if (mVodChatHolder != null) {
            mVodChatHolder.release();
        }
        if (mVodQaHolder != null) {
            mVodQaHolder.release();
        }
    }

}
