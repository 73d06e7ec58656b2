/*
 * Receiver that releases the running service instance on any broadcast it gets, and does nothing
 * when no instance exists.
 */
package com.sylerix.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OSLWShutdown extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context context, Intent intent) {
		final OSLWService instance = OSLWService.getInstance();
			if (instance != null) {
				instance.release();
			}
    }
}
