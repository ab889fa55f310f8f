// Stand-in for hari.bounceview.BounceView, which no registry serves. Written from the app's
// callers: addAnimTo(View) gives a view a press animation (it shrinks while pressed, or grows to
// the scale set by setScaleForPopOutAnim, and springs back on release); addAnimTo(Dialog) plays a
// scale-in on a dialog's window.
package hari.bounceview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

public class BounceView {

    private static final long DURATION_MS = 100;
    private static final float DIALOG_START_SCALE = 0.8f;

    private float pressedScaleX = 0.9f;
    private float pressedScaleY = 0.9f;

    private BounceView() {
    }

    /**
     * Replaces the view's touch listener. The listener never consumes the event, so clicks still
     * reach the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static BounceView addAnimTo(View view) {
        final BounceView bounceView = new BounceView();
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(bounceView.pressedScaleX).scaleY(bounceView.pressedScaleY)
                            .setDuration(DURATION_MS).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
                    break;
                default:
                    break;
            }
            return false;
        });
        return bounceView;
    }

    /**
     * The app calls this right after show(), so the window is scaled in at once.
     */
    public static BounceView addAnimTo(Dialog dialog) {
        if (dialog.isShowing() && dialog.getWindow() != null) {
            View decor = dialog.getWindow().getDecorView();
            decor.setScaleX(DIALOG_START_SCALE);
            decor.setScaleY(DIALOG_START_SCALE);
            decor.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
        }
        return new BounceView();
    }

    /**
     * Sets the scale a pressed view takes.
     */
    public BounceView setScaleForPopOutAnim(float scaleX, float scaleY) {
        pressedScaleX = scaleX;
        pressedScaleY = scaleY;
        return this;
    }
}
