package com.sylerix.diy;

import android.view.View;

final class PreviewResetClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewResetClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
