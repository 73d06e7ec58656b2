/*
 * Ends the alpha editing step: a click returns the preview to its left and right panel.
 */
package com.sylerix.diy;

import android.view.View;

final class AlphaDoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    AlphaDoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
