/*
 * Adapts Android's long-click callback to a handler that also receives the position fixed when
 * this listener was built.
 */
package com.velralio.smartdeviceconnector.generated.callback;

import android.view.View;

public final class PositionLongClickListener implements android.view.View.OnLongClickListener {
    final PositionLongClickHandler handler;
    final int position;

    public interface PositionLongClickHandler {

        public abstract boolean onItemLongClick(int position, View v);
    }

    public PositionLongClickListener(PositionLongClickHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // The handler's boolean is passed back unchanged; true tells Android the long click was
        // consumed and no further handling is needed.
        return this.handler.onItemLongClick(this.position, v);
    }
}
