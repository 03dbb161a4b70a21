/*
 * Stand-in for the Gensee SDK (not served by any registry): the current room: its routine calls,
 * its screen-share state and the diagnosis report.
 */
package com.gensee.room;

import com.gensee.as.AsEventImpl;
import com.gensee.common.ServiceType;
import com.gensee.utils.GenseeLog;

public class RTRoom {
    private static final RTRoom ins = new RTRoom();
    private final AsEventImpl asEvent = new AsEventImpl();
    private final RtRoutine routine = new RtRoutine(this);
    private volatile RtSdk rtSdk;

    public static RTRoom getIns() {
        return ins;
    }

    void setRtSdk(RtSdk rtSdk) {
        this.rtSdk = rtSdk;
    }

    RtSdk getRtSdk() {
        return rtSdk;
    }

    public RtRoutine getRoutine() {
        return routine;
    }

    public AsEventImpl getAsEvent() {
        return asEvent;
    }

    /** Packs the report into a local zip file (see GenseeLog.reportDiagonse); nothing is uploaded. */
    public String reportDiagonse(String desc, boolean background, boolean userTriggered) {
        RtSdk sdk = rtSdk;
        return GenseeLog.reportDiagonse(sdk == null ? null : sdk.getContext(), desc, ServiceType.TRAINING, userTriggered);
    }
}
