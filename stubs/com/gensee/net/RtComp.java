/*
 * Stand-in for the Gensee SDK (not served by any registry): the site access and init step before a
 * join. No site is asked: the parameters the callers give are checked (a site domain, and a room
 * number or id), the access answer is made from them, and onInited answers the join text
 * ("Key=value" lines, starting with ConfID) that RtSimpleImpl.joinWithParam reads; a missing domain
 * answers onErr(-100), a missing room onErr(-107).
 */
package com.gensee.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.common.ServiceType;
import com.gensee.entity.AccessResEntity;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;

public class RtComp {
    public static final int ERR_DOMAIN = -100;
    public static final int ERR_PARAM = -107;

    public interface Callback {
        void onInited(String rtParam);

        void onErr(int errCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private boolean attendeeOnly;
    private boolean hostJoinOnly;
    private InitParam param;

    public RtComp(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setbAttendeeOnly(boolean attendeeOnly) {
        this.attendeeOnly = attendeeOnly;
    }

    public void setHostJoinOnly(boolean hostJoinOnly) {
        this.hostJoinOnly = hostJoinOnly;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static String line(String key, Object value) {
        return key + "=" + (value == null ? "" : String.valueOf(value).replace('\n', ' ')) + "\n";
    }

    public void initWithGensee(final InitParam param) {
        this.param = param;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (param == null || empty(param.getDomain())) {
                    err(ERR_DOMAIN);
                    return;
                }
                if (empty(param.getNumber()) && empty(param.getLiveId())) {
                    err(ERR_PARAM);
                    return;
                }
                AccessResEntity access = new AccessResEntity();
                access.setSubject(subject(param));
                access.setWebcastId(confId(param));
                access.setLoginTag("0");
                access.setWatchword("0");
                if (onAccessResult(access)) {
                    return;
                }
                if (!empty(param.getLoginAccount())) {
                    LoginResEntity login = new LoginResEntity();
                    login.setWebcastId(confId(param));
                    login.setSubject(subject(param));
                    login.setNickName(param.getNickName());
                    login.setUserId(userId(param));
                    onLoginEnd(login);
                    return;
                }
                inited();
            }
        });
    }

    private void err(int code) {
        if (callback != null) {
            callback.onErr(code);
        }
    }

    private static String confId(InitParam p) {
        return empty(p.getLiveId()) ? p.getNumber().trim() : p.getLiveId().trim();
    }

    private static String subject(InitParam p) {
        return (p.getServiceType() == ServiceType.TRAINING ? "Training " : "Webcast ") + confId(p);
    }

    /** The given user id, else one made from the name and the room. */
    private static long userId(InitParam p) {
        if (p.getUserId() > 0) {
            return p.getUserId();
        }
        String key = (p.getNickName() == null ? "" : p.getNickName()) + "@" + confId(p);
        return 1000000000L + (key.hashCode() & 0x7fffffffL);
    }

    /** The access answer; returns true when the caller handles it, which ends the init here. */
    protected boolean onAccessResult(AccessResEntity accessResEntity) {
        return false;
    }

    /** The login answer; by default the init goes on. */
    protected void onLoginEnd(LoginResEntity loginResEntity) {
        inited();
    }

    private void inited() {
        InitParam p = param;
        if (p == null || callback == null) {
            return;
        }
        String text = line("ConfID", confId(p))
                + line("Domain", p.getDomain())
                + line("Number", p.getNumber())
                + line("LiveId", p.getLiveId())
                + line("NickName", p.getNickName())
                + line("UserId", userId(p))
                + line("K", p.getK())
                + line("ServiceType", p.getServiceType() == null ? ServiceType.WEBCAST : p.getServiceType())
                + line("Role", hostJoinOnly && !attendeeOnly ? "host" : "attendee")
                + line("Subject", subject(p));
        callback.onInited(text);
    }
}
