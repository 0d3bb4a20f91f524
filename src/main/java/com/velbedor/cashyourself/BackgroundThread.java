/*
 * Draws on a surface in a loop on its own thread: while the running flag is set, each pass locks
 * the view's canvas, has the view draw a frame, posts it and sleeps for about 30 ms.
 */
package com.velbedor.cashyourself;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the BackgroundView on its surface, frame after frame, while running.
 */
public class BackgroundThread extends Thread {

    private final BackgroundView view;
    /**
     * Volatile, so a setRunning(false) from another thread is seen by the loop.
     */
    private volatile boolean running;

    public BackgroundThread(BackgroundView view) {
        this.view = view;
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        SurfaceHolder holder = view.getHolder();
        while (running) {
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null while the surface is not ready; that frame is skipped,
            // but the loop still sleeps.
            if (canvas != null) {
                try {
                    view.onDraw(canvas);
                } finally {
                    // In finally, so the canvas is posted even when onDraw throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                sleep(30);
            } catch (InterruptedException e) {
                // stopped by setRunning(false)
            }
        }
    }
}
