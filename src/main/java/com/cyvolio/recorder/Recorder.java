/*
 * An activity that toggles a MediaRecorder with one button: the first tap builds and starts a
 * recorder writing a new MP4, and the second tap or the time limit stops it. A non-null
 * mediaRecorder means recording is under way. Each path that ends a recording releases the
 * recorder and sets the field back to null. After a good stop the result is set and the delete
 * prompt is shown; after a failed start or stop the recorder is dropped and no result is set.
 */
package com.cyvolio.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.TextView;

import com.cyvolio.recorder.Utils.DeleteBusiness;

import java.io.File;
import java.io.IOException;

/**
 * Records a short video (at most 10 s) from the camera into the folder the caller gives (the
 * app's movies folder when empty). When recording stops the screen answers RESULT_OK with the
 * file ("arg_result") and asks whether to keep the file on the phone, which ends it.
 */
public class Recorder extends Activity {
    public static final String ARG_RESULT = "arg_result";
    private static final String ARG_FOLDER = "arg_folder";
    /**
     * Milliseconds. Reaching the limit fires MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, which the
     * listener in start() answers by calling stop().
     */
    private static final int MAX_DURATION = 10000;

    private MediaRecorder mediaRecorder;
    private SurfaceView preview;
    private TextView recordBtn;
    private String filePath;

    public static Intent newIntent(Context context, String folder) {
        return new Intent(context, Recorder.class).putExtra(ARG_FOLDER, folder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorder_layout);
        preview = findViewById(R.id.recorder_preview);
        recordBtn = findViewById(R.id.recorder_btn);
        // mediaRecorder also serves as the recording flag, so the same button starts and stops.
        recordBtn.setOnClickListener(v -> {
            if (mediaRecorder == null) {
                start();
            } else {
                stop();
            }
        });
    }

    private void start() {
        String folder = getIntent().getStringExtra(ARG_FOLDER);
        File dir = TextUtils.isEmpty(folder) ? getExternalFilesDir(Environment.DIRECTORY_MOVIES) : new File(folder);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is the last fallback.
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // The time in milliseconds keeps file names distinct between recordings.
        filePath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs its sources, then the output format, then the encoders, in this
            // order; setting them out of order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setMaxDuration(MAX_DURATION);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.setPreviewDisplay(preview.getHolder().getSurface());
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stop();
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordBtn.setText(R.string.recorder_stop);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A setup or prepare failure releases and clears the recorder, so the next tap tries a
            // fresh start while the button still shows the start text.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void stop() {
        try {
            // stop() throws RuntimeException when no valid data was recorded, as after a tap right
            // after starting; the partial file is then deleted and no result is set.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            new File(filePath).delete();
            recordBtn.setText(R.string.recorder_start);
            return;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        recordBtn.setText(R.string.recorder_start);
        // The result is set before the prompt is shown, so it is already in place whatever the
        // prompt does next.
        setResult(RESULT_OK, new Intent().putExtra(ARG_RESULT, new RecorderResult(filePath)));
        DeleteBusiness.getIntance().showTip(this, filePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen during a recording releases the recorder without stop(), so no result
        // is set.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
