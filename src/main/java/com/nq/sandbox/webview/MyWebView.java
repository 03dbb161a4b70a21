package com.nq.sandbox.webview;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nq.sandbox.jni.HookHandler;
import com.nq.sandboxImpl.jni.H;
import com.nq.sandboxImpl.utils.NsLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class MyWebView extends WebView {
	private static final String TAG = "MyWebView";
	private static final String FILE_FLAG = "file://";
	
	public MyWebView(Context context) {
		super(context);
	}

	/**
	 * The getProvider result is only logged, but the call runs before sProviderInstance is read;
	 * since the set is the last step, any earlier failure leaves the field untouched.
	 */
	public static void hookWebViewFactory(Application application){
        try {
        	hookX5WebView(application);
        	
			NsLog.d(TAG, "=====hookWebViewFactory======");


			NsLog.d(TAG, "=====hookWebViewFactory====getProvider=="
					+ Reflect.on("android.webkit.WebViewFactory").call(
							"getProvider"));

			Object sProviderInstance = Reflect.on(
					"android.webkit.WebViewFactory")
					.get("sProviderInstance");
			Class<?> webviewFactoryProviderCls = Class
					.forName("android.webkit.WebViewFactoryProvider");
			// The proxy implements only WebViewFactoryProvider and hands the original provider to
			// HookHandler.
			Object proxy = Proxy.newProxyInstance(application.getClass().getClassLoader(),
					new Class[] { webviewFactoryProviderCls },
					new HookHandler(sProviderInstance));
			Reflect.on("android.webkit.WebViewFactory").set(
					"sProviderInstance", proxy);
        } catch (Exception e) {
        	NsLog.d(TAG, "=====hookWebViewFactory===exception===" + e);
        }
    }
	
	/**
	 * The overloads are handled in order: if the Map overload lookup throws, the single-argument
	 * pair has already gone through replace and hookX5WebView is skipped.
	 */
	public static void hookLoadUrl(Application application){
		try {
			NsLog.d(TAG, "=====hookLoadUrl======");
			Class<?> cls = Class.forName("android.webkit.WebView", true, application.getClassLoader());
			NsLog.e(TAG, "cls = " + cls);
			Method m1 = cls.getDeclaredMethod("loadUrl", new Class[] { String.class });
			Method m2 = MyWebView.class.getDeclaredMethod("loadUrl", new Class[] { String.class });
			// WebView's method is passed as the old one, so its address is the first argument to
			// H.JniMemcpy.
			replace(m1, m2);

			Method m3 = cls.getDeclaredMethod("loadUrl", new Class[] { String.class, Map.class });
			Method m4 = MyWebView.class.getDeclaredMethod("loadUrl", new Class[] { String.class, Map.class });
			replace(m3, m4);

			hookX5WebView(application);
		} catch (Exception e) {
			NsLog.e(TAG, "hookLoadUrl exception:" + e);
		}
	}
	
	/**
	 * Class.forName with initialize=true runs QbSdk's static initializer before a is set; when the
	 * app's loader lacks the class, the ClassNotFoundException is caught, so such apps are
	 * unaffected.
	 */
	private static void hookX5WebView(Application application){
		try {
			
			Class<?> qbClass = Class.forName("com.tencent.smtt.sdk.QbSdk", true, application.getClassLoader());
			if(qbClass != null){
				
				Reflect.on(qbClass).set("a", true);
				NsLog.e(TAG, "a = "+Reflect.on(qbClass).get("a"));
			}
		} catch (Exception e) {
			NsLog.e(TAG, "hookX5WebView exception:" + e);
		}
	}

	@Override
	public void loadUrl(String url){
		NsLog.d(TAG, "===loadUrl==11==url:" + url);
		String trueUrl = translateUrl(url);
		NsLog.d(TAG, "===loadUrl true url:" + trueUrl);
		
		// Calls loadUrl on the object in this view's mProvider field, not super.loadUrl, passing
		// the translated URL.
		Reflect.on((Object) Reflect.on(this).get("mProvider")).call("loadUrl", trueUrl);
	}
	
    @Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders){
		NsLog.d(TAG, "===loadUrl==22==url:" + url);
		String trueUrl = translateUrl(url);
		NsLog.d(TAG, "===loadUrl true url:" + trueUrl);
		
		Reflect.on((Object) Reflect.on(this).get("mProvider")).call("loadUrl", trueUrl, additionalHttpHeaders);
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
    
    /**
     * Any Throwable from the address reads or the H.JniMemcpy call is caught and logged, so
     * hookLoadUrl carries on.
     */
    private static void replace(Method oldMethod, Method newMethod) {
        try {
            // 把newMethod替换为oldMethod
        	long oldMethodAddr = getMethodAddress(oldMethod);
        	long newMethodAddr = getMethodAddress(newMethod);
        	long size = getMethodSize();
        	NsLog.d(TAG, "replace oldMethodAddr:" + oldMethodAddr + ",newMethodAddr:" + newMethodAddr + ",size:" + size);
        	H.JniMemcpy(oldMethodAddr, newMethodAddr, (int)size);
        } catch (Throwable e) {
        	NsLog.d(TAG, "replace exception:" + e);
        }
    }
    
	/**
	 * Reads the long artMethod field of the reflected Method; replace and getMethodSize treat it
	 * as an address.
	 */
	private static long getMethodAddress(Method method) {
		long addr = Reflect.on(method).field("artMethod").get();
		return addr;
	}
	
    // android平台下面，java的方法的在native对应的ArtMethod结构大小相等，
    // 所以从methodA2去减methodA1得到值便是一个方法所占用内存
    private static long getMethodSize() {
    	try {
			Method methodA2 = MethodSize.class.getDeclaredMethod("methodA2");
			Method methodA1 = MethodSize.class.getDeclaredMethod("methodA1");
			long addrA2 = getMethodAddress(methodA2);
			long addrA1 = getMethodAddress(methodA1);
			// If methodA1 reads 1000 and methodA2 reads 1040, one entry spans 40 bytes; a failed
			// lookup returns -1 instead.
			long size = addrA2 - addrA1;
			NsLog.d(TAG, "getMethodSize:" + size);
			return size;
		} catch (Exception e) {
			NsLog.d(TAG, "getMethodSize exception:" + e);
			return -1;
		}
    }
}
