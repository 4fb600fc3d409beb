/*
 * Builds a square orange TextView and adds it to the activity's content view on the first show.
 * The touch listener moves the view with the finger once a drag passes a 10-pixel threshold, and
 * from then on it consumes the events, so a plain tap still reaches the click listener. destory
 * detaches the view, so the next show adds it again.
 */
package com.lk.common.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The round "LK" button shown over the game after login; it can be dragged, and a tap runs the
 * click listener.
 */
public class DragFloatButton {
    private final Activity activity;
    private final TextView button;

    public DragFloatButton(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        // The button is 48dp square; at a density of 3.0 that is 144 px.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        button = new TextView(activity);
        button.setText("LK");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(0xFFFF8F00);
        button.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        button.setOnClickListener(listener);
        button.setOnTouchListener(new View.OnTouchListener() {
            // These hold the raw screen position of the press and the view's position at that
            // moment. Each move sets the view to the start position plus the total raw offset
            // rather than adding step by step, so rounding errors never build up.
            private float downX, downY, startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = v.getX();
                        startY = v.getY();
                        moved = false;
                        // Returning false on the press lets the view's own handling go on, which
                        // is what later lets a tap fire the click listener.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // The threshold uses the sum of the two distances: dx 6 and dy 5 give 11,
                        // which starts a drag, while dx 4 and dy 4 give 8, which does not. Once
                        // moved is set it stays set until the next press.
                        if (moved || Math.abs(dx) + Math.abs(dy) > 10) {
                            moved = true;
                            v.setX(startX + dx);
                            v.setY(startY + dy);
                        }
                        return moved;
                    default:
                        // On release after a drag this returns true and consumes the event, so no
                        // click fires; after a plain tap it returns false and the click goes
                        // through.
                        return moved;
                }
            }
        });
    }

    public void show() {
        // The view is added only once; later calls just make it visible again.
        if (button.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button);
        }
        button.setVisibility(View.VISIBLE);
    }

    public void updatePosition(int y) {
        // Only the vertical position changes, in pixels within the parent; the horizontal position
        // the user dragged to is kept.
        button.setY(y);
    }

    public void destory() {
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
    }
}
