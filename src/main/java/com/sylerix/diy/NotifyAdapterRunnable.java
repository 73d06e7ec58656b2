/*
 * Posted to the UI thread by ImageLoader; it tells the loader's adapter that its data changed, so
 * rows rebind with newly loaded previews.
 */
package com.sylerix.diy;

final class NotifyAdapterRunnable implements Runnable {
    
    final ImageLoader loader;
    NotifyAdapterRunnable(ImageLoader loader) { this.loader = loader; }
    
    public void run() {                         
        loader.adapter.notifyDataSetChanged();
    }
};
