package com.sylerix.diy;

import android.view.View;

final class PreviewExitClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    PreviewExitClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
