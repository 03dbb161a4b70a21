/*
 * Stand-in for the Gensee SDK (not served by any registry): the record-permission notice of the
 * audio engine.
 */
package com.gensee.voiceengine;

public class WebRtcAudioManager {
    private static RecordPermissionListener recordPermissionListener;

    public interface RecordPermissionListener {
        void onNoRecordPermission();
    }

    public static void setRecordPermissionListener(RecordPermissionListener listener) {
        recordPermissionListener = listener;
    }

    public static RecordPermissionListener getRecordPermissionListener() {
        return recordPermissionListener;
    }
}
