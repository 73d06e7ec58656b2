package com.sylerix.diy;

import android.view.View;

final class PreviewDismissClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewDismissClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
