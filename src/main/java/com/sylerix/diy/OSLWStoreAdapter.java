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
    private int selectedIndex; 
    private int page;
    private boolean filterEnabled;
    private static LayoutInflater inflater = null;
    Stack loadQueue;
    private ImageLoader imageLoader;  
        
    @Override
    public  int compare(Object o1, Object o2)
    {
        
        StoreItem si1 = (StoreItem)o1;
        StoreItem si2 = (StoreItem)o2;
                
        return si1.getName().compareToIgnoreCase(si2.getName());
    }
  
    public OSLWStoreAdapter(Context context, int textViewResourceId, boolean simpleMode) 
    {
        super(context, textViewResourceId);
        this.context = context;
        this.simpleMode = simpleMode;        
        this.defaultKey = "";
        this.page = 1;
        this.selectedIndex = -1;
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (!simpleMode) {        
            loadQueue = new Stack();
            this.imageLoader = new ImageLoader(this);
        }
    }
    
    public void reset() {
        
        this.clear();
        this.page = 1;
        this.selectedIndex = -1;
    }
    
    public void recycleItem(int index) {
        
        StoreItem si = (StoreItem)this.getItem(index);
        
        Bitmap b = si.getPreview();
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
        
        si.setPreview(null);
    }   
    
    public void recycleAll(boolean notify) {
        
        for (int i=0; i<this.getCount();i++) {
            
            StoreItem si = (StoreItem)this.getItem(i);
                        
            Bitmap b = si.getPreview();
            if (b != null && !b.isRecycled()) {
                b.recycle();
                
                if (notify)
                    notifyDataSetChanged();
            }
                        
            si.setPreview(null);
        }           
    }
        
    public int loadItems() 
    {
        try {
            this.reset();
            
            defaultKey = DrawUtils.readFirstLine(WallpaperEngine.defaultFile);
            
            Properties props = DrawUtils.loadProperties(WallpaperEngine.listFile);
            
            Enumeration<Object> e = props.keys();
            
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
             
                String name = props.getProperty(key);
                
                try {
                
                    BitmapDrawable prev = new BitmapDrawable(context.getResources(), WallpaperEngine.lwpDir+"/"+key+".p");
                    
                    this.add(new StoreItem(key, name, "", "", prev.getBitmap()));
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
        return this.getCount();
            
    }
    
    
    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }
    
    public void setFilterEnabled(boolean v) {
        this.filterEnabled = v;
    }
    
    public int getSelectedIndex() {
        
        return this.selectedIndex;
    }
    
    public boolean isFilterEnabled() {
        return this.filterEnabled;
    }
    
    public int getPage() {
        return page;
    }
    
    public void nextPage() {
        page++; 
    }    
    
    private View bindSimpleView(int position, View convertView) {
        
        View vi = convertView;         
        
        if(convertView == null)  
            vi = inflater.inflate(R.layout.rowsimple, null);
        
        StoreItem item = (StoreItem)this.getItem(position);
                      
        if (item != null) {
            TextView name = (TextView)vi.findViewById(R.id.lwpname);                     
            
            name.setText(item.getName());
            
            try {
                ImageView preview = (ImageView)vi.findViewById(R.id.lwppreview);  
                
                Bitmap s = null;
                
                Bitmap bm = item.getPreview();
                if (bm != null) { // Bitmap has already been loaded
                    
                    if (!bm.isRecycled()) {
                        s = bm;                                    
                    }
                }
                
                if (s != null) {
                                        
                    preview.setImageBitmap(s);                     
                } else {
                    preview.setImageResource(R.drawable.loadicon);
                }  
                
                ImageView def = (ImageView)vi.findViewById(R.id.lwpdefault);
                
                if (item.getKey().equals(this.defaultKey)) {
                    def.setVisibility(ImageView.VISIBLE);
                }
                else {
                    def.setVisibility(ImageView.GONE);
                }
  
            } catch (OutOfMemoryError err) {
                //do nothing
            }   
            catch (Exception ex) {
                //do nothing
            }                
        }
        return vi;    
    }  
    
    private View bindDetailedView(int position, View convertView) {
        
        View vi = convertView;         
        ViewHolder holder;
        
        if(convertView == null) {  
            vi = inflater.inflate(R.layout.row, null);
            
            holder = new ViewHolder();
            holder.nameView = (TextView)vi.findViewById(R.id.lwpname);        
            holder.ownerView = (TextView)vi.findViewById(R.id.lwpowner);              
            holder.ratingView = (RatingBar)vi.findViewById(R.id.lwprating);  
            holder.agoView = (TextView)vi.findViewById(R.id.lwpago);              
            holder.viewedView = (TextView)vi.findViewById(R.id.lwpviewed);            
            holder.previewView = (ImageView)vi.findViewById(R.id.lwppreview);
            holder.soundView = (TextView)vi.findViewById(R.id.lwpsound);
            holder.touchView = (TextView)vi.findViewById(R.id.lwptouch);
            holder.animateView = (TextView)vi.findViewById(R.id.lwpanimate);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder)vi.getTag();
        }
        
        StoreItem item = (StoreItem)this.getItem(position);
                      
        if (item != null) {
                     
            holder.nameView.setText(item.getName());
            holder.ownerView.setText(item.getOwner());
            
            float ratingPct = (float)item.getRatingSum() / (float)item.getRatingCount();
            
            holder.ratingView.setRating(ratingPct);
        
            holder.agoView.setText(DrawUtils.formatTimeAgo(context, item.getAgo()));
            
            holder.soundView.setTextColor(item.isSoundEnabled() == true ? Color.rgb(140,203,57) : Color.rgb(64,64,64));
            holder.touchView.setTextColor(item.isTouchEnabled() == true ? Color.rgb(140,203,57) : Color.rgb(64,64,64));
            holder.animateView.setTextColor(item.isAnimated() == true ? Color.rgb(140,203,57) : Color.rgb(64,64,64));            
            
            DecimalFormat formatter = new DecimalFormat("#,###,###");

            holder.viewedView.setText(new StringBuilder(formatter.format(item.getViewCount())).append(" ").append(context.getString(R.string.used)).toString());
            
            // set the preview image
            try {                
                Bitmap s = null;
                Context ctxt = context;
                Bitmap bm = item.getPreview();
                if (bm != null) { // Bitmap has already been loaded
                    
                    if (!bm.isRecycled()) {
                        s = bm;                                    
                    }
                }
                
                if (s != null) {
                                        
                    holder.previewView.setImageBitmap(s);                    
                } else {
                    holder.previewView.setImageResource(R.drawable.loadicon);
                    
                    //queue a request for loading the preview image
                    LoadRequest request = new LoadRequest(this);
                    request.url = item.getPreviewUrl();
                    request.position = position;
                    synchronized (loadQueue) {
                        if (!item.loading) {
                            this.loadQueue.push(request);
                            
                            if (loadQueue.size() > 20) {
                                loadQueue.remove(0);
                            }
                            
                            loadQueue.notifyAll();
                            
                            item.loading = true;
                            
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
        return vi;          
    }
    
    public void clearLoadQueue() {
        loadQueue.clear();
    }
    
    public void stopLoading() {
        loadQueue.clear();
        this.imageLoader.stopped = true;
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
         
        View vi = null;
        
        if (simpleMode) {
            vi = bindSimpleView(position, convertView); 
        }
        else {
            vi = bindDetailedView(position, convertView);
        }     
        
        return vi;
    }
}
