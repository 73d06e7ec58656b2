/*
 * Background worker that fetches preview bitmaps for the store list. It waits on the adapter's
 * loadQueue until a request arrives, pops it, decodes the image through DrawUtils.openCachedStream
 * and stores it on the StoreItem at that position. It then posts a NotifyAdapterRunnable to the
 * store activity's UI thread so the rows redraw, and it runs until the public stopped flag is set.
 */
package com.sylerix.diy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class ImageLoader extends Thread { 

    final OSLWStoreAdapter adapter;
    public boolean stopped = false;    
    
    ImageLoader(OSLWStoreAdapter adapter) { super(); this.adapter = adapter; }  
       
	/**
	 * Returns null instead of throwing when the stream cannot be opened or decoding fails,
	 * OutOfMemoryError included.
	 */
	private static Bitmap decodeBitmap(String url) {
	    
	    Bitmap bitmap = null;
	    
	    InputStream in = null;
	    
	    try {
			in = DrawUtils.openCachedStream(url);
					
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			
			bitmap = BitmapFactory.decodeStream(in, null, opts);
			
	    	
	    }
	    catch (OutOfMemoryError oof) {
	    }
	    catch (Exception ex) {
	    }	 
	    finally {
			try {
				in.close(); 
			}
			catch (Exception ex) {			    	
			}			    			    	
	    }
	    
	    return bitmap;
	}
    
    public void run() {
        
		while (true)
		{
			// The flag is checked only here, once per pass of the loop.
			if (stopped)
			    break;
			
			try{		    	
		        synchronized(adapter.loadQueue){
		            if (adapter.loadQueue.size() == 0) {
		            	adapter.loadQueue.wait();
		            }
		        }	
				
		        if(adapter.loadQueue.size() > 0)
		        {
		        	
		        	
		            LoadRequest request;
		            synchronized(adapter.loadQueue){
		            	// Stack.pop takes the most recently pushed request, so the rows bound last
		            	// load first.
		            	request = (LoadRequest)adapter.loadQueue.pop();
		            }          	            
		        	
		        	StoreItem item = (StoreItem)adapter.getItem(request.position);
		        	
		            Bitmap bitmap = decodeBitmap(request.url);
		            
		            // Cleared even when decoding failed, so a later bind can queue the item again.
		            item.loading = false;
		            
		            if (bitmap != null) {
		        		item.setPreview(bitmap);
		    			
			    		//notify UI that a new image has arrived
			    		OSLWPubStore.getInstance().runOnUiThread(new NotifyAdapterRunnable(this));		            	
		            }		            
		        }
			}
		    catch(Exception ex){}							
        }
		
		DrawUtils.logDebug("OSLWStoreAdapter.ImageLoader.run(): Stop image loader");
    }
    
  
}
