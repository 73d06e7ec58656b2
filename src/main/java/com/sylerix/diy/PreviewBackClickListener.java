package com.sylerix.diy;

import android.view.View;

final class PreviewBackClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewBackClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
