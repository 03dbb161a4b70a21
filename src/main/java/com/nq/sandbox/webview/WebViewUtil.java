/*
 * Swaps WebViewFactory's cached provider for a dynamic WebViewFactoryProvider proxy driven by
 * HookHandler, after setting QbSdk's static field a to true, and maps URLs through
 * H.JniGetCoralFileName. Unlike MyWebView it copies no method entries, and each hook catches and
 * logs its failures.
 */
package com.nq.sandbox.webview;

import android.app.Application;
import android.text.TextUtils;

import com.nq.sandbox.jni.HookHandler;
import com.nq.sandboxImpl.jni.H;
import com.nq.sandboxImpl.utils.NsLog;

import java.lang.reflect.Proxy;

public class WebViewUtil {
	private static final String TAG = "WebViewUtil";
	private static final String FILE_FLAG = "file://";

	public static void hookWebViewFactory(Application application){
        try {
        	hookX5WebView(application);
			NsLog.d(TAG, "=====hookWebViewFactory======");
			// getProvider runs before sProviderInstance is read, and the proxy is stored only as
			// the last step, so an earlier exception leaves the field unchanged.
			NsLog.d(TAG, "=====hookWebViewFactory====getProvider=="
					+ Reflect.on("android.webkit.WebViewFactory").call("getProvider"));
			Object sProviderInstance = Reflect.on("android.webkit.WebViewFactory").get("sProviderInstance");
			Class<?> webviewFactoryProviderCls = Class.forName("android.webkit.WebViewFactoryProvider");
			Object proxy = Proxy.newProxyInstance(application.getClass().getClassLoader(),
					new Class[] { webviewFactoryProviderCls },
					new HookHandler(sProviderInstance));
			Reflect.on("android.webkit.WebViewFactory").set("sProviderInstance", proxy);
        } catch (Exception e) {
        	NsLog.d(TAG, "=====hookWebViewFactory===exception===" + e);
        }
    }
	
	private static void hookX5WebView(Application application){
		try {
			// Loading with initialize=true runs QbSdk's static initializer first; if the class is
			// absent, the ClassNotFoundException is caught and logged.
			Class<?> qbClass = Class.forName("com.tencent.smtt.sdk.QbSdk", true, application.getClassLoader());
			if(qbClass != null){
				Reflect.on(qbClass).set("a", true);
				NsLog.e(TAG, "a = "+Reflect.on(qbClass).get("a"));
			}
		} catch (Exception e) {
			NsLog.e(TAG, "hookX5WebView exception:" + e);
		}
	}
    
	public static String translateUrl(String url) {
		String urlReal = "";
		if (TextUtils.isEmpty(url)) {
			return "";
		} 
		
		if((url.contains(FILE_FLAG))){
			urlReal = url.split(FILE_FLAG)[1];
		} else {
			urlReal = url;
		}
		
		NsLog.d(TAG, "===translate new url:" + urlReal);
		String trueFilePath = H.JniGetCoralFileName(urlReal);
		return url.contains(FILE_FLAG) ? FILE_FLAG + trueFilePath : trueFilePath;
	}
}
