package com.sylerix.diy;

import android.view.View;

final class PreviewHideClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewHideClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
