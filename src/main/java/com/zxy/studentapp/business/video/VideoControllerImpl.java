/*
 * Bridges Cordova calls to a single lazily created VideoPlayerIJK and reports the player's events
 * back to JavaScript. initUi or startup must run first to create the player, and the other
 * commands do nothing while it is null. Player changes are posted to the activity's UI thread, and
 * most null checks sit inside those runnables because the field is assigned there. Player events
 * and configuration changes become numbered JSON messages sent through the context stored by
 * setCallbackContext, which is kept open so one context carries many messages.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zxy.video.VideoPlayerIJK;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * Registered as the player's progress listener, so the callbacks at the end of the class run
 * whenever the player reports an event.
 */
public class VideoControllerImpl implements VideoController, VideoPlayerIJK.ProgressListener {

    /**
     * Created once, on the UI thread, by initUi or startup and reused by every later command.
     */
    private VideoPlayerIJK videoPlayerIJK = null;
    /**
     * Context for event messages; sendToJsMsg drops events while it is null.
     */
    private CallbackContext callbackContext = null;

    @Override
    public void initUi(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayerIJK == null) {
                    videoPlayerIJK = new VideoPlayerIJK(cordovaInterface.getActivity());
                    videoPlayerIJK.setProgressListener(VideoControllerImpl.this);
                }
                // The layout flag is inverted before it reaches the player: a true first argument
                // passes false, and a missing argument passes true.
                videoPlayerIJK.setLayout(!args.optBoolean(0));
                // Replies on the per-call context, not the stored event context.
                callbackContext.success();

            }
        });
    }

    @Override
    public void startup(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayerIJK == null) {
                    videoPlayerIJK = new VideoPlayerIJK(cordovaInterface.getActivity());
                    videoPlayerIJK.setProgressListener(VideoControllerImpl.this);
                }
                videoPlayerIJK.setLayout(!args.optBoolean(0));
                VideoJsonData videoJsonData = null;
                try {
                    videoJsonData = JSON.parseObject((String) args.get(1), VideoJsonData.class);
                    // The start field is a string of whole seconds multiplied by 1000, e.g. "90"
                    // gives 90000.
                    videoPlayerIJK.setLastPos(Long.parseLong(videoJsonData.getStart()) * 1000);
                } catch (Exception e) {
                    videoPlayerIJK.setLastPos(0);
                    e.printStackTrace();
                }
                // If parsing failed or no sources are listed, nothing is loaded and the player's
                // visibility is not changed.
                List<VideoJsonData.SourcesBean> listSrc = videoJsonData == null ? null : videoJsonData.getSources();
                if (listSrc != null && listSrc.size() > 0) {
                    // Only the first source is used; any others are ignored.
                    String videoUrl = listSrc.get(0).getSrc();
                    videoPlayerIJK.setVisibility(View.VISIBLE);
                    // Arguments 2 to 4 are passed through unchanged as strings.
                    videoPlayerIJK.setVideoPath(videoUrl, args.optString(2), args.optString(3), args.optString(4));
                }

            }
        });
    }

    @Override
    public void startPlay(final CordovaInterface cordovaInterface, final CordovaArgs args, CallbackContext callbackContext) {
        // This check runs on the calling thread before posting, so startPlay needs initUi or
        // startup to have run already; unlike startup it never sets the layout, reads the JSON
        // from index 0 and the extra strings from 1 to 3.
        if (videoPlayerIJK == null) {
            return;
        }
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoJsonData videoJsonData = null;
                try {
                    videoJsonData = JSON.parseObject((String) args.get(0), VideoJsonData.class);
                    videoPlayerIJK.setLastPos(Long.parseLong(videoJsonData.getStart()) * 1000);
                } catch (Exception e) {
                    videoPlayerIJK.setLastPos(0);
                    e.printStackTrace();
                }
                List<VideoJsonData.SourcesBean> listSrc = videoJsonData == null ? null : videoJsonData.getSources();
                if (listSrc != null && listSrc.size() > 0) {
                    String videoUrl = listSrc.get(0).getSrc();
                    videoPlayerIJK.setVisibility(View.VISIBLE);
                    videoPlayerIJK.setVideoPath(videoUrl, args.optString(1), args.optString(2), args.optString(3));
                }

            }
        });
    }

    @Override
    public void hideUi(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayerIJK == null) {
                    return;
                }
                // Only hides the view; no player state call is made.
                videoPlayerIJK.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void release(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayerIJK == null) {
                    return;
                }
                videoPlayerIJK.setVisibility(View.GONE);
                // Unlike hideUi, also passes state 7 to the player after hiding it.
                videoPlayerIJK.stateMachine(7);
            }
        });
    }

    @Override
    public void play(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayerIJK == null) {
                    return;
                }
                videoPlayerIJK.stateMachine(2);
            }
        });
    }

    @Override
    public void pause(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayerIJK == null) {
                    return;
                }
                videoPlayerIJK.stateMachine(1);
            }
        });
    }

    @Override
    public void curTime(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {

    }

    @Override
    public void seekTo(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayerIJK == null) {
                    return;
                }
                try {
                    // The argument is a string of seconds multiplied by 1000, e.g. "30" seeks to
                    // 30000; a missing or non-numeric value seeks to 0 instead.
                    videoPlayerIJK.seekTo(Long.parseLong((String) args.get(0)) * 1000);
                } catch (Exception e) {
                    videoPlayerIJK.seekTo(0);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void duration(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {

    }

    @Override
    public void wifiTip(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayerIJK == null) {
                    return;
                }
                try {
                    // Only "true", ignoring case, enables the tip.
                    videoPlayerIJK.wifiTip(Boolean.parseBoolean((String) args.get(0)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void onDestroy() {
        // Does nothing if no player was ever created.
        if (videoPlayerIJK != null)
            videoPlayerIJK.release();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Sends code 16, the same code as onPrepare.
        sendToJsMsg(16, "");
    }
    public void sendToJsMsg(int code, String msg) {
        if (callbackContext != null) {
            //   最终发给js的数据
            String sendJsData = "{\"code\":" + code + ",\"data\":\"" + msg + "\"}";
            // The result stays open so the same JavaScript callback receives every later event
            // instead of only the first.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, sendJsData);
            pluginResult.setKeepCallback(true);   // Keep callback
            callbackContext.sendPluginResult(pluginResult);
        }
    }
    @Override
    public void onProgressCallback(long duration, long currentTime) {
        // Current time comes before duration, joined by an ampersand, e.g. 5000 and 60000 give
        // "5000&60000".
        sendToJsMsg(22, currentTime + "&" + duration);
    }

    @Override
    public void onPrepare() {
        sendToJsMsg(16, "");
    }

    @Override
    public void onComplete() {
        sendToJsMsg(19, "");
    }

    @Override
    public void onPause() {
        sendToJsMsg(17, "");
    }

    @Override
    public void onPlay() {
        sendToJsMsg(18, "");
    }


    @Override
    public void onPlaying() {
        sendToJsMsg(21, "");
    }

    @Override
    public void onStart() {
        sendToJsMsg(20, "");
    }

    @Override
    public void fullScreen() {
        sendToJsMsg(23, "");
    }
}
