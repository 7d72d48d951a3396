package com.garranor.curvetext.customstickerview.mystickerview.listener;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garranor.curvetext.customstickerview.mystickerview.utils.FitLayout;

/**
 * Drags the touched view with the finger (a locked sticker stays) and reports down, move and up
 * to its callback. Every event also goes to the gesture detector (double tap).
 */
public class StickerTouchListener implements View.OnTouchListener {

    private boolean touchEnabled = true;
    private TouchCallbackListener callbackListener;
    private GestureDetector gestureDetector;
    private float downRawX;
    private float downRawY;
    private float downViewX;
    private float downViewY;

    public StickerTouchListener setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        return this;
    }

    public StickerTouchListener setCallbackListener(TouchCallbackListener listener) {
        this.callbackListener = listener;
        return this;
    }

    public StickerTouchListener setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downViewX = view.getX();
                downViewY = view.getY();
                if (view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (callbackListener != null) {
                    callbackListener.onTouchCallback(view);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (view instanceof FitLayout && ((FitLayout) view).getLock()) break;
                view.setX(downViewX + event.getRawX() - downRawX);
                view.setY(downViewY + event.getRawY() - downRawY);
                if (callbackListener != null) {
                    callbackListener.onTouchMoveCallback(view);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callbackListener != null) {
                    callbackListener.onTouchUpCallback(view);
                }
                break;
        }
        return true;
    }

    public interface TouchCallbackListener {
        void onTouchCallback(View v);

        void onTouchMoveCallback(View v);

        void onTouchUpCallback(View v);
    }
}
