/*
 * Pins the engine's selected item and clears its hidden flag, swaps the pin buttons so only
 * pinOffButton shows, and then displays the lock tip.
 */
package com.sylerix.diy;

import android.view.View;

final class LockClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    LockClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.engine.setSelectedPinned(true);
        this.preview.engine.setSelectedHidden(false);
        this.preview.pinOnButton.setVisibility(View.GONE);
        this.preview.pinOffButton.setVisibility(View.VISIBLE);
        this.preview.showTip(R.string.tip_lock);
    }
}
