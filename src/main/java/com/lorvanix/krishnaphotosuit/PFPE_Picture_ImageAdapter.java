/*
 * Grid adapter for bitmaps that are already in memory, showing each as a small square cell. Views
 * are recycled through a tag-stored holder, and each bitmap is set as it is, without decoding or
 * scaling.
 */
package com.lorvanix.krishnaphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class PFPE_Picture_ImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<Bitmap> listItem;
    LayoutInflater inflater;
    Bitmap bm;
    int width;

    public PFPE_Picture_ImageAdapter(Context ctx, List<Bitmap> item) {
        this.mContext = ctx;
        this.listItem = item;
        inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stores half the screen width. getView sizes its cells with its own calculation.
        width = mContext.getResources().getDisplayMetrics().widthPixels/2;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        public ImageView imageView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pfpe_picture_adapter_list, parent,
                    false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.img_gif);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bitmap goes straight from the list to the view. No scale type is set here, so the
        // layout's setting applies.
        holder.imageView.setImageBitmap(listItem.get(position));

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // Each cell is a square one sixth of the screen width, so a 1080-pixel screen gives
        // 180x180.
        int itemSize = dm.widthPixels /6;
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

        return convertView;
    }
}
