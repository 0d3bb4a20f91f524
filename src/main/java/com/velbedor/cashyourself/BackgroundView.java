/*
 * Shows falling snow sprites on a translucent surface drawn above the other views. The instance
 * and its thread are kept in static fields, so pauseThread and resumeThread work without a
 * reference to the view. Surface callbacks start the thread when the surface is created and stop
 * and join it when the surface is destroyed. Each onDraw pass clears the canvas, draws every
 * sprite, drops those that have left the view and adds a new sprite every third pass.
 */
package com.velbedor.cashyourself;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * BackgroundView class extends the SurfaceView class. One instance of the
 * BackgroundThread is created and managed by this class.
 */
public class BackgroundView extends SurfaceView {

    /**
     * Holds the most recently constructed instance, which every new thread receives.
     */
    public static BackgroundView surfaceView;
    private static BackgroundThread bgThread;
    private SurfaceHolder surface;
    private List<Sprite> spriteList = new ArrayList<>();
    private final RectF rectF = new RectF();
    /**
     * Pixel density scales sprite sizes so that they keep the same physical size on any screen.
     */
    private float density = getResources().getDisplayMetrics().density;
    /**
     * Counts draw passes since the last sprite was created.
     */
    private float time;


    public BackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        surfaceView = this;
        surfaceView.setZOrderOnTop(true);
        bgThread = new BackgroundThread(BackgroundView.surfaceView);
        surface = getHolder();
        surface.setFormat(PixelFormat.TRANSLUCENT);
        surface.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                boolean retry = true;
                bgThread.setRunning(false);

                // The join is retried after any interruption, so this callback returns only after
                // the thread has ended.
                while (retry) {
                    try {
                        BackgroundView.bgThread.interrupt();
                        BackgroundView.bgThread.join();
                        retry = false;
                    } catch (InterruptedException e) {
                    }
                }
            }
            public void surfaceCreated(SurfaceHolder holder) {
                bgThread.setRunning(true);
                Thread.State state = bgThread.getState();
                // Only a thread that has never started is started here, since Thread.start throws
                // on a thread that has already run.
                if (state  == Thread.State.NEW){bgThread.start();}
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.drawARGB(255, 176, 58, 59);
            drawBackground(canvas);
            for (Sprite sprite : spriteList)
                sprite.onDraw(canvas);
            // Decrementing i after a removal makes the loop check the element that moved into
            // index i.
            for (int i = 0; i < spriteList.size(); i++) {
                Sprite sprite = spriteList.get(i);
                if (sprite.outOfView)
                    spriteList.remove(i--);
            }
            time++;
            // Example: time reaches 1, 2, then 3, so a sprite is created on the third pass and
            // createSprite resets time to 0.
            if (time >= 3f) {
                createSprite(canvas);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Override this method if you want to draw any background
     */
    public void drawBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    private void createSprite(Canvas canvas) {
        time = 0;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.snow);
        final Random rand = new Random();
        // modus ranges from 0 to 5. At density 2 the offset goes from 0 to 40 in steps of 8, so
        // the size is 18 to 58 pixels.
        int modus = rand.nextInt(6);
        int offset = modus * (int) (4f * density);
        int size = (int) (9f * density + offset);
        bmp = Bitmap.createScaledBitmap(bmp, size, size, false);
        Sprite sprite = new Sprite(canvas.getWidth(), canvas.getHeight(), bmp, density);
        spriteList.add(sprite);
    }
    public static void pauseThread() {
        bgThread.setRunning(false);
    }
    public static void resumeThread(){
        // A new thread is built because a thread that has finished cannot be started again.
        bgThread = new BackgroundThread(BackgroundView.surfaceView);
        bgThread.setRunning(true);
        bgThread.start();
    }
}
