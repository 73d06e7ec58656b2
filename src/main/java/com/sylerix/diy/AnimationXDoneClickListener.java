/*
 * Done click for this animation step: the preview switches back to its left and right panel.
 */
package com.sylerix.diy;

import android.view.View;

final class AnimationXDoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    AnimationXDoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
