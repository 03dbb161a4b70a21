/*
 * Runs the media picking flow for the Cordova page and routes the chosen files to the uploaders.
 * initUi must run first: it reads the page's settings, shows a MediaPopwindow and builds the
 * ImgUploader and VideoUploader. The video uploader is linked to the image uploader so it can send
 * a cover. Popup choices call handleDispatch, which starts a picker or recorder with request code
 * 19, 20 or 18. onActivityResult sorts the returned paths by that code and passes them to the
 * uploaders.
 */
package com.zxy.studentapp.business.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.veldetra.utils.BasePlugin;
import com.cyvolio.recorder.Recorder;
import com.cyvolio.recorder.RecorderResult;
import com.cyvolio.recorder.Utils.DeleteBusiness;
import com.yongchun.library.utils.CropUtil;
import com.yongchun.library.view.ImageSelectorActivity;
import com.alritec.commonlib.utils.PhoneUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;

public class MediaController {

    /**
     * Set from the "video" entry. When empty, the picker gets mode 1 instead of 2.
     */
    private String videoUrl;
    private BasePlugin cordovaPlugin;
    private CordovaInterface cordovaInterface;
    /**
     * Both uploaders are rebuilt on every initUi call, and onActivityResult uses them.
     */
    private ImgUploader imgUploader;
    private VideoUploader videoUploader;
    /**
     * Highest photo count from the "photo" entry. It is 1 before initUi and becomes 0 when no
     * photo entry is given.
     */
    private int pic_num = 1;

    public MediaController(BasePlugin plugin, CordovaInterface cordovaInterface) {
        this.cordovaPlugin = plugin;
        this.cordovaInterface = cordovaInterface;

    }


    /**
     * The cordovaInterface parameter shadows the field. All parsing and object creation run inside
     * the UI-thread runnable.
     */
    public void initUi(CordovaInterface cordovaInterface, CordovaArgs args, CallbackContext callbackContext) {

        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                int num = 0;
                String videoUrlString = "";

                int video_num = 0;
                // Reads entries until the first null or missing index. A later entry of the same
                // type overwrites an earlier one. For example,
                // [{type:photo,num:9,url:a},{type:video,num:1,url:b}] gives pic_num 9 and turns
                // video on.
                for (int i = 0; !args.isNull(i); i++) {
                    JSONObject jsonObject = args.optJSONObject(i);
                    String type = jsonObject.optString("type");
                    if ("photo".equals(type)) {
                        num = jsonObject.optInt("num");
                        url = jsonObject.optString("url");
                    } else if ("video".equals(type)) {
                        video_num = jsonObject.optInt("num");
                        videoUrlString = jsonObject.optString("url");
                    }
                }
                pic_num = num;
                Activity activity = cordovaInterface.getActivity();
                View parentView = cordovaInterface.getActivity().getWindow().getDecorView();
                // The popup shows itself in its constructor. A non-zero video num lets its record
                // button start the recorder.
                new MediaPopwindow(activity, parentView, MediaController.this, video_num != 0, videoUrlString);
                imgUploader = new ImgUploader(cordovaInterface, url, MediaController.this);
                videoUrl = videoUrlString;
                // The same flag lets the video uploader accept uploads; with num 0 it refuses and
                // shows a toast.
                videoUploader = new VideoUploader(cordovaInterface, videoUrlString, MediaController.this, video_num != 0);
                videoUploader.setImgUploader(imgUploader);

            }
        });
    }


    /**
     * @Description: 相关跳转
     */

    protected void handleDispatch(int actionType) {
        //开启三个相应action
        if (PhoneUtils.checkPermission(cordovaInterface.getActivity(), 0)) {

            // Codes 32, 33 and 34 come from MediaPopwindow. Nothing starts unless the permission
            // check passes.
            switch (actionType) {
                case 32: // choose picture / video
                    // The third argument is 1 when more than one photo is allowed and 2 otherwise,
                    // marked multi- and single-select by the trailing comments.
                    if (pic_num > 1) {
                        Intent intents = ImageSelectorActivity.getInitIntent(cordovaInterface.getActivity(), pic_num, 1, true, false, true, TextUtils.isEmpty(videoUrl) ? 1 : 2, false);//多选
                        cordovaInterface.startActivityForResult(cordovaPlugin, intents, 19);
                    } else {
                        Intent intent = ImageSelectorActivity.getInitIntent(cordovaInterface.getActivity(), pic_num, 2, true, false, true, TextUtils.isEmpty(videoUrl) ? 1 : 2, false);//单选

                        cordovaInterface.startActivityForResult(cordovaPlugin, intent, 19);
                    }
                    break;
                case 33: // take picture
                    // Same single-select picker as below, but with the last flag true and request
                    // code 20.
                    Intent intent = ImageSelectorActivity.getInitIntent(cordovaInterface.getActivity(), pic_num, 2, true, false, true, TextUtils.isEmpty(videoUrl) ? 1 : 2, true);//单选

                    cordovaInterface.startActivityForResult(cordovaPlugin, intent, 20);
                    break;
                case 34: // record short video
                    // The recorder's result comes back under request code 18.
                    Intent mIntent = Recorder.newIntent(cordovaInterface.getActivity(), "");
                    cordovaInterface.startActivityForResult(cordovaPlugin, mIntent, 18);
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * @Description: onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == cordovaInterface.getActivity().RESULT_OK && requestCode == 19) {
            ArrayList<String> mImgs = (ArrayList<String>) intent.getSerializableExtra("outputList");
            // An empty selection uploads nothing.
            if (mImgs.size() == 0) return;
            ArrayList<String> imgs = new ArrayList<String>();
            ArrayList<String> videos = new ArrayList<String>();
            for (String item : mImgs) {
                // A path whose extension maps to a video MIME type counts as a video; it is also
                // queued in DeleteBusiness, whose head nextAction reads to build the cover.
                if (isVideo(item)) {
                    videos.add(item);
                    DeleteBusiness.getIntance().add(item);
                } else {
                    imgs.add(item);
                }
            }
            // A mixed selection goes to both uploaders, images and videos separately.
            imgUploader.upload(imgs);
            videoUploader.upload(videos);

        }

        if (resultCode == cordovaInterface.getActivity().RESULT_OK && requestCode == 18) {
            // The recorder returns its RecorderResult under "arg_result"; only its file path is
            // uploaded.
            RecorderResult result = (RecorderResult) intent.getExtras().get("arg_result");
            ArrayList<String> videos = new ArrayList<String>();
            videos.add(result.getFilepath());
            videoUploader.upload(videos);
        }

        if (resultCode == cordovaInterface.getActivity().RESULT_OK && requestCode == 20) {

            ArrayList<String> mImgs = (ArrayList<String>) intent.getSerializableExtra("outputList");
            // Only the first path is compressed and rotated, but the whole list is uploaded.
            String picPath = mImgs.get(0);
            // The file work runs on a worker thread. The upload is then posted back to the UI
            // thread, even after an IOException.
            new Thread(() -> {
                try {
                    CropUtil.compressPic(picPath);
                    CropUtil.rotateFileImgOrientation(picPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cordovaInterface.getActivity().runOnUiThread(() -> imgUploader.upload(mImgs));

            }).start();

        }


    }

    /**
     * Judges by the extension's MIME type. "clip.MP4" gives "video/mp4" and counts; "a.jpg" and
     * names with no dot do not.
     */
    private static boolean isVideo(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) return false;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime != null && mime.startsWith("video/");
    }

    /**
     * @Description: 发送信息到js
     */
    public void sendMsgToJs(String msg) {
        // Passes the text unchanged to the plugin, which sends it to the page.
        cordovaPlugin.sendMessageToJS(msg);
    }
}
