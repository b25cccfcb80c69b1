/*
 * Feeds a list of bitmaps to a list-style view. Each bitmap is shown in an ImageView inflated from
 * pfpe_bg_adapter_list and sized as a square based on the screen width. Rows are recycled through
 * a ViewHolder kept in each view's tag.
 */
package com.lorvanix.krishnaphotosuit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class PFPE_Bg_ImageAdapter extends BaseAdapter {

    private Context mContext;
    LayoutInflater inflater;
    private List<Bitmap> listItem;
    Bitmap bm;
    int width;


    /**
     * Keeps the caller's list object, so getCount and getView reflect whatever the list holds at
     * the time they are called.
     */
    public PFPE_Bg_ImageAdapter(Context context, List<Bitmap> listItem) {
        this.mContext = context;
        this.listItem = listItem;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int colwidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // Half the screen width, for example 540 on a 1080 px screen; getView sizes items from its
        // own local width instead.
        width = colwidth / 2;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated and its ImageView cached in the tag only once. A recycled row reuses
        // the cached view and just receives the new bitmap.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.pfpe_bg_adapter_list, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.img_gif);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Bitmap gif = listItem.get(position);
        viewHolder.imageView.setImageBitmap(gif);

        // Square items, one sixth of the screen width
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;
        // Each item is a square one sixth of the screen width. For example, 1080 px wide gives
        // 180x180 items.
        int itemSize = (width / 6);

        // AbsListView.LayoutParams are used because the row sits in a list-style parent, and they
        // replace the size coming from the inflated layout.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        return convertView;
    }

    static class ViewHolder {
        public ImageView imageView;
    }

}
