/*
 * Ends color editing: a click brings back the preview's left and right panel.
 */
package com.sylerix.diy;

import android.view.View;

final class ColorDoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    ColorDoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
