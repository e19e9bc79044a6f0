/*
 * Callbacks for a long press on the item at a position, or its on/off toggle.
 */
package tech.landario.remindmethere.callbacks;

import android.view.View;

/**
 * Item listener
 */
public interface ItemListener {
    void onItemLongPressed(int position, View view);
    void onItemToggled(int position, boolean active);
}
