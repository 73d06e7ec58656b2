/*
 * Shows the horizontal animation panel along with its tip text.
 */
package com.sylerix.diy;

import android.view.View;

final class HorizontalTipClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    HorizontalTipClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showPanel(this.preview.animationXPanel);
        // Height is read from animationPanel, not from the animationXPanel just shown.
        this.preview.panelHeight = this.preview.animationPanel.getHeight();
        this.preview.showTip(R.string.tip_horizontal);
    }
}
