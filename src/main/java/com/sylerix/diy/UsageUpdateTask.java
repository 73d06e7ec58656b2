/*
 * Reports how long a wallpaper was used: it requests the usage page with the key as k and the time
 * as t, then tracks and flushes a USAGE event whose value is the time cast to int.
 */
package com.sylerix.diy;

final class UsageUpdateTask implements Runnable
{
    private final long time;
    private final String key;
    
    UsageUpdateTask(String key, long time) { this.key = key; this.time = time;}
        
    public void run() 
    {
        DrawUtils.openUrlStream("http://stats.example/lwp_phone_updateusage.jsp?k="+key+"&t="+time);   
        
        UsageTracker.trackEvent("LWP_USAGE", "USAGE", key, (int)time);
        UsageTracker.flushTracker();
    }

}
