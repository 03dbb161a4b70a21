/*
 * Starts a screen share from the live room and runs the draggable floating control window shown
 * while the share is on. asStart returns early during a room reconnect or when a share is already
 * running. Otherwise it asks the user to confirm. From SDK 23 it either continues at once when
 * overlay drawing is allowed or opens the overlay permission screen, and onActivityResult picks
 * the flow up again. beginAs registers this object as the share-service listener, applies the
 * encode mode and margins saved by asStart, starts the share and adds the float view. Touches on
 * the option icon either toggle the mic and stop buttons or drag the window by editing
 * windowViewLayoutParams in place. onAsRotationChanged remaps that position.
 */
package com.gensee.glivesdk.holder.as;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.as.OnAsServiceListener;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;

import java.lang.reflect.Method;

/**
 * 发起屏幕共享及共享悬浮窗管理
 */
public class PublishAsHolder implements View.OnTouchListener, OnAsServiceListener, OnActivityResult {
    private static String TAG = "PublishAsHolder";

    /**
     * Set by asStart before the confirm dialog. beginAs, updateViewLayout and onAsRotationChanged
     * all read it, so none of them may run before asStart has got past its early returns.
     */
    private Activity mActivity;

    /**
     * Created by addFloatView and null until then. The layout params are changed in place by drags
     * and rotations and pushed back to the same view with updateViewLayout.
     */
    private View windowView;
    private WindowManager.LayoutParams windowViewLayoutParams;
    /**
     * Raw screen coordinates of the last touch event, so each move applies only the change since
     * the previous event.
     */
    private float touchPrevX, touchPrevY;

    /**
     * Saved when the user confirms, and used as the float window's starting x and y once beginAs
     * runs, which can happen later from onActivityResult.
     */
    private int mLeftMargin;
    private int mTopMargin;
    /**
     * Each touch on the option icon goes to this detector first, in onTouch.
     */
    private GestureDetector mGestureDetector;

    private ImageView ivAsOption;
    private ImageView ivAsMic;
    private ImageView ivAsStop;

    private LinearLayout lyAsUnNetTip;

    private OnPublishAsHolderListener onPublishAsHolderListener;
    /**
     * Copied from asStart's argument on confirm and applied in beginAs.
     */
    private boolean isHardEncode;

    public interface OnPublishAsHolderListener {
        /**
         * Receives the mic icon's selected state, which is true when the mic has just been closed.
         */
        void onAsMicOperation(boolean isOpen);
    }

    public PublishAsHolder() {
    }

    public void setOnPublishAsHolderListener(OnPublishAsHolderListener onPublishAsHolderListener) {
        this.onPublishAsHolderListener = onPublishAsHolderListener;
    }

    /**
     * 共享开始
     *
     * @param mContext 上下文
     * @param leftMargin
     * @param topMargin
     */
    public void asStart(final Activity mContext, final int leftMargin, final int topMargin,final boolean isAsHardEncode) {
        // During a reconnect it returns without showing any dialog.
        if(RTLive.getIns().isReconnecting()){
            return;
        }
        // Two checks follow: one for this user's own share already running, one for any share
        // running. Each shows an info dialog and returns.
        final AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
        //自己共享正在共享
        if (asEvent.isSelfAsPlaying()) {
            ((BaseLiveActivity) mContext).showErrMsg("", mContext.getResources().getString(R.string.gl_as_sel_is_on), mContext.getResources().getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            });
            return;
        }
        //共享正在共享
        if (asEvent.isAsPlaying()) {
            ((BaseLiveActivity) mContext).showErrMsg("", mContext.getResources().getString(R.string.gl_as_in_on_stop_tip), mContext.getResources().getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            });
            return;
        }
        // Stored before the version check so that beginAs, run now or from onActivityResult, has
        // an activity to use.
        mActivity = mContext;
        if (Build.VERSION.SDK_INT < 21) {
            ((BaseLiveActivity) mContext).showErrMsg("", mContext.getResources().getString(R.string.gl_as_unenable), mContext.getResources().getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            });
        } else {
            ((BaseLiveActivity) mContext).showErrMsg("", mContext.getResources().getString(R.string.gl_as_begin_tip), mContext.getResources().getString(R.string.gl_cancel), mContext.getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            }, mContext.getResources().getString(R.string.gl_as_begin), mContext.getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                    // Checked again because a reconnect may have started while the dialog was
                    // open.
                    if(RTLive.getIns().isReconnecting()){
                        return;
                    }
                    // Kept in fields rather than passed along, because beginAs may run later from
                    // onActivityResult with no arguments.
                    isHardEncode = isAsHardEncode;
                    mLeftMargin = leftMargin;
                    mTopMargin = topMargin;
                    if (Build.VERSION.SDK_INT >= 23) {//Android 6.0
                        if (Settings.canDrawOverlays(mContext)) {
                            beginAs();
                        } else {
                            // Opens the overlay permission page for this package. onActivityResult
                            // checks the same request code 10000 and starts only if permission is
                            // now granted.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                            mContext.startActivityForResult(intent, 10000);
                        }
                    } else {
                        // Settings.canDrawOverlays exists only from API 23, so older versions
                        // start directly.
                        beginAs();
                    }
                }
            }, null);
        }
    }

    /**
     * 开始共享
     */
    public void beginAs() {
        ((AsEventImpl) RTRoom.getIns().getAsEvent()).setOnAsServiceListener(this);
        // The listener is registered first so the service's callbacks, such as rotation changes
        // and the stop confirmation, reach this object. The float view is added only after
        // asBegin.
        RTLive.getIns().getRtSdk().setAsHardEncode(isHardEncode);
        RTLive.getIns().getRtSdk().asBegin(mActivity);
        addFloatView(mActivity, mLeftMargin, mTopMargin);

    }


    /**
     * 添加悬浮窗
     *
     * @param activity
     */
    private void addFloatView(Activity activity, int leftMargin, int topMargin) {
        // Inflated without a parent because it is shown in its own window, not inside the activity
        // layout.
        windowView = LayoutInflater.from(activity).inflate(R.layout.gl_as_float_view, null);

        lyAsUnNetTip = (LinearLayout) windowView.findViewById(R.id.as_float_un_net_ly);

        ivAsOption = (ImageView) windowView.findViewById(R.id.as_float_view_option);
        ivAsOption.setOnTouchListener(this);
        // A confirmed single tap toggles the menu. All other touch events fall through to the drag
        // handling in onTouch.
        mGestureDetector = new GestureDetector(GenseeUtils.getActivityFromView(ivAsOption), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                asOption();
                return true;
            }
        });

        ivAsMic = (ImageView) windowView.findViewById(R.id.as_float_view_mic);
        // A selected mic icon means the mic is closed, so the icon starts as the inverse of the
        // current mic state.
        ivAsMic.setSelected(!RTLive.getIns().isMicOpen());
        ivAsMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asMic();
            }
        });

        ivAsStop = (ImageView) windowView.findViewById(R.id.as_float_view_stop);
        ivAsStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asStop();
            }
        });

        // The type given here is replaced below. If the op check passes it becomes system alert;
        // if not, phone above SDK 24 and toast up to 24. From SDK 26 it is always application
        // overlay. For example, SDK 25 without the op gives TYPE_PHONE, and SDK 28 gives
        // TYPE_APPLICATION_OVERLAY.
        windowViewLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, leftMargin, topMargin, WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        if (isFloatWindowOpAllowed(activity)) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            if (Build.VERSION.SDK_INT > 24) {//Android 7.1
                windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        if (Build.VERSION.SDK_INT >= 26) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        GenseeLog.d(TAG, "addFloatView type = " + windowViewLayoutParams.type);
        // START|TOP makes x and y offsets from the top-left corner, which the drag deltas and the
        // rotation remap rely on.
        windowViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // The same params object is later changed and reapplied through the activity's
        // WindowManager in updateViewLayout and onAsRotationChanged.
        RTLive.getIns().getRtSdk().asAddFloatWindowView(windowView, windowViewLayoutParams);

    }

    /**
     * 悬浮窗 管理
     */
    private void asOption() {
        // When selected, the mic and stop buttons are shown. When not, they are GONE and take no
        // space in the wrap-content window.
        ivAsOption.setSelected(!ivAsOption.isSelected());
        ivAsMic.setVisibility(ivAsOption.isSelected() ? View.VISIBLE : View.GONE);
        ivAsStop.setVisibility(ivAsOption.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * 悬浮窗 麦克风
     */
    private void asMic() {
        // The icon is toggled first, then the new state decides the action: selected closes the
        // mic, unselected opens it.
        ivAsMic.setSelected(!ivAsMic.isSelected());
        if (ivAsMic.isSelected()) {
            //关闭麦克风
            RTLive.getIns().audioCloseMic();
        } else {
            //打开麦克风
            RTLive.getIns().audioOpenMic();
        }
        if (onPublishAsHolderListener != null) {
            onPublishAsHolderListener.onAsMicOperation(ivAsMic.isSelected());
        }
    }

    /**
     * 悬浮窗 设置麦克风选中状态
     */
    public void setSelectedMic(boolean isSelectedMic) {
        // No-op before addFloatView has created the icon.
        if (ivAsMic != null) {
            ivAsMic.setSelected(isSelectedMic);
        }
    }

    /**
     * 共享界面销毁
     */
    public void asDestroy() {
        ((AsEventImpl) RTRoom.getIns().getAsEvent()).asDestroy();
    }

    /**
     * 设置图片数据
     *
     * @param buffer
     * @param width
     * @param height
     */
    public void setVideoDataPng(Bitmap buffer, int width, int height) {
        ((AsEventImpl) RTRoom.getIns().getAsEvent()).setVideoDataPng(buffer, width, height);
    }

    /**
     * 结束共享按钮
     */
    public void asStopItemMore() {
        // Ends the share directly, while asStop goes through asEndConfirm.
        RTLive.getIns().getRtSdk().asEnd();
    }

    /**
     * 悬浮窗 关闭共享
     */
    public void asStop() {
        ((AsEventImpl) RTRoom.getIns().getAsEvent()).asEndConfirm();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A consumed event skips the drag handling. Returning true in every case keeps the rest of
        // the gesture's events coming to this listener.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                actionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;
        }
        return true;
    }

    private void actionDown(MotionEvent event) {
        // Resets the reference point, so the first move does not use coordinates from an earlier
        // drag.
        touchPrevX = event.getRawX();
        touchPrevY = event.getRawY();
    }

    private void actionMove(MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();
        // Example: previous (100,200), current (130,190) gives dx 30 and dy -10, so the window
        // moves 30 right and 10 up. The previous point is then updated so deltas are not counted
        // twice.
        final float dx = getDistance(x, touchPrevX);
        final float dy = getDistance(y, touchPrevY);

        touchPrevX = x;
        touchPrevY = y;

        // The cast drops the fractional part of each move's delta.
        updateViewLayout((int) dx, (int) dy);
    }

    private void actionUp(MotionEvent event) {

    }

    private float getDistance(float x0, float x1) {
        return (x0 - x1);
    }

    /**
     * Does nothing until the float view exists, since the params are null before addFloatView.
     */
    public void updateViewLayout(int dx, int dy) {
        if (windowViewLayoutParams != null) {
            windowViewLayoutParams.x += dx;
            windowViewLayoutParams.y += dy;
            ((WindowManager) ((Activity) mActivity).getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(windowView, windowViewLayoutParams);
        }
    }


    @Override
    public void showAsStopConfirmDialog(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The confirm is built from the gl_dialog layout and added straight to the WindowManager
        // rather than shown as a Dialog, so each button has to remove it.
        final View layout = inflater.from(context).inflate(R.layout.gl_dialog, null);
        layout.findViewById(R.id.title).setVisibility(View.GONE);
        layout.findViewById(R.id.iv_top).setVisibility(View.GONE);
        ((Button) layout.findViewById(R.id.positiveButton)).setText(R.string.gl_cancel);
        ((Button) layout.findViewById(R.id.positiveButton)).setTextColor(context.getResources().getColor(R.color.gl_dialog_btn_text2));
        layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons remove the layout from the window manager.
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(layout);
            }
        });
        ((Button) layout.findViewById(R.id.negativeButton)).setText(R.string.gl_end);
        ((Button) layout.findViewById(R.id.negativeButton)).setTextColor(context.getResources().getColor(R.color.gl_dialog_btn_text2));
        // End removes the overlay first and then ends the share.
        layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(layout);
                RTLive.getIns().getRtSdk().asEnd();
            }
        });
        ((TextView) layout.findViewById(R.id.message)).setText(R.string.gl_as_stop_tip);

        // Full-screen window. Its type follows addFloatView's version rules but without the op
        // check: phone above SDK 24, toast otherwise, application overlay from 26.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        if (Build.VERSION.SDK_INT > 24) {//Android 7.1
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        GenseeLog.d(TAG, "showAsStopConfirmDialog type = " + params.type);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(layout, params);
    }

    @Override
    public void onAsRotationChanged(final int rotation) {
        // Posted to the UI thread because it changes the float view's window layout.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                // Example for landscape with heightPixels 1080 and the window at (100,300): x
                // becomes 300 and y becomes 1080-100=980. Going back to portrait with widthPixels
                // 1080, y becomes 980... is replaced by x=300, and x becomes 1080-980=100, which
                // returns the window to (100,300).
                if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {// 横向旋转
                    int x = windowViewLayoutParams.x;
                    windowViewLayoutParams.x = windowViewLayoutParams.y;
                    windowViewLayoutParams.y = dm.heightPixels - x;
                    windowManager.updateViewLayout(windowView, windowViewLayoutParams);
                } else {// 正向旋转
                    int y = windowViewLayoutParams.y;
                    windowViewLayoutParams.y = windowViewLayoutParams.x;
                    windowViewLayoutParams.x = dm.widthPixels - y;
                    windowManager.updateViewLayout(windowView, windowViewLayoutParams);
                }
            }
        });

    }

    public void asFloatNetTip(boolean isUnNet) {
        // Guards against calls before the float view exists.
        if (lyAsUnNetTip != null) {
            lyAsUnNetTip.setVisibility(isUnNet ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * From API 19 it asks checkOp with op 24. Below 19 it tests a single bit of the application's
     * flags.
     */
    public boolean isFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return checkOp(context, 24);
        } else {
            return (context.getApplicationInfo().flags & 134217728) == 134217728;
        }

    }

    @TargetApi(19)
    public boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT < 19) {
            GenseeLog.e(TAG, "Below API 19 cannot invoke!");
            return false;
        }

        AppOpsManager manger = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = Class.forName(manger.getClass().getName());
            Method method = clazz.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            int property = (Integer) method.invoke(manger, new Object[]{op,  Binder.getCallingUid(), context.getPackageName()});
            GenseeLog.e(TAG, " checkOp property: " + property);
            return (property == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code must match the 10000 used in asStart. The permission is checked again
        // because the user may come back without granting it, and then nothing happens.
        if (requestCode == 10000 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && Settings.canDrawOverlays(mActivity)) {
            beginAs();
        }
    }


}
