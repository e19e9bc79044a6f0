/*
 * Map view that keeps a touch gesture for itself. On ACTION_DOWN it asks its parent chain not to
 * intercept touch events, and on ACTION_UP it lifts that request, so an enclosing scrolling
 * container cannot take over map drags.
 */
package tech.landario.remindmethere.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class CustomMapView extends MapView {
    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                parent = getParent();
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                parent = getParent();
                parent.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event, including moves, still reaches MapView unchanged; only the parent's
        // interception flag is affected.
        return super.dispatchTouchEvent(event);
    }
}
