package com.talbebex.testar.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The watch countdown shown over the video feed. Its owner writes the seconds; the view shows
 * whether the count runs (full colour) or is paused or stopped (dimmed), and reset puts it back
 * to "30".
 */
public class VideoCountDown extends AppCompatTextView {
    public VideoCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        show(false);
    }

    public void reset() {
        setText("30");
    }

    public void start() {
        show(true);
    }

    public void pause() {
        show(false);
    }

    public void resume() {
        show(true);
    }

    public void stop() {
        show(false);
    }

    private void show(boolean running) {
        setAlpha(running ? 1f : 0.5f);
    }
}
