/*
 * Caches the subviews of a detailed row; bindDetailedView stores one in each row's tag, so reused
 * rows skip the findViewById lookups.
 */
package com.sylerix.diy;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

//Wrap interesting subviews of a row.
public final class ViewHolder 
{
    public TextView nameView, ownerView;
    public TextView agoView, viewedView;
    public RatingBar ratingView;
    public ImageView previewView;
    public TextView soundView, touchView, animateView;   
}
