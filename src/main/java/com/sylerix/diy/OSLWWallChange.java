/*
 * Broadcast receiver whose onReceive is empty, so received broadcasts trigger no action here.
 */
package com.sylerix.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OSLWWallChange extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context context, Intent intent) {
    }
}
