/*
 * List adapter for wallpaper entries, in one of two modes fixed at construction. Simple mode lists
 * local wallpapers read by loadItems from WallpaperEngine files, with previews decoded up front
 * and the default entry marked. Detailed mode shows StoreItems with ratings and stats and loads
 * missing previews lazily: bindDetailedView pushes LoadRequests onto the shared loadQueue stack
 * and starts an ImageLoader thread, which decodes them and notifies the adapter. Paging state is
 * only stored here for callers to read and update.
 */
package com.sylerix.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Stack;

public final class OSLWStoreAdapter extends ArrayAdapter implements Comparator 
{

    private Context context;
    private String defaultKey;  
    private boolean simpleMode; 
    /**
     * Stays -1 until setTotalCount is called, and goes back to -1 on reset.
     */
    private int totalCount; 
    private int page;
    private boolean pageLoading;
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    /**
     * Shared with ImageLoader as its lock and wait object; it is created only outside simple mode,
     * so the queue methods need detailed mode.
     */
    Stack loadQueue;
    /**
     * Replaced by a new thread once the old one has terminated, since a Thread cannot be started
     * twice.
     */
    private ImageLoader imageLoader;  
        
    @Override
    public  int compare(Object o1, Object o2)
    {
        
        StoreItem item1 = (StoreItem)o1;
        StoreItem item2 = (StoreItem)o2;
                
        // Orders items by name ignoring case; loadItems sorts with this adapter as the comparator.
        return item1.getName().compareToIgnoreCase(item2.getName());
    }
  
    public OSLWStoreAdapter(Context context, int textViewResourceId, boolean simpleMode) 
    {
        super(context, textViewResourceId);
        this.context = context;
        this.simpleMode = simpleMode;        
        this.defaultKey = "";
        this.page = 1;
        this.totalCount = -1;
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (!simpleMode) {        
            loadQueue = new Stack();
            this.imageLoader = new ImageLoader(this);
        }
    }
    
    /**
     * Drops all items and returns paging to page 1 with an unknown total.
     */
    public void reset() {
        
        this.clear();
        this.page = 1;
        this.totalCount = -1;
    }
    
    /**
     * Recycles the item's preview if it is still live, then clears the reference so the next bind
     * treats the preview as not loaded.
     */
    public void recycleItem(int index) {
        
        StoreItem item = (StoreItem)this.getItem(index);
        
        Bitmap preview = item.getPreview();
        if (preview != null && !preview.isRecycled()) {
            preview.recycle();
        }
        
        item.setPreview(null);
    }   
    
    public void recycleAll(boolean notify) {
        
        for (int i=0; i<this.getCount();i++) {
            
            StoreItem item = (StoreItem)this.getItem(i);
                        
            Bitmap preview = item.getPreview();
            if (preview != null && !preview.isRecycled()) {
                preview.recycle();
                
                // With notify set, the adapter is notified once for each bitmap actually recycled,
                // not once at the end.
                if (notify)
                    notifyDataSetChanged();
            }
                        
            item.setPreview(null);
        }           
    }
        
    public int loadItems() 
    {
        try {
            this.reset();
            
            // The first line of the default file names the key that simple mode marks as default.
            defaultKey = DrawUtils.readFirstLine(WallpaperEngine.defaultFile);
            
            // The list file maps each wallpaper key to its display name; Properties enumerates
            // keys in no set order, hence the sort below.
            Properties props = DrawUtils.loadProperties(WallpaperEngine.listFile);
            
            Enumeration<Object> keys = props.keys();
            
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
             
                String name = props.getProperty(key);
                
                try {
                
                    // The preview is decoded from the key plus ".p" in lwpDir; if this runs out of
                    // memory the entry is skipped and loading continues.
                    BitmapDrawable preview = new BitmapDrawable(context.getResources(), WallpaperEngine.lwpDir+"/"+key+".p");
                    
                    this.add(new StoreItem(key, name, "", "", preview.getBitmap()));
                }
                catch (OutOfMemoryError err) {
                    
                }
            }
            
            this.sort(this);
        }
        catch (Exception e) {
        }
        catch (Throwable error) {
        }
        // Any other failure stops loading and skips the sort, and the number of items added so far
        // is returned.
        return this.getCount();
            
    }
    
    
    public void setTotalCount(int total) {
        this.totalCount = total;
    }
    
    public void setLoading(boolean loading) {
        this.pageLoading = loading;
    }
    
    public int getTotalCount() {
        
        return this.totalCount;
    }
    
    public boolean isLoading() {
        return this.pageLoading;
    }
    
    public int getPage() {
        return page;
    }
    
    public void nextPage() {
        page++; 
    }    
    
    private View bindSimpleView(int position, View convertView) {
        
        View view = convertView;         
        
        // A recycled row view is reused as is; only new rows are inflated from rowsimple.
        if(convertView == null)  
            view = inflater.inflate(R.layout.rowsimple, null);
        
        StoreItem item = (StoreItem)this.getItem(position);
                      
        if (item != null) {
            TextView name = (TextView)view.findViewById(R.id.lwpname);                     
            
            name.setText(item.getName());
            
            try {
                ImageView preview = (ImageView)view.findViewById(R.id.lwppreview);  
                
                Bitmap shown = null;
                
                Bitmap bitmap = item.getPreview();
                if (bitmap != null) { // Bitmap has already been loaded
                    
                    if (!bitmap.isRecycled()) {
                        shown = bitmap;                                    
                    }
                }
                
                // A missing or recycled preview shows the loadicon placeholder; simple mode never
                // queues a load.
                if (shown != null) {
                                        
                    preview.setImageBitmap(shown);                     
                } else {
                    preview.setImageResource(R.drawable.loadicon);
                }  
                
                ImageView defaultMark = (ImageView)view.findViewById(R.id.lwpdefault);
                
                // Only the entry whose key equals the stored default key shows the default mark.
                if (item.getKey().equals(this.defaultKey)) {
                    defaultMark.setVisibility(ImageView.VISIBLE);
                }
                else {
                    defaultMark.setVisibility(ImageView.GONE);
                }
  
            } catch (OutOfMemoryError err) {
                //do nothing
            }   
            catch (Exception ex) {
                //do nothing
            }                
        }
        return view;    
    }  
    
    /**
     * Binds a detailed row and, when its preview is absent, queues it for the background loader.
     * The ViewHolder kept in the row's tag lets reused rows skip the view lookups.
     */
    private View bindDetailedView(int position, View convertView) {
        
        View view = convertView;         
        ViewHolder holder;
        
        if(convertView == null) {  
            view = inflater.inflate(R.layout.row, null);
            
            holder = new ViewHolder();
            holder.nameView = (TextView)view.findViewById(R.id.lwpname);        
            holder.ownerView = (TextView)view.findViewById(R.id.lwpowner);              
            holder.ratingView = (RatingBar)view.findViewById(R.id.lwprating);  
            holder.agoView = (TextView)view.findViewById(R.id.lwpago);              
            holder.viewedView = (TextView)view.findViewById(R.id.lwpviewed);            
            holder.previewView = (ImageView)view.findViewById(R.id.lwppreview);
            holder.soundView = (TextView)view.findViewById(R.id.lwpsound);
            holder.touchView = (TextView)view.findViewById(R.id.lwptouch);
            holder.animateView = (TextView)view.findViewById(R.id.lwpanimate);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        
        StoreItem item = (StoreItem)this.getItem(position);
                      
        if (item != null) {
                     
            holder.nameView.setText(item.getName());
            holder.ownerView.setText(item.getOwner());
            
            // Both operands are floats, so sum 9 over count 2 gives 4.5, and a zero count gives
            // NaN or infinity instead of an exception.
            float averageRating = (float)item.getRatingSum() / (float)item.getRatingCount();
            
            holder.ratingView.setRating(averageRating);
        
            holder.agoView.setText(DrawUtils.formatTimeAgo(context, item.getAgo()));
            
            // Green marks an enabled feature, dark grey a disabled one.
            holder.soundView.setTextColor(item.isSoundEnabled() ? Color.rgb(140,203,57) : Color.rgb(64,64,64));
            holder.touchView.setTextColor(item.isTouchEnabled() ? Color.rgb(140,203,57) : Color.rgb(64,64,64));
            holder.animateView.setTextColor(item.isAnimated() ? Color.rgb(140,203,57) : Color.rgb(64,64,64));            
            
            // Groups digits by thousands, e.g. 1234567 becomes "1,234,567" with the default
            // locale's separator.
            DecimalFormat formatter = new DecimalFormat("#,###,###");

            holder.viewedView.setText(formatter.format(item.getViewCount()) + " " + context.getString(R.string.used));
            
            // set the preview image
            try {                
                Bitmap shown = null;
                Bitmap bitmap = item.getPreview();
                if (bitmap != null) { // Bitmap has already been loaded
                    
                    if (!bitmap.isRecycled()) {
                        shown = bitmap;                                    
                    }
                }
                
                if (shown != null) {
                                        
                    holder.previewView.setImageBitmap(shown);                    
                } else {
                    holder.previewView.setImageResource(R.drawable.loadicon);
                    
                    //queue a request for loading the preview image
                    LoadRequest request = new LoadRequest(this);
                    request.url = item.getPreviewUrl();
                    request.position = position;
                    // The check, the push and the loading flag all happen under the lock the
                    // loader waits on, so an item with a pending request is not queued twice.
                    synchronized (loadQueue) {
                        if (!item.loading) {
                            this.loadQueue.push(request);
                            
                            // Caps the queue at 20 by removing index 0, the oldest request at the
                            // bottom of the stack, since the loader pops from the top.
                            if (loadQueue.size() > 20) {
                                loadQueue.remove(0);
                            }
                            
                            // Wakes the loader if it is waiting on an empty queue.
                            loadQueue.notifyAll();
                            
                            item.loading = true;
                            
                            // Starts the loader on the first queued request, and replaces it with
                            // a fresh thread if it has ended, for example after stopLoading.
                            if (imageLoader.getState() == Thread.State.NEW) { //thread hasn't started
                                imageLoader.start();
                            } else if (imageLoader.getState() == Thread.State.TERMINATED) {
                                imageLoader = new ImageLoader(this);
                                imageLoader.start();
                            }
                        }    
                    } 
                }  
            } catch (OutOfMemoryError err) {
                //do nothing
            }   
            catch (Exception ex) {
                //do nothing
            }                    
        }
        return view;          
    }
    
    public void clearLoadQueue() {
        loadQueue.clear();
    }
    
    /**
     * Clears pending requests and flags the loader to stop, which it does when it next reaches the
     * top of its loop; bindDetailedView starts a new loader only once this one has terminated.
     */
    public void stopLoading() {
        loadQueue.clear();
        this.imageLoader.stopped = true;
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
         
        View view = null;
        
        // The mode set at construction decides the row layout and whether previews load in the
        // background.
        if (simpleMode) {
            view = bindSimpleView(position, convertView); 
        }
        else {
            view = bindDetailedView(position, convertView);
        }     
        
        return view;
    }
}
