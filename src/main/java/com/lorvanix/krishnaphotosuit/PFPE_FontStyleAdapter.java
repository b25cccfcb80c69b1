/*
 * Lists font file names as a dropdown in which each row shows the word "TEXT" at 10sp, drawn in
 * that row's own font. Row views are inflated once, and their `TextView` is cached in a holder
 * stored as the view's tag for reuse.
 */
package com.lorvanix.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

@SuppressLint("ViewHolder")
public class PFPE_FontStyleAdapter extends BaseAdapter {
    private String[] fonts;
    private Context context;
    private Typeface 	robotoRegular;
    private Typeface robotoRegular1;

    /**
     * Each entry in `fonts` must be a file name under the assets folder `font/`, because `setData`
     * loads it from there.
     */
    public PFPE_FontStyleAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
        robotoRegular = Typeface.createFromAsset(context.getAssets(), "font/RobotoRegular.ttf");
    }


    public int getCount() {
        return fonts.length;
    }

    public Object getItem(int position) {
        return fonts[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // A fresh holder is created on every call, but when a recycled view arrives it is replaced
        // by the one stored in that view's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.pfpe_font_option_dropdown_layout, null);
            setView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    private void setView(ViewHolder holder, View convertView) {
        holder.txt_font_name = (TextView)convertView.findViewById( R.id.txt_font_name);
        holder.txt_font_name.setTypeface(robotoRegular);
    }

    @SuppressWarnings("deprecation")
    private void setData(ViewHolder holder, int position) {
        // The typeface is read from assets again on every bind; `createFromAsset` throws if the
        // named file is absent.
        robotoRegular1 = Typeface.createFromAsset(context.getAssets(), "font/" + fonts[position]);
        holder.txt_font_name.setText("TEXT");
        holder.txt_font_name.setTextSize(10);
        holder.txt_font_name.setTypeface(robotoRegular1);

    }

    class ViewHolder {
        public TextView txt_font_name;
    }
}
