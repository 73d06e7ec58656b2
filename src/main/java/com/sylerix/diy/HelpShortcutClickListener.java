/*
 * With an engine selection, highlights the app button, hides the panels and shows the shortcut
 * help. Otherwise it warns that an item must be selected first. Unlike the color and pin handlers,
 * it opens no panel.
 */
package com.sylerix.diy;

import android.view.View;

final class HelpShortcutClickListener implements View.OnClickListener {
    final OSLWPreview preview;

    HelpShortcutClickListener(OSLWPreview oslwPreview) {
        this.preview = oslwPreview;
    }

    @Override
    public final void onClick(View view) {
        if (this.preview.engine.getSelectedIndex() >= 0) {
            this.preview.highlightButton(this.preview.appButton);
            this.preview.hidePanels();
            this.preview.showHelpDialog(R.string.help_shortcut_title, R.string.help_shortcut_text, R.drawable.shortcut);
            return;
        }
        DrawUtils.showIconDialog(this.preview, this.preview.getString(R.string.warning), R.drawable.warning, this.preview.getString(R.string.help_select_first));
    }
}
