/*
 * Shared base for the SDK's activities. It registers each instance with ActivityManager on create,
 * removes it in finish, and forwards pause, resume and destroy to GSGuardUtils. It also offers
 * status bar tinting, one reusable progress dialog and one custom message dialog. Message dialogs
 * all go through a single showErrMsg overload that replaces any dialog already showing.
 * showQueueDialog instead queues messages while a dialog is up, and every button or cancel handler
 * built there calls pollDialog to show the next one. The class also holds permission callbacks for
 * subclasses and offers helpers to start activities and the log service, plus two exit paths that
 * tear down tracked activities.
 */
package com.gensee.glivesdk.glive;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gensee.glivesdk.app.ActivityManager;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GSGuardUtils;
import com.gensee.glivesdk.view.CustomDialog;
import com.gensee.glivesdk.view.CustomProgressDialog;
import com.gensee.utils.GenseeLog;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Queue;

public class BaseActivity extends AppCompatActivity {
    /**
     * Evaluated per instance, so logs carry the concrete subclass's simple name.
     */
    protected String TAG = getClass().getSimpleName();
    protected boolean useThemestatusBarColor = false;// The color of the status bar uses the color of the theme
    /**
     * When true, setStatusBar requests dark status bar icons on Android M and later.
     */
    protected boolean useStatusBarColor = true;// Status bar font settings
    private CustomDialog customDialog;
    private CustomProgressDialog progressDialog;
    /**
     * Created lazily by showQueueDialog; a FIFO of messages waiting for the current dialog to
     * close.
     */
    private Queue<String> dialogWaitQueue;
    private PermissionResultCallback permissionResultCallback;
    private CameraPermissionCallback cameraPermissionCallback;
    private RecordPermissionCallback recordPermissionCallback;
    private Intent serviceIntent;
    /**
     * Builder of the most recent dialog from showErrMsg; null before the first one.
     */
    private CustomDialog.Builder builder;

    public CustomDialog.Builder getCustomDialogBuilder() {
        return builder;
    }

    public boolean isDialogShowing() {
        return customDialog != null && customDialog.isShowing();
    }

    public PermissionResultCallback getPermissionResultCallback() {
        return permissionResultCallback;
    }

    public void setPermissionResultCallback(PermissionResultCallback permissionResultCallback) {
        this.permissionResultCallback = permissionResultCallback;
    }

    public CameraPermissionCallback getCameraPermissionCallback() {
        return cameraPermissionCallback;
    }

    public void setCameraPermissionCallback(CameraPermissionCallback cameraPermissionCallback) {
        this.cameraPermissionCallback = cameraPermissionCallback;
    }

    public RecordPermissionCallback getRecordPermissionCallback() {
        return recordPermissionCallback;
    }

    public void setRecordPermissionCallback(RecordPermissionCallback recordPermissionCallback) {
        this.recordPermissionCallback = recordPermissionCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The matching pop is in finish(), not onDestroy.
        ActivityManager.getIns().push(this);
        GenseeLog.i(TAG, "onCreate: ");
    }

    /**
     * lightColorId is used directly as a color value. On Lollipop and later the window's status
     * bar color is set. On KitKat the status bar is made translucent, and a view of that color,
     * one status bar tall, is inserted as the first child of the content frame.
     */
    protected void setStatusBar(int lightColorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(lightColorId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // ORed in so the existing window flags are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(lightColorId);
            if (null != contentLayout.getChildAt(0)) { //On some models, the status bar is covered at the top. Add padding to the layout to avoid this.
                contentLayout.getChildAt(0).setFitsSystemWindows(true);
            }

            // Index 0 puts the colored bar above the existing layout.
            contentLayout.addView(statusBarView, 0, params);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (useStatusBarColor) {
                // This sets the whole visibility value, so the LAYOUT_STABLE flag set earlier is
                // replaced by the light status bar flag.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Reads the internal status_bar_height dimension id by reflection and converts it to pixels;
     * any failure leaves the result at 0, which gives a zero-height bar view.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // GSGuardUtils is notified before super; dismissing the progress and custom dialogs avoids
        // leaving their windows attached to a destroyed activity.
        GSGuardUtils.getinstance().onDestroy();
        super.onDestroy();
        dismissProgressDialog();
        cancelCustomDialog();
        GenseeLog.i(TAG, "onDestroy: ");
    }

    @Override
    public void finish() {
        // Removed from the ActivityManager stack here, before the framework finishes the activity.
        ActivityManager.getIns().pop(this);
        super.finish();
    }

    @Override
    protected void onResume() {
        GSGuardUtils.getinstance().onResume();
        super.onResume();
        GenseeLog.i(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        GSGuardUtils.getinstance().onPause(this);
        super.onPause();
        GenseeLog.i(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GenseeLog.i(TAG, "onStop: ");
    }

    public void startIntent(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void startIntent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void startLoading() {
        // Shows the shared progress dialog with an empty message.
        showProgressDialog("");
    }

    public void stopLoading() {
        dismissProgressDialog();
    }

    /**
     * Ids of 0 or below show nothing.
     */
    public void showProgressDialog(int strResId) {
        if (strResId > 0) {
            String msg = getString(strResId);
            showProgressDialog(msg);
        }
    }

    /**
     * One progress dialog per activity: it is created lazily with the gl_Custom_Progress style on
     * first use, and on later calls it is dismissed and shown again with the new message.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        } else {
            int nStyleId = R.style.gl_Custom_Progress;
            progressDialog = new CustomProgressDialog(this, nStyleId);
        }
        progressDialog.show(msg, false, null);
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is not showing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Example: while dialog A shows, messages B and then C are queued; closing A shows B, and
     * closing B shows C. With no dialog showing, the message appears at once with a button that
     * only dismisses it.
     */
    public synchronized void showQueueDialog(String msg) {
        if (isDialogShowing()) {
            if (null == dialogWaitQueue) {
                dialogWaitQueue = new LinkedList<>();
            }

            dialogWaitQueue.offer(msg);
        } else {
            showErrMsg("", msg, getString(R.string.gl_i_known), (dialog, which) -> {
                dialog.dismiss();
            });
        }
    }

    private synchronized void pollDialog() {
        // Also stops when the activity is finishing, leaving any remaining messages unshown.
        if (dialogWaitQueue == null || dialogWaitQueue.size() <= 0
                || isFinishing()) {
            return;
        }

        String msg = dialogWaitQueue.poll();

        // Its button goes through the showErrMsg wrapper, which calls pollDialog again, so the
        // queue drains one dialog at a time.
        showErrMsg("", msg, getString(R.string.gl_i_known), (dialog, which) -> {
            dialog.dismiss();
        });
    }

    /**
     * Both the button and a cancel of the dialog dismiss it and finish this activity.
     */
    public void showErrMsg(String title, String msg) {
        showErrMsg(title, msg, getString(R.string.gl_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BaseActivity.this.finish();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                BaseActivity.this.finish();
            }
        });
    }

    public void showErrMsg(String title, String msg, String positiveButtonText, DialogInterface.OnClickListener listener) {
        showErrMsg(title, msg, positiveButtonText, listener, null);
    }

    public void showErrMsg(String title, String msg, String positiveButtonText, DialogInterface.OnClickListener listener
            , DialogInterface.OnCancelListener cancelListener) {
        showErrMsg(title, msg, positiveButtonText, listener
                , null, null, cancelListener);
    }

    public void cancelCustomDialog() {
        if (null != customDialog && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    public void showErrMsg(String title, String msg, String positiveButtonText, DialogInterface.OnClickListener listener
            , String negativeButtonText, DialogInterface.OnClickListener negativeListener,
                           DialogInterface.OnCancelListener cancelListener) {
        // 0 is passed for both button text colors.
        showErrMsg(title, msg, positiveButtonText, 0, listener, negativeButtonText, 0, negativeListener, cancelListener);
    }

    public void showErrMsg(String title, String msg, String positiveButtonText, int positiveTextColor, DialogInterface.OnClickListener listener
            , String negativeButtonText, int negativeTextColor, DialogInterface.OnClickListener negativeListener,
                           DialogInterface.OnCancelListener cancelListener) {
        // No dialog is built for an activity that is finishing.
        if (isFinishing()) {
            return;
        }

        // Any showing dialog is dismissed first, so a direct call replaces it instead of queuing.
        cancelCustomDialog();
        builder = new CustomDialog.Builder(this);
        if (!"".equals(title) && title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButtonText("");
        builder.setPositiveButtonTextColor(positiveTextColor);
        // listener is called without a null check, so callers must supply one; after it runs, the
        // next queued message is shown.
        builder.setPositiveButton(positiveButtonText, (dialog, which) -> {
            listener.onClick(dialog, which);
            pollDialog();
        });
        // The negative button exists only for non-empty text, and in that case negativeListener
        // must be non-null.
        if (negativeButtonText != null && !"".equals(negativeButtonText)) {
            builder.setNegativeButtonTextColor(negativeTextColor);
            builder.setNegativeButton(negativeButtonText, (dialog, which) -> {
                negativeListener.onClick(dialog, which);
                pollDialog();
            });
        }
        customDialog = builder.create();
        // The back key does not cancel the dialog; cancelListener runs only if the dialog is
        // cancelled some other way.
        customDialog.setCancelable(false);
        if (cancelListener != null) {
            customDialog.setOnCancelListener(dialog -> {
                cancelListener.onCancel(dialog);
                pollDialog();
            });
        }

        customDialog.show();
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        customDialog.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets a showing dialog lay itself out again for the new configuration.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.onConfigChanged(this);
        }
    }

    public void showErrMsg(String msg) {
        showErrMsg("", msg);
    }

    /**
     * Its only button dismisses the dialog without finishing the activity.
     */
    public void showCancelErrMsg(String msg, String cancelButtonText) {
        showErrMsg("", msg, cancelButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void exitApp() {
        killProcess();
    }

    /**
     * Clears ActivityManager's tracked activities and releases it, then starts TmpActivity in a
     * fresh task with the old task cleared; this process itself is not killed here.
     */
    protected void killProcess() {
        ActivityManager.getIns().killProcess();
        ActivityManager.release();
        Intent intent = new Intent(this, TmpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Same cleanup as killProcess, then kills this process and exits; nothing after these calls
     * runs.
     */
    protected void exceptionExit() {
        ActivityManager.getIns().killProcess();
        ActivityManager.release();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    protected void startLogService() {
        // Kept so stopLogService can stop the same service; stopLogService does nothing if this
        // never ran.
        serviceIntent = new Intent(this, LogCatService.class);
        startService(serviceIntent);
    }

    protected void stopLogService() {
        if (serviceIntent != null)
            stopService(serviceIntent);
    }

    /**
     * Success and failure callbacks for a permission request, stored here for subclasses to fetch.
     */
    public interface PermissionResultCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Adds no methods; the separate camera and record types let the two callbacks be held in
     * separate fields.
     */
    public interface CameraPermissionCallback extends PermissionResultCallback {
    }

    public interface RecordPermissionCallback extends PermissionResultCallback {
    }
}
