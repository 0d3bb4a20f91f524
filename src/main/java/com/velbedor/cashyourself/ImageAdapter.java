package com.velbedor.cashyourself;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The four entries of the info grid: support, info, home and settings.
 */
public class ImageAdapter extends BaseAdapter {

    private static final int[] IMAGES = {R.drawable.info_support, R.drawable.info_info, R.drawable.info_home, R.drawable.info_settings};

    private final Context context;
    private final int size;

    public ImageAdapter(Context context, float density) {
        this.context = context;
        this.size = (int) (96 * density);
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @Override
    public Object getItem(int position) {
        return IMAGES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(IMAGES[position]);
        return imageView;
    }
}
