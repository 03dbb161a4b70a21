package com.nq.configsdk.network.callback;

/**
 * This interface aim to give callback when a request to the server completes.
 *
 */
public interface ResultCallback {  
	  
    /** 
     * Call back when request success 
     * @param response server response data
     * @param reqid id of the request
     */  
    void onSuccess(String response, String reqid);  
      
    /** 
     * call back when request error 
     * @param errorType error type
     * @param errorMsg error message
     */  
    void onFailure(int errorType, String errorMsg);  
}
