/*
 * Wraps one inflated layout holding two alternative video surfaces, a GSVideoViewEx and a
 * GSAudoDecodeViewEx, plus a RelativeLayout for local content. A shared preference flag decides
 * which surface getVideoIndication hands to callers. setHardDecode decides which surface is
 * visible and resets the surfaces it switches to their placeholders. The root view's tag carries
 * the user id the group belongs to.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.smallclass.MedalAskCountHolder;
import com.gensee.media.IVideoIndication;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSVideoViewEx;

public class VideoViewGroup {
    private GSVideoViewEx videoViewEx;
    private GSAudoDecodeViewEx decodeViewEx;
    private RelativeLayout rlLocal;
    private View view;
    private MedalAskCountHolder medalAskHolder;

    public VideoViewGroup(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.gl_smallclass_videos_group, null);
        videoViewEx = view.findViewById(R.id.videoViewEx);
        videoViewEx.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        videoViewEx.setDefColor(context.getResources().getColor(R.color.gl_pad_multi_video_color_default));
        // Draws the no-video placeholder bitmap at once, so the group shows an image before any
        // frame arrives.
        videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_pad_no_video_def), false);


        decodeViewEx = view.findViewById(R.id.decodeViewEx);
        decodeViewEx.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        // The decode surface gets its placeholder as a colour plus drawable pair instead of a
        // decoded bitmap, so its renderDefault needs no extra redraw.
        decodeViewEx.setDefaultImgDrawable(context.getResources().getColor(R.color.gl_pad_multi_video_color_default), R.drawable.ic_pad_no_video, ImageView.ScaleType.CENTER_INSIDE);

        rlLocal = view.findViewById(R.id.rlLocal);

        // -1 marks a group not yet bound to a user. It is boxed as an Integer, while setViewTag
        // later stores a Long, so tag comparisons must allow for both types.
        view.setTag(-1);
    }

    public void setViewTag(long userId) {
        view.setTag(userId);
    }

    public View getView() {
        return view;
    }

    public IVideoIndication getVideoIndication() {
        // Returns the decode surface when the "glive.pub.video.decode.type" preference is true,
        // otherwise the video surface. The choice follows the preference, not the surface
        // setHardDecode made visible.
        return GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type") ? decodeViewEx : videoViewEx;
    }

    public GSAudoDecodeViewEx getDecodeViewEx() {
        return decodeViewEx;
    }

    public RelativeLayout getRlLocal() {
        return rlLocal;
    }

    /**
     * Each branch hides one surface and shows the other. It calls renderDefault only when a
     * visibility actually changes, so repeating the same flag does nothing. Showing the soft
     * surface again also redraws the placeholder bitmap set in the constructor.
     */
    public void setHardDecode(boolean hardDecode) {
        if (hardDecode) {
            if (videoViewEx.getVisibility() != View.GONE) {
                videoViewEx.renderDefault();
                videoViewEx.setVisibility(View.GONE);
            }
            if (decodeViewEx.getVisibility() != View.VISIBLE) {
                decodeViewEx.renderDefault();
                decodeViewEx.setVisibility(View.VISIBLE);
            }
        } else {
            if (decodeViewEx.getVisibility() != View.GONE) {
                decodeViewEx.renderDefault();
                decodeViewEx.setVisibility(View.GONE);
            }
            if (videoViewEx.getVisibility() != View.VISIBLE) {
                videoViewEx.renderDefault();
                videoViewEx.setVisibility(View.VISIBLE);
                videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
            }
        }
    }


    /**
     * Resets whichever surface getVideoIndication currently selects. The GSVideoViewEx path must
     * redraw its placeholder bitmap, while the decode path uses the default image set in the
     * constructor.
     */
    public void renderDefault() {
        if (getVideoIndication() instanceof GSVideoViewEx) {
            videoViewEx.renderDefault();
            videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
        } else {
            decodeViewEx.renderDefault();
        }
    }

    public MedalAskCountHolder getMedalAskHolder() {
        return medalAskHolder;
    }

    public void setMedalAskHolder(MedalAskCountHolder medalAskHolder) {
        this.medalAskHolder = medalAskHolder;
    }
}
