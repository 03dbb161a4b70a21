package com.nq.sandbox.jni;

import com.nq.sandboxImpl.utils.NsLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands between WebView and the system's WebViewFactoryProvider (installed by
 * WebViewUtil.hookWebViewFactory): every call goes on to the original provider.
 */
public class HookHandler implements InvocationHandler {
    private static final String TAG = "HookHandler";

    private final Object mOriginalProvider;

    public HookHandler(Object originalProvider) {
        this.mOriginalProvider = originalProvider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        NsLog.d(TAG, "invoke: " + method.getName());
        try {
            return method.invoke(mOriginalProvider, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
