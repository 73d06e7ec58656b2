package com.sylerix.diy;

import android.view.View;

final class PreviewCloseClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewCloseClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
