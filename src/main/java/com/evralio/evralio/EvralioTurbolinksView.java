/*
 * TurbolinksView subclass whose only change is claiming every hover event, so the parent view
 * handles hovers instead of its children.
 */
package com.evralio.evralio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.basecamp.turbolinks.TurbolinksView;

public class EvralioTurbolinksView extends TurbolinksView {
    /**
     * The four constructors mirror the View constructors, so the view can be inflated from a
     * layout as well as built in code.
     */
    public EvralioTurbolinksView(Context context) {
        super(context);
    }

    public EvralioTurbolinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvralioTurbolinksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EvralioTurbolinksView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Intercept all hover events
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) { return true; }
}
