package com.sylerix.diy;

import android.view.View;

final class PreviewCancelClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewCancelClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
