/*
 * Reads a login token from the deep-link URI the activity was opened with and hands it to
 * JavaScript as a JSON string such as {"token":"..."} on a kept-alive callback. The token is read
 * again when the plugin initializes and on each new intent. execute stores the callback and sends
 * the current token right away. Token and callback are shared fields, so a token read before any
 * execute call is sent only once execute runs.
 */
package com.veldetra.utils;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginToken extends CordovaPlugin {

    private String token;
    private CallbackContext currentCb;

    private final static String TOKEN_TAG = "token";

    private void getToken() {
        // Cleared first so an intent whose URI is missing or does not match leaves no token from
        // an earlier intent.
        token = null;
        Intent intent = cordova.getActivity().getIntent();
        Uri uri = intent.getData();
        if(uri != null){
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // Only this scheme with one of these two hosts is accepted; any other URI leaves token
            // null, and a matching URI without the token parameter also yields null.
            if("opendhyx".equals(scheme) && ("com.zxy.ceair".equals(host) || "com.zxy.ceair.test".equals(host))){
                token = uri.getQueryParameter(TOKEN_TAG);
            }
        }
    }
    public void buildShareMessage() {
        // With no token nothing is sent, so JavaScript gets no result at all rather than an empty
        // one.
        if(token != null){
            JSONObject obj = new JSONObject();
            try {
                obj.put(TOKEN_TAG,token);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (currentCb != null) {
                PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj.toString());
                // Keeping the callback lets a later onNewIntent send another token through the
                // same JavaScript callback.
                mPlugin.setKeepCallback(true);
                currentCb.sendPluginResult(mPlugin);
            }
        }
    }

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        getToken();
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getToken();
        buildShareMessage();
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Each call replaces the stored callback, so only the most recent caller receives tokens
        // from later intents.
        currentCb = callbackContext;
        buildShareMessage();
        return true;
    }

}
