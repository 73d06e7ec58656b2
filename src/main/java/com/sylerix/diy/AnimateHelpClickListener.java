/*
 * Opens the animation panel for the selected layer, sets the engine visible, reveals the animation
 * option sub-panel and shows animation help, or warns that a layer must be selected first.
 */
package com.sylerix.diy;

import android.view.View;

final class AnimateHelpClickListener implements View.OnClickListener {
	
	AnimateHelpClickListener(OSLWPreview p) { preview = p; }
	final OSLWPreview preview;

	public final void onClick(View v) {
        if (preview.engine.getSelectedIndex() >= 0) {
        	preview.syncSliders();
        	preview.highlightButton(preview.animationButton);
        	preview.hidePanels();
			preview.animationPanel.setVisibility(View.VISIBLE);
			// The engine is made visible before the option sub-panel is shown.
			preview.engine.setVisible(true);
			preview.showPanel(preview.animationOptionPanel);
			// The height is read from the outer animation panel, not from the option sub-panel.
			preview.panelHeight = preview.animationPanel.getHeight();
			preview.showHelpDialog(R.string.help_animate_title, R.string.help_animate_text, 
        		R.drawable.animate);
        } else
        	DrawUtils.showIconDialog(preview, preview.getString(R.string.warning), 
        		R.drawable.warning, preview.getString(R.string.help_select_first));
	}
}
