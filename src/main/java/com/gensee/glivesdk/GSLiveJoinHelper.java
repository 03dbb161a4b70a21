/*
 * Starts joining a live room and reacts to the result of RtComp initialization. join stores the
 * listener and JoinParams, chooses attendee-only or host-only joining from the publish mode, and
 * calls initWithGensee. RtComp then calls back onInited or onErr on this object. onInited saves a
 * share link built from the join string or the room number and passes the string on to RTLive,
 * while onErr turns the code into a message for the listener. join must run before either
 * callback, because onInited reads joinParams.
 */
package com.gensee.glivesdk;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.net.RtComp;
import com.gensee.utils.GenseeLog;

public class GSLiveJoinHelper implements RtComp.Callback {

    private JoinErrorListener joinErrorListener;
    private JoinParams joinParams;

    public void join(Context context, JoinParams joinParams, JoinErrorListener joinErrorListener) {
        this.joinErrorListener = joinErrorListener;
        this.joinParams = joinParams;

        RtComp rtComp = new RtComp(context, this);
        InitParam param = joinParams.convertToInitParam();

        // Publish mode 0 means watching, so the user joins as an attendee; every other mode joins
        // as host.
        if (joinParams.getPubMode() == 0) {
            rtComp.setbAttendeeOnly(true);
            rtComp.setHostJoinOnly(false);
        } else {
            rtComp.setbAttendeeOnly(false);
            rtComp.setHostJoinOnly(true);
        }
        rtComp.initWithGensee(param);
    }

    @Override
    public void onInited(String s) {
        String shareAddr = "";
        if (joinParams.getAppServiceType() == 0) {
            String confId = "";
            if (s != null && s.indexOf("ConfID=") >= 0) {
                // Takes the text after "ConfID=" up to the next newline or the end. For example,
                // "ConfID=123\nX=1" gives "123".
                String tmp = s.substring(s.indexOf("ConfID=") +
                        "ConfID=".length());
                int end = tmp.indexOf('\n');
                confId = end >= 0 ? tmp.substring(0, end) : tmp;
            }
            shareAddr = String.format("http://%s/webcast/site/entry/join-%s", joinParams.getDomain(), confId);
        } else if (joinParams.getAppServiceType() == 1) {
            shareAddr = String.format("http://%s/training/site/s/%s", joinParams.getDomain(), joinParams.getNumber());
        }
        // Service types other than 0 and 1 leave the address empty, so the previously stored share
        // link stays unchanged.
        if (!"".equals(shareAddr)) {
            GLiveSharePreferences.getIns().putShareAddr(shareAddr);
        }
        RTLive.getIns().joinWithParam(s);
    }

    @Override
    public void onErr(int i) {
        GenseeLog.w("join onErr errCode=" + i);
        if (joinErrorListener != null) {
            String msg = GLiveApplication.getErrStr(i);
            joinErrorListener.onErr(msg);
        }
    }

    public interface JoinErrorListener {
        void onErr(String msg);
    }
}
