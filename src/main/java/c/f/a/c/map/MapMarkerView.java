/*
 * Draggable marker view showing an image and a text, inflated from a layout into this
 * LinearLayout. Touch moves shift the marker's ConstraintLayout margins by the finger's
 * raw-coordinate delta. When a listener is set, the new position is written to the matching node
 * in the fragment's scan result and the map is redrawn. lastX and lastY carry the previous touch
 * point from one event to the next.
 */
package c.f.a.c.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.devicescan.RssiMapFragment;
import app.devicescan.RssiMapFragment.MapMarkerCallback;
import app.wifi.model.TrafficNode;

import com.jallevio.garakuta.wifiviewer.R;

public class MapMarkerView extends LinearLayout implements View.OnTouchListener {

    public int lastX = 0;
    public int lastY = 0;
    /**
     * Index of this marker's node in the scan result's nodes list; it must be a valid index
     * whenever a drag happens with a listener set.
     */
    public int dataId = 0;
    public ImageView imageView;
    public AppCompatTextView messageView;
    /**
     * When false, moves are ignored, but touches are still consumed and lastX/lastY are still
     * updated.
     */
    public boolean movable = true;

    public interface MarkerListener {
    }

    // Notified when the marker is dragged to a new position.
    public MarkerListener listener = null;

    public void setImage(Drawable image) {
        imageView.setImageDrawable(image);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setDataID(int ID) {
        dataId = ID;
    }

    public void setMovable(boolean canMove) {
        movable = canMove;
    }

    public MapMarkerView(Context context, AttributeSet attrs) {

        super(context, null);
        // Load all of our widgets as children of this Layout.
        LayoutInflater li = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views as children, so the lookups
        // below search inside this view.
        View markerView = li.inflate(R.layout.view_rssi_map_marker, this);
        messageView = markerView.findViewById(R.id.marker_text);
        imageView = markerView.findViewById(R.id.marker_image);

        // The view is its own touch listener, and onTouch returns true for every event, so it
        // keeps receiving the whole gesture.
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates keep the delta correct while the view itself moves under the
        // finger.
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_MOVE && movable) {
            v.performClick();
            // The parent must be a ConstraintLayout, or this cast throws.
            ConstraintLayout.LayoutParams lParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            // Margins move by the delta since the last event: with a previous rawX of 100 and a
            // current one of 130, a leftMargin of 40 becomes 70.
            lParams.leftMargin = lParams.leftMargin + (X - lastX);
            lParams.topMargin = lParams.topMargin + (Y - lastY);
            setLayoutParams(lParams);
            if (listener != null) {
                // Store the marker's new position in the map data and redraw the map.
                MapMarkerCallback callback = (MapMarkerCallback) listener;
                TrafficNode node = callback.fragment.rssiMap.scanResult.nodes.get(dataId);
                RssiMapFragment fragment = callback.fragment;
                // posX is stored as the marker's horizontal centre (left margin plus half width),
                // and posY as its top edge.
                node.posX = lParams.leftMargin + fragment.markerHalfWidth;
                node.posY = lParams.topMargin;
                fragment.rssiMap.invalidate();
            }
        }

        // Updated on every event, including the down event, so the first move is measured from
        // where the finger landed.
        lastX = X;
        lastY = Y;
        return true;
    }
}
