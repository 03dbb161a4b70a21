/*
 * Builds a full-screen popup anchored at the bottom with share and collect icons. Each tap is
 * handed to a ShareController, and this class acts as that controller's UpdateCallback to switch
 * the collect icon. If Constants.needShare is false, the constructor shows a toast and returns
 * before any view or controller exists. Exit and share taps slide the panel down and dismiss it
 * 500 ms later. A collect tap keeps it open so the icon can update.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.utils.ToastUtils;

public class SharePopupWindow implements View.OnClickListener, UpdateCallback {
    private Context context;
    private PopupWindow popupWindow;
    private RelativeLayout wrapper;
    private ShareController shareController;
    private ImageView iconcollect;

    public SharePopupWindow(Context context, View target) {
        this.context=context;
        if (!Constants.needShare){
            ToastUtils.show(context,context.getResources().getString(R.string.no_option));
            return;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        wrapper = root.findViewById(R.id.wrapper);
        TextView btn1 = root.findViewById(R.id.exit_btn);
        HorizontalScrollView horizontalScrollView = root.findViewById(R.id.hscrollView);
        ImageView wechat_img = root.findViewById(R.id.icon_qq_zone);
        ImageView weibo_img = root.findViewById(R.id.icon_webo);
        ImageView wechat_img_b = root.findViewById(R.id.icon_wechat);
        ImageView wechat_img_friend = root.findViewById(R.id.icon_wechat_trends);
        iconcollect = root.findViewById(R.id.icon_collect);
        btn1.setOnClickListener(this);
        weibo_img.setOnClickListener(this);
        wechat_img_b.setOnClickListener(this);
        wechat_img_friend.setOnClickListener(this);
        iconcollect.setOnClickListener(this);
        wechat_img.setOnClickListener(this);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(target, Gravity.BOTTOM, 0, 0);
       // The controller is created after the popup is shown and given this as callback before the
       // first isCollected, so the icon starts in the stored state.
       shareController=new ShareController(context);
        shareController.setUpdateCallback(this);
        updataCollectView(shareController.isCollected());
        //startAnimation
        wrapper.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_from_bottom));
    }


    @Override
    public void onClick(View v) {
        // Exit and any unmatched id fall through to the dismiss code with no other action.
        switch (v.getId()) {
            case R.id.exit_btn:
                break;
            case R.id.icon_collect:
                // 收藏操作不关闭弹窗
                shareController.dispatchCollectBusiness();
                return;
            case R.id.icon_wechat:
                shareController.dispatchShareBusiness(Constants.WECHAT_CODE);
                break;
            case R.id.icon_wechat_trends:
                shareController.dispatchShareBusiness(Constants.WECHAT_FRIENDS_CODE);
                break;
            case R.id.icon_qq_zone:
                shareController.dispatchShareBusiness(Constants.QQ_ZONE_CODE);
                break;
            case R.id.icon_webo:
                shareController.dispatchShareBusiness(Constants.WEIBO_CODE);
                break;
        }

        if (popupWindow!=null){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_to_bottom);
            wrapper.startAnimation(animation);
            // Dismiss waits 500 ms so the slide-out animation can play before the window goes.
            wrapper.postDelayed(() -> popupWindow.dismiss(), 500);
        }
    }

    @Override
    public void updataCollectView(final boolean isCollected) {
        // May be called from HTTP callback threads, so the icon change is posted to the UI thread;
        // nothing happens when context is not an Activity.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isCollected) {
                        iconcollect.setImageResource(R.drawable.icon_is_collected);
                    }else {
                        iconcollect.setImageResource(R.drawable.icon_collect);
                    }
                }
            });
        }
    }
}
