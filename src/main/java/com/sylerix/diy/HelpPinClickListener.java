package com.sylerix.diy;

import android.view.View;

final class HelpPinClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    HelpPinClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        if (this.preview.settings.getSelectedIndex() >= 0) {
            this.preview.syncSliders();
            this.preview.highlightButton(this.preview.pinButton);
            this.preview.hidePanels();
            if (this.preview.settings.isSelectedActive()) {
                this.preview.pinOnButton.setVisibility(8);
                this.preview.pinOffButton.setVisibility(0);
            } else {
                this.preview.pinOffButton.setVisibility(8);
                this.preview.pinOnButton.setVisibility(0);
            }
            if (this.preview.settings.isSelectedFlipped()) {
                this.preview.addItemButton.setVisibility(0);
                this.preview.removeItemButton.setVisibility(8);
            } else {
                this.preview.removeItemButton.setVisibility(0);
                this.preview.addItemButton.setVisibility(8);
            }
            this.preview.pinPanel.setVisibility(0);
            this.preview.panelHeight = this.preview.pinPanel.getHeight();
            this.preview.showHelpDialog(R.string.help_pin_title, R.string.help_pin_text, R.drawable.view);
            return;
        }
        DrawUtils.showIconDialog(this.preview, this.preview.getString(R.string.warning), R.drawable.warning, this.preview.getString(R.string.help_select_first));
    }
}
