package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of every holder: it wraps a root view and is also a Handler on the main looper, so the room
 * can post its messages to it. The constructor runs initData, then initDatas, then initComp.
 */
public abstract class BaseHolder extends Handler implements View.OnClickListener {

    protected String TAG = getClass().getSimpleName();

    protected View rootView;

    public BaseHolder(View rootView, Object data) {
        super(Looper.getMainLooper());
        this.rootView = rootView;
        initData(data);
        initComp(data);
    }

    public BaseHolder(View rootView, Object data, Object... datas) {
        super(Looper.getMainLooper());
        this.rootView = rootView;
        initData(data);
        initDatas(datas);
        initComp(data);
    }

    public BaseHolder(LayoutInflater inflater, int resLayout, Object data) {
        this(inflater.inflate(resLayout, null), data);
    }

    protected abstract void initComp(Object data);

    protected abstract void initData(Object data);

    protected void initDatas(Object... datas) {
    }

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    /**
     * The activity the root view lives in, unwrapping a dialog's context wrapper.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void handleMessage(Message msg) {
        onMessage(msg.what, msg.obj, msg.getData());
    }

    public void onMessage(int what, Object obj, Bundle data) {
    }

    public void sendMessage(int what, Object obj) {
        sendMessage(obtainMessage(what, obj));
    }

    public void onSwitchSkin() {
    }

    /**
     * Lays the holder out for a new or restored screen.
     */
    public void layout(Bundle savedInstanceState) {
    }

    public void onSaveInstence(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
