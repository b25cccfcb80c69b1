/*
 * Pager adapter that shows each bitmap of a list as its own page. Each page is inflated from a
 * layout, sized to the full screen, and stretched to fit. The inflated view itself serves as the
 * page key.
 */
package com.lorvanix.krishnaphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PFPE_Pager_adapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    private List<Bitmap> images= new ArrayList<>();

    public PFPE_Pager_adapter(List<Bitmap> image, Context context){
        // The list is held by reference, so the page count follows its current size.
        this.images = image;
        this.mContext=context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page views must have a LinearLayout root, since destroyItem casts the key object to it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        View itemView = mLayoutInflater.inflate(R.layout.pfpe_pager_item, container, false);

        ImageView imgView = (ImageView) itemView.findViewById(R.id.imageView);

        imgView.setImageBitmap(images.get(position));

        // Each page is given the screen's full pixel width and height.
        itemView.setLayoutParams(new WindowManager.LayoutParams(width,height));

        // FIT_XY stretches the bitmap to fill the page and does not keep its aspect ratio.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);

        container.addView(itemView);

        // Returning the view as the key lets isViewFromObject match by identity and lets
        // destroyItem remove that same view.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the page view from the ViewPager
        container.removeView((LinearLayout) object);

    }
}
