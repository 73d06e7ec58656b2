/*
 * Finishes this animation step; a click shows the preview's left and right panel once more.
 */
package com.sylerix.diy;

import android.view.View;

final class AnimationYDoneClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    AnimationYDoneClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        this.preview.showLeftRightPanel();
    }
}
