package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the IJK player (tv.danmaku.ijk, native decoder and renderer, not served): no
 * decoding or drawing. prepareAsync reads the source (a file path or a URL) and takes its length
 * from the MP4 movie header; the player then prepares, reports rendering start, plays on the main
 * looper's clock, advances its position and completes, calling the listeners on the main looper.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Loads the native libraries in the real player; the stand-in has none. */
    public interface IjkLibLoader {
        void loadLibrary(String libName);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private String source;
    private long duration;
    private boolean prepared;
    private boolean playing;
    private boolean startWhenPrepared;
    private long position;
    private long playingSince;
    private int generation;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Every option is ignored here, whereas the real player hands each one to its native player,
     * so format and player options set by callers change nothing.
     */
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        source = path;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void prepareAsync() {
        final int run = generation;
        final String path = source;
        new Thread(() -> {
            long length;
            try (InputStream in = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
                length = movieDuration(in);
            } catch (IOException | RuntimeException e) {
                length = -1;
            }
            final long result = length;
            handler.post(() -> prepared(run, result));
        }).start();
    }

    private void prepared(int run, long length) {
        if (run != generation) {
            return;
        }
        if (length <= 0) {
            if (onErrorListener == null || !onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0)) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(this);
            }
            return;
        }
        duration = length;
        prepared = true;
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        if (startWhenPrepared) start();
        // Rendering start is reported as soon as preparing ends, whether or not playback was
        // started, while the real player reports it when the first video frame is drawn.
        if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /** Reads the movie header ("mvhd" box): its duration divided by its time scale, in ms. */
    static long movieDuration(InputStream in) throws IOException {
        // Only about the first 4 MiB of the source is read, and only an MP4 "mvhd" box is
        // understood, so another container, or a header beyond that point, gives -1 and an error
        // even where the real player, which probes many formats, would play it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0 && out.size() < (4 << 20)) {
            out.write(buf, 0, n);
        }
        byte[] b = out.toByteArray();
        for (int i = 0; i + 32 <= b.length; i++) {
            if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                boolean wide = b[i + 4] == 1;
                int at = i + 8 + (wide ? 16 : 8);
                long scale = number(b, at, 4);
                long length = number(b, at + 4, wide ? 8 : 4);
                return scale > 0 ? length * 1000 / scale : -1;
            }
        }
        return -1;
    }

    private static long number(byte[] b, int at, int size) {
        long v = 0;
        for (int i = 0; i < size; i++) {
            v = (v << 8) | (b[at + i] & 0xff);
        }
        return v;
    }

    @Override
    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - position);
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void reset() {
        pause();
        generation++;
        prepared = false;
        position = 0;
        duration = 0;
        source = null;
    }

    @Override
    public void release() {
        reset();
    }

    private void complete() {
        position = duration;
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, duration));
        if (wasPlaying) start();
        handler.post(() -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * The buffering, video size and timed text listeners are dropped, so none of them is ever
     * called here, unlike the real player, which reports buffering progress and the video size.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }
}
