/*
 * Arc-shaped loading indicator whose sweep grows toward a target angle and then reports
 * completion. startLoading sets the size and callback and starts a worker thread that raises
 * progress and calls postInvalidate, since it runs off the UI thread. onDraw reads progress to
 * draw the arc. When the target is reached, the thread waits 500 ms and sends a message to
 * handler, which calls the callback.
 */
package cn.vallaren.shengqian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.net.TaskCallback;

public class CircleLoadView extends View {

    private Paint paint;
    private int progress;
    private int strokeWidth;
    private boolean running = true;
    private int delayMs;
    TaskCallback listener;
    int viewSize;
    int offset;


    /**
     * Created with the view, so its messages run on the looper of the thread that constructed it;
     * handleMessage needs the listener that startLoading sets.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listener.taskFinished(null);
            super.handleMessage(msg);
        }
    };
    public CircleLoadView(Context context) {
        super(context);
        init();
    }

    public CircleLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        strokeWidth = ViewHelper.dpToPx(getContext(), 5);
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.main_color));
    }

    public void startLoading(Context context, final int targetDegrees, TaskCallback taskCallback) {
        viewSize = ViewHelper.dpToPx(context, 160);
        offset = ViewHelper.dpToPx(context, 6);
        listener = taskCallback;
        // Larger targets tick faster: 270 degrees takes 135 ticks of 10 ms (about 1.35 s), and 180
        // takes 90 ticks of 20 ms (about 1.8 s), not counting the final pause.
        if(targetDegrees > 180){
            delayMs = 10;
        }else{
            delayMs = 20;
        }
        postInvalidate();
        // grow the arc by 2 degrees per tick until it reaches the target sweep
        new Thread(){
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // progress may exceed targetDegrees by 1 when targetDegrees is odd.
                    progress += 2;
                    postInvalidate();
                    if (progress >= targetDegrees) {
                        // Setting running to false ends the loop after this pass, so the callback
                        // message is sent once.
                        running = false;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        running = true;
                    }
                }
            };
        }.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Angle 90 is straight down, as Android measures clockwise from 3 o'clock, and the arc
        // sweeps progress degrees clockwise inside a square inset by strokeWidth at the top and
        // left.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, viewSize, viewSize), 90, progress, false, paint);
    }
}
