/*
 * For a selected engine item, syncs the sliders, highlights the color button, hides the other
 * panels, shows the color panel and opens its help dialog. If getSelectedIndex is below 0, a
 * warning dialog is shown instead.
 */
package com.sylerix.diy;

import android.view.View;

final class HelpColorClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    HelpColorClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        if (this.preview.engine.getSelectedIndex() >= 0) {
            this.preview.syncSliders();
            this.preview.highlightButton(this.preview.colorButton);
            this.preview.hidePanels();
            this.preview.colorPanel.setVisibility(View.VISIBLE);
            // getHeight reports the last laid-out height, not a size recomputed for the visibility
            // change just made.
            this.preview.panelHeight = this.preview.colorPanel.getHeight();
            this.preview.showHelpDialog(R.string.help_color_title, R.string.help_color_text, R.drawable.color);
            return;
        }
        DrawUtils.showIconDialog(this.preview, this.preview.getString(R.string.warning), R.drawable.warning, this.preview.getString(R.string.help_select_first));
    }
}
