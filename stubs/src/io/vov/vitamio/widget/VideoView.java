// Stand-in for Vitamio's video view: a plain view that keeps the playback state the app sets and reads; it decodes nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends FrameLayout {
    private Uri uri;
    private long position;
    private boolean playing;
    private int layout = 1; // 1 zoom, 2 stretch
    private String fileName;
    private int bufferSize;
    /**
     * These listeners are stored but never called here, whereas the real player calls them on
     * info, completion, buffering and errors.
     */
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaController controller;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MediaController c) {
        if (controller != null && controller != c) {
            removeView(controller);
        }
        controller = c;
        if (c != null) {
            ViewParent parent = c.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(c);
            }
            addView(c);
        }
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    /**
     * Marks playback as running from position 0 without decoding anything; real Vitamio waits for
     * start() before it plays.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        position = 0;
        playing = true;
    }

    public Uri getVideoURI() {
        return uri;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    /**
     * Returns only the last seek value, or 0 after a new URI; a real player's position advances
     * during playback.
     */
    public long getCurrentPosition() {
        return position;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void pauseView() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }

    public int getLayout() {
        return layout;
    }

    public void setVideoLayout(int layout, float aspectRatio) {
        this.layout = layout;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public String getFileName() {
        return fileName;
    }
}
