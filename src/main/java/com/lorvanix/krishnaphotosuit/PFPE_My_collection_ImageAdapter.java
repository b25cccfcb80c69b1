/*
 * Grid adapter that turns a list of image file paths into square cells, each half the screen
 * width. Views are reused through a tag-stored holder, but the image is decoded from its file on
 * every bind.
 */
package com.lorvanix.krishnaphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class PFPE_My_collection_ImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> listItem;
    LayoutInflater inflater;
    Bitmap bm;
    int width;

    public PFPE_My_collection_ImageAdapter(Context ctx, List<String> item) {
        this.mContext = ctx;
        this.listItem = item;
        inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        ImageView imageView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pfpe_my_colletion_adapter, parent,
                    false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.img_gif);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Decodes at full resolution each time a cell is bound, with no cache. decodeFile returns
        // null for an unreadable or non-image file, and the cell then shows no image.
        Bitmap myBitmap = BitmapFactory.decodeFile(new File(listItem.get(position))
                .getAbsolutePath());
        holder.imageView.setImageBitmap(myBitmap);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // The cell is a square half the screen width, so a 1080-pixel screen gives 540x540. It is
        // recomputed on each call.
        int width = dm.widthPixels / 2;
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));

        // CENTER_CROP fills the square cell and trims the edges of non-square pictures.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }
}
