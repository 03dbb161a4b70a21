package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud, a cloud service, not
 * served): told the engine's start-up code, 0 for success.
 */
public interface InitListener {
    void onInit(int code);
}
