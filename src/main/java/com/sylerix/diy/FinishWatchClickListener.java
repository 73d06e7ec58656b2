/*
 * Closes the watch screen when the attached view is clicked, by finishing the OSLWWatch it was
 * built with.
 */
package com.sylerix.diy;

import android.view.View;

final class FinishWatchClickListener implements View.OnClickListener 
{
	final OSLWWatch watch;
    
	FinishWatchClickListener(OSLWWatch watch) { this.watch = watch; }
    
	public void onClick(View view) 
	{ 
	    /* Close the watch screen */
	    watch.finish();		    
	}
}
