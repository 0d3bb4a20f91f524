/*
 * Supplies a grid with four fixed entries, each a square TextView with its image above its word;
 * IMAGES and WORDS are parallel arrays read by the same position.
 */
package com.velbedor.cashyourself;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The four entries of the info grid, each an image with its word under it: support, info, home and settings.
 */
public class ImageAdapter extends BaseAdapter {

    private static final int[] IMAGES = {R.drawable.info_support, R.drawable.info_info, R.drawable.info_home, R.drawable.info_settings};
    private static final String[] WORDS = {"Support", "Info", "Home", "Settings"};

    private final Context context;
    private final int size;

    public ImageAdapter(Context context, float density) {
        this.context = context;
        // The side in pixels, truncated by the cast: a density of 1.5 gives 144, and 2.0 gives
        // 192.
        this.size = (int) (96 * density);
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the entry's drawable resource id.
        return IMAGES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a new entry.
        TextView entry = new TextView(context);
        entry.setLayoutParams(new AbsListView.LayoutParams(size, size));
        entry.setGravity(Gravity.CENTER);
        entry.setCompoundDrawablesWithIntrinsicBounds(0, IMAGES[position], 0, 0);
        entry.setText(WORDS[position]);
        return entry;
    }
}
