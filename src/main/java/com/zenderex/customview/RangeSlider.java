package com.zenderex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range of tick indices from 0 to 100 (the whole range by
 * default). A thumb's position is the x of its left edge: index i sits at
 * i * (width - thumb width) / 100. The listener is told when the user lets go of a thumb that moved.
 */
public class RangeSlider extends View {

    /**
     * Called when the user has moved a thumb.
     */
    public interface OnRangeChangeListener {
        void onRangeChange(RangeSlider view, int leftIndex, int rightIndex);
    }

    private static final int MAX_INDEX = 100;

    private final int thumbWidth;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int leftIndex = 0;
    private int rightIndex = MAX_INDEX;
    private OnRangeChangeListener rangeChangeListener;

    private boolean draggingLeft;
    private int downLeftIndex;
    private int downRightIndex;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = Math.round(16 * density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.WHITE);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        rangeChangeListener = listener;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /**
     * Moves both thumbs, keeping 0 <= left < right <= 100. The listener is not called.
     */
    public void setRangeIndex(int left, int right) {
        rightIndex = Math.max(1, Math.min(MAX_INDEX, right));
        leftIndex = Math.max(0, Math.min(rightIndex - 1, left));
        invalidate();
    }

    public float getLeftThumbPosition() {
        return indexToX(leftIndex);
    }

    public float getRightThumbPosition() {
        return indexToX(rightIndex);
    }

    /**
     * Moves the left thumb to the index nearest x. Ignored before the view has a width.
     */
    public void setLeftThumbPosition(float x) {
        if (usableWidth() > 0) {
            setRangeIndex(Math.min(rightIndex - 1, xToIndex(x)), rightIndex);
        }
    }

    /**
     * Moves the right thumb to the index nearest x. Ignored before the view has a width.
     */
    public void setRightThumbPosition(float x) {
        if (usableWidth() > 0) {
            setRangeIndex(leftIndex, Math.max(leftIndex + 1, xToIndex(x)));
        }
    }

    public int getRightThumbWidth() {
        return thumbWidth;
    }

    private int usableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
    }

    private float indexToX(int index) {
        return getPaddingLeft() + Math.max(0, usableWidth()) * index / (float) MAX_INDEX;
    }

    private int xToIndex(float x) {
        return Math.round((x - getPaddingLeft()) * MAX_INDEX / usableWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(thumbWidth * 3 / 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = thumbWidth / 2f;
        float left = getLeftThumbPosition();
        float right = getRightThumbPosition();
        canvas.drawLine(getPaddingLeft() + half, centerY, getWidth() - getPaddingRight() - half, centerY, linePaint);
        canvas.drawLine(left + half, centerY, right + half, centerY, rangePaint);
        canvas.drawCircle(left + half, centerY, half, thumbPaint);
        canvas.drawCircle(right + half, centerY, half, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || usableWidth() <= 0) {
            return false;
        }
        float x = event.getX() - thumbWidth / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch is dragged.
                draggingLeft = Math.abs(x - getLeftThumbPosition()) < Math.abs(x - getRightThumbPosition());
                downLeftIndex = leftIndex;
                downRightIndex = rightIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(x);
                if (rangeChangeListener != null && (leftIndex != downLeftIndex || rightIndex != downRightIndex)) {
                    rangeChangeListener.onRangeChange(this, leftIndex, rightIndex);
                }
                return true;
            default:
                return false;
        }
    }

    private void moveThumb(float x) {
        if (draggingLeft) {
            setLeftThumbPosition(x);
        } else {
            setRightThumbPosition(x);
        }
    }
}
