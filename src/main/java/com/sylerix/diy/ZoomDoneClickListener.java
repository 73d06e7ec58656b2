/*
 * Click listener that only shows the preview's left/right panel, skipping the scroll and
 * hidePanels steps that the scroll listeners run.
 */
package com.sylerix.diy;

import android.view.View;

final class ZoomDoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    ZoomDoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
