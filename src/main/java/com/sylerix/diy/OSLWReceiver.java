/*
 * Forwards every broadcast it receives, whatever its action or extras, to
 * OSLWService.requestRestart.
 */
package com.sylerix.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OSLWReceiver extends BroadcastReceiver {
    public OSLWReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	OSLWService.requestRestart();
    }
}
