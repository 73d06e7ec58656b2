/*
 * Reports an uninstall of the given key: it requests the stats uninstall page with the key as its
 * k parameter, then tracks and flushes an UNINSTALL usage event.
 */
package com.sylerix.diy;

final class UninstallReportTask implements Runnable
{
    private final String key;
    
    UninstallReportTask(String key) { this.key = key;}
        
    public void run() 
    {
        DrawUtils.openUrlStream("http://stats.example/lwp_phone_uninstall.jsp?k="+key);
        
        UsageTracker.trackEvent("LWP_USAGE", "UNINSTALL", key, 0);
        UsageTracker.flushTracker();
    }

}
