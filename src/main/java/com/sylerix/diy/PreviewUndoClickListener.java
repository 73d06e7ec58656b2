package com.sylerix.diy;

import android.view.View;

final class PreviewUndoClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewUndoClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
