// Stand-in for the rtugeek ColorSeekBar library: a horizontal bar whose touch position (0..100)
// picks a colour between fixed stops; alpha stays fully opaque.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    private static final int[] STOPS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    };
    private static final int MAX_POSITION = 100;
    private static final int ALPHA = 255;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position = 0;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Only View reads attrs here; no bar attributes such as custom colour stops are taken from
     * XML, as the library does.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor(boolean withAlpha) {
        float scaled = position * (STOPS.length - 1) / (float) MAX_POSITION;
        int index = Math.min((int) scaled, STOPS.length - 2);
        float t = scaled - index;
        int from = STOPS[index];
        int to = STOPS[index + 1];
        int color = Color.argb(ALPHA,
                mix(Color.red(from), Color.red(to), t),
                mix(Color.green(from), Color.green(to), t),
                mix(Color.blue(from), Color.blue(to), t));
        // ALPHA is fixed at 255, so both branches give the same opaque colour; in the library an
        // alpha bar can lower alpha when withAlpha is true.
        return withAlpha ? color : (color | 0xFF000000);
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        int width = Math.max(getWidth(), 1);
        position = Math.round(event.getX() * MAX_POSITION / width);
        position = Math.max(0, Math.min(MAX_POSITION, position));
        if (listener != null) {
            listener.onColorChangeListener(position, ALPHA, getColor(true));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        barPaint.setShader(new LinearGradient(0, 0, width, 0, STOPS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, height / 4f, width, height * 3 / 4f, barPaint);
        float x = width * position / (float) MAX_POSITION;
        canvas.drawCircle(x, height / 2f, height / 3f, thumbPaint);
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
