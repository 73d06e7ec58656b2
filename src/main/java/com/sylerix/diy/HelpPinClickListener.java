/*
 * For a selected engine item, syncs the sliders, highlights the pin button, hides the other panels
 * and shows the pin panel with its help. Without a selection it shows a warning instead. Inside
 * the panel, one button of each pair is visible, chosen from the item's pinned and hidden state.
 */
package com.sylerix.diy;

import android.view.View;

final class HelpPinClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    HelpPinClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        if (this.preview.engine.getSelectedIndex() >= 0) {
            this.preview.syncSliders();
            this.preview.highlightButton(this.preview.pinButton);
            this.preview.hidePanels();
            // A pinned item offers pinOffButton, and an unpinned item offers pinOnButton.
            if (this.preview.engine.isSelectedPinned()) {
                this.preview.pinOnButton.setVisibility(View.GONE);
                this.preview.pinOffButton.setVisibility(View.VISIBLE);
            } else {
                this.preview.pinOffButton.setVisibility(View.GONE);
                this.preview.pinOnButton.setVisibility(View.VISIBLE);
            }
            // A hidden item offers addItemButton, and a visible item offers removeItemButton.
            if (this.preview.engine.isSelectedHidden()) {
                this.preview.addItemButton.setVisibility(View.VISIBLE);
                this.preview.removeItemButton.setVisibility(View.GONE);
            } else {
                this.preview.removeItemButton.setVisibility(View.VISIBLE);
                this.preview.addItemButton.setVisibility(View.GONE);
            }
            this.preview.pinPanel.setVisibility(View.VISIBLE);
            this.preview.panelHeight = this.preview.pinPanel.getHeight();
            this.preview.showHelpDialog(R.string.help_pin_title, R.string.help_pin_text, R.drawable.view);
            return;
        }
        DrawUtils.showIconDialog(this.preview, this.preview.getString(R.string.warning), R.drawable.warning, this.preview.getString(R.string.help_select_first));
    }
}
