/*
 * Adapts Android's click callback to a handler that also receives a position fixed at
 * construction, so one handler can serve many views, each with its own listener.
 */
package com.velralio.smartdeviceconnector.generated.callback;

import android.view.View;

public final class PositionClickListener implements android.view.View.OnClickListener {
    final PositionClickHandler handler;
    final int position;

    public interface PositionClickHandler {

        public abstract void onItemClick(int position, View v);
    }

    public PositionClickListener(PositionClickHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.handler.onItemClick(this.position, v);
    }
}
