/*
 * Sends chat text to a word-filter HTTP service and hands the result back through IWordFilterText.
 * A caller builds it with a base address and a site id and then calls testFilter. The request runs
 * on the shared ThreadPool, and the StringRes callback parses a JSON reply holding rc, msg and
 * text. When rc is 0 the service's text is passed on; on every other outcome the listener gets the
 * original content instead.
 */
package com.gensee.chat;

import android.text.TextUtils;

import com.gensee.chatfilter.IWordFilterText;
import com.gensee.net.AbsHttpAction;
import com.gensee.net.StringRes;
import com.gensee.utils.ThreadPool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChtaFilterRsp extends AbsHttpAction {
    private String TAG = "ChtaFilterRsp";
    /**
     * Format template where %d takes siteId and %s takes the URL-encoded text; it is appended to
     * filterUrl rather than replacing it.
     */
    private final String METHED_PATH = "/wordfilter/query?siteid=%d&text=%s";
    public String filterUrl = "http://203.0.113.10:9093/wordfilter/query?siteid=1&text=%s";
    /**
     * Read inside the pooled task, not when testFilter is called, so a setSiteId made before the
     * task runs still applies to that request.
     */
    int siteId = 0;


    public ChtaFilterRsp(String filterUrl, int siteId) {
        super(null);
        this.filterUrl = filterUrl;
        setSiteId(siteId);
    }


    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    /**
     * Runs on the shared thread pool, so textFilter is called off the caller's thread. Every
     * failure path, an empty response body included, reports the unchanged content.
     */
    public void testFilter(final String content, final IWordFilterText mWordFilterText) {
        ThreadPool.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: siteId 5 and content "a b" append
                    // "/wordfilter/query?siteid=5&text=a+b" to filterUrl, because URLEncoder turns
                    // the space into a plus sign.
                    String url = filterUrl + String.format(METHED_PATH, siteId, URLEncoder.encode(content, "UTF-8"));
                    getReq(url, new StringRes() {
                        @Override
                        public void onRes(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // optInt yields 0 when rc is absent, so a reply without rc
                                    // counts as success.
                                    int rc = jsonObject.optInt("rc");
                                    jsonObject.optString("msg");
                                    if (rc == 0) {
                                        // optString yields an empty string when text is missing,
                                        // so a successful reply without text passes an empty
                                        // string to the listener.
                                        String text = jsonObject.optString("text");
                                        if (mWordFilterText != null) {
                                            mWordFilterText.textFilter(text);
                                        }
                                    } else{
                                        if(mWordFilterText!=null){
                                            mWordFilterText.textFilter(content);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (mWordFilterText != null) {
                                        mWordFilterText.textFilter(content);
                                    }
                                }
                            } else if (mWordFilterText != null) {
                                mWordFilterText.textFilter(content);
                            }

                        }

                        @Override
                        public void onConnectError(int arg0, String arg1) {
                            if (mWordFilterText != null) {
                                mWordFilterText.textFilter(content);
                            }
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if (mWordFilterText != null) {
                        mWordFilterText.textFilter(content);
                    }
                }
            }
        });
    }
}
