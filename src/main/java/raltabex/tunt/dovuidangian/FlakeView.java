/*
 * Animates FLAKE_COUNT translucent blue circles falling down the view. onSizeChanged scatters them
 * over the new size with random speeds. The animator's update listener moves each one by its speed
 * times the time since the last frame and then redraws, and onDraw paints them. Nothing moves
 * until resume() starts the endless animator, and pause() cancels it.
 */
package raltabex.tunt.dovuidangian;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Flakes falling over a screen's background: they fall while the view is resumed and stop while
 * it is paused.
 */
public class FlakeView extends View {

    static final int FLAKE_COUNT = 20;

    float[] flakeX = new float[FLAKE_COUNT];
    float[] flakeY = new float[FLAKE_COUNT];
    float[] flakeSpeed = new float[FLAKE_COUNT]; // pixels per second
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Random random = new Random();
    /**
     * Only this animator's play time is read, not its 0 to 1 value. With a one-second duration and
     * infinite repeats it works as a frame tick.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    long lastTime = 0;

    public FlakeView(Context context) {
        super(context);
        paint.setColor(Color.argb(180, 100, 181, 246));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = animation.getCurrentPlayTime();
                // Clamped at 0 so a play time below lastTime never moves flakes upward. A 16 ms
                // step at 80 px/s moves a flake 1.28 px.
                float seconds = Math.max(0, now - lastTime) / 1000f;
                lastTime = now;
                for (int i = 0; i < FLAKE_COUNT; i++) {
                    flakeY[i] += flakeSpeed[i] * seconds;
                    if (flakeY[i] > getHeight()) {
                        flakeY[i] = 0;
                        flakeX[i] = random.nextFloat() * getWidth();
                    }
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < FLAKE_COUNT; i++) {
            flakeX[i] = random.nextFloat() * w;
            flakeY[i] = random.nextFloat() * h;
            flakeSpeed[i] = 40 + random.nextFloat() * 80;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < FLAKE_COUNT; i++) {
            // Faster flakes are drawn larger: the radius runs from about 5.3 px at the slowest
            // speed, 40 px/s, to 8 px at the fastest, 120 px/s.
            canvas.drawCircle(flakeX[i], flakeY[i], 4 + flakeSpeed[i] / 30, paint);
        }
    }

    public void resume() {
        // Reset because start() begins counting play time again from 0.
        lastTime = 0;
        animator.start();
    }

    public void pause() {
        animator.cancel();
    }
}
