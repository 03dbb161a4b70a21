/*
 * Turns integer message codes posted to this Handler into short Toast notices that tell the user
 * which feature a policy blocks. handleMessage runs on the looper given to the constructor. It
 * only logs codes below 10004. For other codes it picks Chinese or English text from the device
 * locale through isChina, and one of two parallel switch statements maps the code to a message.
 * Every toast uses the context returned by NativeSandboxBridge.getContext() and LENGTH_SHORT.
 */
package com.nq.sandbox.jni;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.nq.sandboxImpl.jni.NativeSandboxBridge;
import com.nq.sandboxImpl.utils.NsLog;

public class ShareHandler extends Handler {

    /**
     * Messages are handled on the thread that owns this looper, and each toast is created on that
     * thread, so that thread must have a prepared Looper for Toast.makeText to work.
     */
    public ShareHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        NsLog.d("ShareHandler", "===handleMessage===what: " + msg.what);
        // Codes under 10004 produce no toast: what = 10003 is logged and dropped. 10004 and any
        // larger code reach a switch, including codes that have no case of their own.
        if (msg.what >= 10004) {
            // The locale is read again for every message, so a language change shows up on the
            // next notice without recreating the handler.
            if (isChina(NativeSandboxBridge.getContext())) {
                showChinese(msg);
            } else {
                showEnglish(msg);
            }
        }
    }

    /**
     * Uses the same codes as showEnglish. Any code of 10004 or more without a case, such as 10015,
     * shows the generic notice from the default branch.
     */
    private void showChinese(Message msg) {
        switch (msg.what) {
        case 10004:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止数据分享",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10005:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止摄像头",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10006:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止蓝牙",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10007:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止麦克风",
                    Toast.LENGTH_SHORT).show();
            break;
        // 10008 has a case only in this method. In showEnglish it falls to the default branch and
        // shows the generic notice.
        case 10008:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止定位",
                    Toast.LENGTH_SHORT).show();
            break;
        // This is the only code that reads the message payload: the Bundle's "content" string is
        // quoted inside the notice.
        case 10009:
            // getData() lazily creates an empty Bundle, so this test passes even when the sender
            // attached nothing. A missing "content" key then gives null, which the concatenation
            // prints as the text null.
            if (msg.getData() != null) {
                String content = msg.getData().getString("content");
                Toast.makeText(NativeSandboxBridge.getContext(),
                        "你发送了'" + content + "'关键字，已违规！", Toast.LENGTH_SHORT).show();
            }

            break;
        case 10010:
            Toast.makeText(NativeSandboxBridge.getContext(), "沙箱应用禁止升级",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10013:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止摇一摇",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10014:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止漂流瓶",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10011:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止查看附近",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10012:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止附近的群",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10016:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止拨打电话",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10022:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止显示通知栏",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10017:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止媒体库",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10018:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止访问短信",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10019:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止访问通话记录",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10020:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止访问通讯录",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10021:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止读取手机号",
                    Toast.LENGTH_SHORT).show();
            break;
        // 10023 and 10024 announce that the app will exit, but this method only shows the text and
        // does not stop anything.
        case 10023:
            Toast.makeText(NativeSandboxBridge.getContext(), "应用被禁用，程序即将退出!!!",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10024:
            Toast.makeText(NativeSandboxBridge.getContext(),
                    "您的SandboxSDK授权码错误，程序即将退出",
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            Toast.makeText(NativeSandboxBridge.getContext(), "策略禁止",
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }

    /**
     * Maps each code to English text with the same structure as showChinese. The cases are not in
     * numeric order, so search by value when adding one.
     */
    private void showEnglish(Message msg) {
        switch (msg.what) {
        case 10004:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits data sharing.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10005:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits camera.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10006:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits bluetooth.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10007:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits microphone.",
                    Toast.LENGTH_SHORT).show();
            break;
        // Same payload handling as the Chinese branch: the "content" value, or null if absent, is
        // quoted into the text.
        case 10009:
            if (msg.getData() != null) {
                String content = msg.getData().getString("content");
                Toast.makeText(NativeSandboxBridge.getContext(),
                        "You send '" + content + "', policy prohibits!",
                        Toast.LENGTH_SHORT).show();
            }

            break;
        case 10010:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits upgrade Sandbox app.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10013:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits Shake.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10014:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits \"Message in a Bottle\".",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10011:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits \"People Nearby\".",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10012:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits \"Group Nearby\".",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10016:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits Phone Call.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10022:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits Notification.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10017:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits access to Media Library.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10018:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits access to Message.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10019:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits access to Call Log.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10020:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits access to Contacts.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10021:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits access to Phone number.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10023:
            Toast.makeText(NativeSandboxBridge.getContext(), "The app is disabled and will be quit.",
                    Toast.LENGTH_SHORT).show();
            break;
        case 10024:
            Toast.makeText(NativeSandboxBridge.getContext(),
                    "Your SandboxSDK authorization code is wrong, the app will be quit.",
                    Toast.LENGTH_SHORT).show();
            break;
        // Reached by 10008 and by every other code of at least 10004 that has no case above.
        default:
            Toast.makeText(NativeSandboxBridge.getContext(), "Policy prohibits", Toast.LENGTH_SHORT)
                    .show();
            break;
        }
    }

    /**
     * judge whether the device locale's country is CN or TW; true if it can't be read
     */
    private boolean isChina(Context context) {
        String countryName;
        try {
            // From API 24 (N) the configuration holds a locale list, and only its first,
            // highest-priority entry is checked. Older releases expose a single locale field
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                countryName = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryName = context.getResources().getConfiguration().locale.getCountry();
            }

            // Country codes are two upper-case letters, so contains acts as an exact match: "CN"
            // or "TW" gives true, "US" gives false, and an empty country gives false.
            return countryName.contains("CN") || countryName.contains("TW");
        } catch (Exception e) {
            // A null context also lands here through the NullPointerException, so the Chinese text
            // is chosen.
            return true;
        }
    }

}
