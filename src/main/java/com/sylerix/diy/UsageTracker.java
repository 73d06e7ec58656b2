/*
 * Static wrapper around one shared GoogleAnalyticsTracker. startTracker creates and starts it
 * once, and the tracking and flush calls do nothing while it is null. endSession calls d() and
 * drops the tracker, so a later startTracker starts a new one. Every call swallows any exception,
 * so tracking problems never reach callers.
 */
package com.sylerix.diy;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public final class UsageTracker 
{
	private static GoogleAnalyticsTracker tracker;
	
		
	public static void endSession() {
	    try {		    	   
	    	if (tracker != null) {
	    		tracker.d();
	    		tracker = null;		        
	    	}
	    }
        catch (SQLiteException ex) {
	    }	    
	    catch (Exception ex) {
	    }		
	}
	
	public static void startTracker(Context context) {
	    try {		    	    	    
	    	// Repeated calls keep the existing tracker and the context it started with.
	    	if (tracker == null) {
	    		tracker = GoogleAnalyticsTracker.getInstance();
	    		tracker.start("UA-XXXXXXXX-X", context);
	    	}
	    	
	    }
        catch (SQLiteException ex) {
	    }	    
	    catch (Exception ex) {
	    }		    
	}
	
	public static void trackPage(String page) {
	    try {		    	    	    
	    	if (tracker != null) {
	    		tracker.trackPageView(page);
	    	}
	    }
        catch (SQLiteException ex) {
	    }	    
	    catch (Exception ex) {
	    }		    
	}  
	
	/**
	 * Events sent before startTracker or after endSession are dropped, not queued.
	 */
	public static void trackEvent(String category, String action, String label, int value) {
	    try {		    	    	    
	    	if (tracker != null) {
	    		tracker.trackEvent(category, action, label, value);
	    	}
	    }
        catch (SQLiteException ex) {
	    }	    
	    catch (Exception ex) {
	    }		    
	}  	
	
	public static void flushTracker() {
	    try {		    	    	    
	    	if (tracker != null) {
	    		tracker.b();
	    	}
	    }
        catch (SQLiteException ex) {
	    }	    
	    catch (Exception ex) {
	    }		    
	}
	    
}
