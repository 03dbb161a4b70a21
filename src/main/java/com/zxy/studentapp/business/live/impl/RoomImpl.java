/*
 * Extends the SDK's RtSimpleImpl to react to room events. It turns join and release codes into tip
 * text sent through the controller. It switches the controller's camera state on video activation
 * and on screen-share begin and end. It also passes roll calls to a RollCallView and refreshes the
 * UI when the user leaves. Most overrides call super first, so the base class handles each event
 * before the controller hears of it. Join and release messages are built inside runOnUiThread on
 * the player's activity.
 */
package com.zxy.studentapp.business.live.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.live.controller.GenseeController;
import com.zxy.studentapp.business.live.view.RollCallView;

/**
 * 直播间业务执行类
 */

public class RoomImpl extends RtSimpleImpl {
    //播放器接口
    private PlayerInter mPlayerInter = null;

    //直播会议控制类
    private GenseeController mGenseeController;

    //点名View对象
    private final RollCallView rollCallView;

    /**
     * The roll-call view is created here with the base class's getRtSdk(), so it works against
     * this instance's SDK object.
     */
    public RoomImpl(PlayerInter p, GenseeController mGenseeController, View fullRoot) {
        this.mGenseeController = mGenseeController;
        mPlayerInter = p;
        rollCallView = new RollCallView(fullRoot, null, getRtSdk());
    }

    /**
     * 用户离开时刷新界面
     */
    @Override
    public void onRoomLeave(int reason) {
        super.onRoomLeave(reason);
        // The base class handles the leave before the controller redraws.
        mGenseeController.refreshUI();
    }

    @Override
    public Context onGetContext() {
        // Hands the SDK the activity's base context rather than the activity itself.
        return mPlayerInter.getContext().getBaseContext();
    }

    @Override
    public void onVideoActived(UserInfo userInfo, boolean isActived) {
        super.onVideoActived(userInfo, isActived);
        // The activation flag is passed straight through, so deactivation turns the camera state
        // off.
        mGenseeController.cameraLive(isActived);
    }

    @Override
    public void onRoomRollcall(int status) {
        super.onRoomRollcall(status);
        if (rollCallView != null)
            rollCallView.onRollcall(status);
    }

    @Override
    protected void onVideoStart() {

    }

    @Override
    protected void onVideoEnd() {

    }

    @Override
    public void onRoomJoin(int result, UserInfo userInfo, boolean flag) {
        super.onRoomJoin(result, userInfo, flag);
        // The player's own user is recorded before the result message is posted.
        mPlayerInter.setSelf(userInfo);
        // 根据加入结果码提示用户
        mPlayerInter.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String showStr = null;
                // For example, result 0 only shows the join_suc toast and leaves showStr null.
                // Codes 1 to 6 each map to a fixed string. Any other code, such as 9, becomes
                // other_code + "9" + call_manager.
                switch (result) {
                    case 0:
                        AlertUtil.toast(mPlayerInter.getContext(), mPlayerInter.getContext().getResources().getString(R.string.join_suc));
                        break;
                    case 1:
                        showStr = mPlayerInter.getContext().getResources().getString(R.string.join_failed);
                        break;
                    case 2:
                        showStr = mPlayerInter.getContext().getResources().getString(R.string.time_lock);
                        break;
                    case 3:
                        showStr = mPlayerInter.getContext().getResources().getString(R.string.teacher_join);
                        break;
                    case 4:
                        showStr = mPlayerInter.getContext().getResources().getString(R.string.people_enough);
                        break;
                    case 5:
                        showStr = mPlayerInter.getContext().getResources().getString(R.string.code_not_match);
                        break;
                    case 6:
                        showStr = mPlayerInter.getContext().getResources().getString(R.string.time_over);
                        break;
                    default:
                        showStr = mPlayerInter.getContext().getResources().getString(R.string.other_code)
                                + result + mPlayerInter.getContext().getResources().getString(R.string.call_manager);
                }
                // Every non-zero result shows its tip and turns the camera state off; success
                // leaves the camera state as it was.
                if (showStr != null) {
                    mGenseeController.liveTip(showStr);
                    mGenseeController.cameraLive(false);
                }
            }
        });

    }

    @Override
    public void onRoomPublish(State state) {
        super.onRoomPublish(state);
    }

    @Override
    protected void onRelease(final int reason) {
        // 根据释放原因提示用户
        mPlayerInter.getContext().runOnUiThread(new Runnable() {

            @SuppressLint("NewApi")
            @Override
            public void run() {
                // already_get_out is the default, so any reason outside 0 to 3, such as 5, keeps
                // this text.
                String strString = mPlayerInter.getContext().getResources().getString(R.string.already_get_out);
                switch (reason) {
                    case 0:
                        strString = mPlayerInter.getContext().getResources().getString(R.string.exit_suc);
                        break;

                    case 1:
                        strString = mPlayerInter.getContext().getResources().getString(R.string.get_out);
                        break;
                    case 2:
                        strString = mPlayerInter.getContext().getResources().getString(R.string.time_useless);
                        break;
                    case 3:
                        strString = mPlayerInter.getContext().getResources().getString(R.string.shut_down);
                        break;
                    default:
                        break;
                }
                // Unlike onRoomJoin, a tip is shown for every reason, including a normal exit (0).
                mGenseeController.liveTip(strString);
            }
        });
    }

    @Override
    public void onJoin(boolean flag) {

    }

    @Override
    public void onAsBegin(long ts) {
        super.onAsBegin(ts);
        // Screen-share begin drives the same camera switch as video activation; onAsEnd below
        // turns it off again.
        mGenseeController.cameraLive(true);
    }

    @Override
    public void onAsEnd() {
        super.onAsEnd();
        mGenseeController.cameraLive(false);
    }
}
