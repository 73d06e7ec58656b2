/*
 * Holds one wallpaper entry for the store list: key, display name, owner, usage statistics,
 * feature flags and a preview bitmap. The five-argument constructor builds a local entry with its
 * preview already decoded and every counter zero. The longer constructor builds an entry with no
 * preview yet, which ImageLoader later fetches from previewUrl.
 */
package com.sylerix.diy;

import android.graphics.Bitmap;

public final class StoreItem 
{
    private String key;
    private String name; 
    private String category; 
    private String owner;
    private String previewUrl;
    /**
     * The adapter shows ratingSum divided by ratingCount as the average rating.
     */
    private int ratingCount;
    private int ratingSum;
    private int viewCount; 
    /**
     * Passed to DrawUtils.formatTimeAgo for display.
     */
    private int agoValue;
    private boolean soundEnabled; 
    private boolean touchEnabled; 
    private boolean animated;
    private Bitmap preview;
    /**
     * Set by OSLWStoreAdapter when a preview request is queued and cleared by ImageLoader after
     * decoding, so the item is never queued twice while its request is pending.
     */
    public boolean loading = false;
    
    public StoreItem(String storeKey, String name, String category, String owner, Bitmap preview) {
        
        this.key = storeKey;
        this.name = name;
        this.category = category;
        this.owner = owner;
        this.agoValue = 0;
        this.ratingCount = 0;
        this.ratingSum = 0;
        this.viewCount = 0;
        this.preview = preview;
        this.soundEnabled = false;
        this.touchEnabled = false;
        this.animated = false;
    }
    
    public StoreItem(String storeKey, String name, String category, String owner, int ago,  int ratingCount, 
                        int ratingSum, int viewCount, String previewUrl, boolean soundEnabled, boolean touchEnabled, boolean animated) {
        
        this.key = storeKey;
        this.name = name;
        this.category = category;
        this.owner = owner;
        this.agoValue = ago;
        this.ratingCount = ratingCount;
        this.ratingSum = ratingSum;
        this.viewCount = viewCount;
        this.previewUrl = previewUrl;
        this.soundEnabled = soundEnabled;
        this.touchEnabled = touchEnabled;
        this.animated = animated;
    }    
    
    public String getKey() { return key;}
    public void setPreview(Bitmap preview) { this.preview = preview;}
    public String getName() { return name;}
    public String getOwner() { return owner;}  
    public int getAgo() { return agoValue;}   
    public int getViewCount() { return viewCount;}    
    public int getRatingCount() { return ratingCount;} 
    public int getRatingSum() { return ratingSum;}  
    public boolean isSoundEnabled() { return soundEnabled;}  
    public boolean isTouchEnabled() { return touchEnabled;}   
    public boolean isAnimated() { return animated;}   
    public String getPreviewUrl() { return previewUrl;} 
    public Bitmap getPreview() { return preview;} 
    
}
