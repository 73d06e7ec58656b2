package com.sylerix.diy;

import android.view.View;

final class PreviewSaveClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewSaveClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
