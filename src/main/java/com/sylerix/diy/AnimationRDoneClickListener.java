/*
 * Clicking done here closes the animation step and brings back the preview's left and right panel.
 */
package com.sylerix.diy;

import android.view.View;

final class AnimationRDoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    AnimationRDoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
