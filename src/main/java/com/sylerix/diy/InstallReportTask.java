/*
 * Reports an install of the given key: it requests the stats install page with the key as its k
 * parameter, then tracks and flushes an INSTALL usage event.
 */
package com.sylerix.diy;

final class InstallReportTask implements Runnable
{
    private final String key;
    
    InstallReportTask(String key) { this.key = key;}
        
    public void run() 
    {
        DrawUtils.openUrlStream("http://stats.example/lwp_phone_install.jsp?k="+key);
        
        UsageTracker.trackEvent("LWP_USAGE", "INSTALL", key, 0);
        UsageTracker.flushTracker();
    }

}
