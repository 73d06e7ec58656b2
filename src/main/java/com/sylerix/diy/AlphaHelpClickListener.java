/*
 * Opens the alpha editing panel for the selected layer and shows its help dialog, or shows a
 * warning asking the user to select a layer first when nothing is selected.
 */
package com.sylerix.diy;

import android.view.View;

final class AlphaHelpClickListener implements View.OnClickListener {
	
	AlphaHelpClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
        // A negative selected index means no layer is selected.
        if (preview.engine.getSelectedIndex() >= 0) {
        	preview.syncSliders();
        	preview.highlightButton(preview.alphaButton);
        	preview.hidePanels();
        	preview.alphaPanel.setVisibility(View.VISIBLE);
        	preview.panelHeight = preview.alphaPanel.getHeight();
        	preview.showHelpDialog(R.string.help_alpha_title, R.string.help_alpha_text, 
        		R.drawable.alpha);
        } else
        	DrawUtils.showIconDialog(preview, preview.getString(R.string.warning), 
        		R.drawable.warning, preview.getString(R.string.help_select_first));
	}
}
