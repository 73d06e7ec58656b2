/*
 * On click, leaves this animation step and shows the preview's left and right panel again.
 */
package com.sylerix.diy;

import android.view.View;

final class AnimationADoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    AnimationADoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
