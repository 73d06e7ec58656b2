/*
 * Ends pin editing: clicking shows the preview's left and right panel again.
 */
package com.sylerix.diy;

import android.view.View;

final class PinDoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PinDoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
