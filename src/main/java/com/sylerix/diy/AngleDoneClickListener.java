/*
 * Ends angle editing: a click sends the preview back to its left and right panel.
 */
package com.sylerix.diy;

import android.view.View;

final class AngleDoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    AngleDoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
