/*
 * Draws a circular countdown: a white ring, an orange arc for progress over maxProgress starting
 * at the top, the remaining time (duration minus currentPosition) in the centre, and up to two
 * hint lines above and below it. Most setters only store values. setProgressAndMax and setProgress
 * also redraw, and setProgressNotInUiThread redraws through postInvalidate, which works from any
 * thread.
 */
package com.renrimex.family.sd.ps.vid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class PlayProgressBar extends View {
    /**
     * In milliseconds, since formatTime divides by 1000.
     */
    public int duration;
    public int currentPosition;
    /**
     * The arc fills progress / maxProgress of a full turn.
     */
    public int progress = 0;
    public final int strokeWidth = 5;
    public final int padding = 5;
    public int maxProgress = 100;
    public final RectF arcBounds = new RectF();
    public final Paint paint = new Paint();
    public final TextPaint textPaint = new TextPaint();
    public String mTxtHint1;
    public String mTxtHint2;

    public PlayProgressBar(Context context) {
        super(context);
    }

    public PlayProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Example: position 5000 with duration 20000 fills a quarter of the arc and shows "15 s".
     */
    public void setProgressAndMax(int position, int duration) {
        this.currentPosition = position;
        this.duration = duration;
        this.maxProgress = duration;
        this.progress = position;
        invalidate();
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public String getmTxtHint1() {
        return this.mTxtHint1;
    }

    public String getmTxtHint2() {
        return this.mTxtHint2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A non-square view is drawn in a square of the smaller side, anchored at the top-left.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawColor(0);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        RectF rectF = this.arcBounds;
        // The inset keeps the ring away from the view edges.
        rectF.left = 2.0f;
        rectF.top = 2.0f;
        rectF.right = width - 2;
        rectF.bottom = height - 2;
        canvas.drawArc(rectF, -90.0f, 360.0f, false, this.paint);
        this.paint.setColor(Color.parseColor("#FF8C00"));
        // Example: progress 30 of 100 sweeps 108 degrees clockwise from the top.
        canvas.drawArc(this.arcBounds, -90.0f, (((float) this.progress) / ((float) this.maxProgress)) * 360.0f, false, this.paint);
        this.paint.setStrokeWidth(strokeWidth);
        String timeText = formatTime(this.duration - this.currentPosition);
        // The time text is a quarter of the square's height. Its baseline sits at half the height
        // plus half the text size, so the text is roughly centred.
        int timeTextSize = height / 4;
        this.paint.setTextSize(timeTextSize);
        int timeWidth = (int) this.paint.measureText(timeText, 0, timeText.length());
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawText(timeText, (width / 2) - (timeWidth / 2), (height / 2) + (timeTextSize / 2), this.paint);
        if (!TextUtils.isEmpty(this.mTxtHint1)) {
            this.paint.setStrokeWidth(strokeWidth);
            String hint1 = this.mTxtHint1;
            // Hints are an eighth of the height. Hint 1 sits near the top quarter and hint 2 near
            // three quarters of the height.
            int hint1Size = height / 8;
            this.paint.setTextSize(hint1Size);
            this.paint.setColor(Color.rgb(153, 153, 153));
            int hint1Width = (int) this.paint.measureText(hint1, 0, hint1.length());
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(hint1, (width / 2) - (hint1Width / 2), timeTextSize + (hint1Size / 2), this.paint);
        }
        if (!TextUtils.isEmpty(this.mTxtHint2)) {
            this.paint.setStrokeWidth(strokeWidth);
            String hint2 = this.mTxtHint2;
            int hint2Size = height / 8;
            // Hint 2 keeps the current paint colour: grey when hint 1 was drawn, orange otherwise.
            this.paint.setTextSize(hint2Size);
            int hint2Width = (int) this.paint.measureText(hint2, 0, hint2.length());
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawText(hint2, (width / 2) - (hint2Width / 2), ((height * 3) / 4) + (hint2Size / 2), this.paint);
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        // Values above 100 are ignored and the previous progress stays.
        if (progress <= 100) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setProgressNotInUiThread(int progress) {
        // Unlike setProgress, this applies any value with no upper check.
        this.progress = progress;
        postInvalidate();
    }

    public void setmTxtHint1(String hint) {
        this.mTxtHint1 = hint;
    }

    public void setmTxtHint2(String hint) {
        this.mTxtHint2 = hint;
    }

    // Shows whole seconds, switching to minutes above 99 seconds
    private String formatTime(int millis) {
        // Example: 45000 ms shows "45 s" and 150000 ms shows "2 m", because minutes are truncated.
        // Negative input shows "0 s".
        int seconds = millis / 1000;
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds > 99) {
            return (seconds / 60) + " m";
        }
        return seconds + " s";
    }
}
