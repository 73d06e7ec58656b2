/*
 * Stand-in for the Smaato SOMA ad SDK's banner view, which can't be had here.
 * It is an empty View that shows no ad; the app's layouts place it as R.id.BannerView.
 */
package com.smaato.SOMA;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SOMABanner extends View {

    public SOMABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad, so no height: the banner takes no room from the screen. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
    }

    /** The publisher id: no ad network here, so it is not kept. */
    public void a(int publisherId) {
    }

    /** The ad space id: no ad network here, so it is not kept. */
    public void b(int adSpaceId) {
    }

    /** Asks for the next ad: there is none to show. */
    public void b() {
    }
}
