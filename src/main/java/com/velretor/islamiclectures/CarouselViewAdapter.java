/*
 * Turns the lecturer items into carousel views. A Filter narrows the shown list, and every
 * position is folded back onto that list by a modulo, which lets the carousel start mid-count and
 * scroll either way.
 */
package com.velretor.islamiclectures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feeds the carousel. It counts without end over the items that the filter keeps, so that the
 * carousel scrolls either way from its middle; a row's id is its position modulo their number,
 * and getItem takes that id.
 */
public class CarouselViewAdapter extends BaseAdapter implements Filterable {

    private final Context m_context;
    private final ArrayList<CarouselDataItem> m_items;
    private ArrayList<CarouselDataItem> m_shown;
    private final int m_nWidth, m_nHeight;
    /**
     * Each picture decoded once, by path: the carousel asks for views at every scroll step.
     */
    private final HashMap<String, Bitmap> m_pictures = new HashMap<String, Bitmap>();

    /**
     * Keeps the items whose name holds the text, case ignored, and refreshes the carousel.
     */
    private final Filter m_filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint would throw here. The empty text matches every name, since every
            // string contains "", so clearing the search brings all items back.
            String text = constraint.toString().toLowerCase();
            ArrayList<CarouselDataItem> kept = new ArrayList<CarouselDataItem>();
            for (CarouselDataItem item : m_items) {
                if (item.getDocText().toLowerCase().contains(text)) {
                    kept.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls performFiltering off the UI thread and this method on it. Swapping the
            // list only here and then notifying keeps the carousel from reading a list while it
            // changes.
            m_shown = (ArrayList<CarouselDataItem>) results.values;
            notifyDataSetChanged();
        }
    };

    public CarouselViewAdapter(Context context, ArrayList<CarouselDataItem> items, int width, int height) {
        m_context = context;
        m_items = items;
        // At first both fields point to the same list; a filter later replaces only m_shown, and
        // m_items stays the full set to filter from.
        m_shown = items;
        m_nWidth = width;
        m_nHeight = height;
    }

    @Override
    public int getCount() {
        // An empty result reports 0, so the carousel asks for no views and getItemId never divides
        // by zero.
        return m_shown.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int id) {
        // Takes a row id from getItemId, not a position. Ids outside the shown list give null.
        return id >= 0 && id < m_shown.size() ? m_shown.get(id) : null;
    }

    @Override
    public long getItemId(int position) {
        // With four items, the middle position 1073741823 gives id 3. After filtering to one item,
        // every position gives 0.
        return position % m_shown.size();
    }

    /**
     * The item's picture, read from its copied file, over its name, at the adapter's size.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call builds a fresh layout, and only the decoded
        // bitmaps are cached.
        CarouselDataItem item = m_shown.get((int) getItemId(position));

        LinearLayout view = new LinearLayout(m_context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new Gallery.LayoutParams(m_nWidth, m_nHeight));

        ImageView picture = new ImageView(m_context);
        // If decodeFile returns null, computeIfAbsent stores nothing, so an unreadable picture is
        // tried again on the next call.
        picture.setImageBitmap(m_pictures.computeIfAbsent(item.getImgPath(), BitmapFactory::decodeFile));
        // A height of 0 with weight 1 gives the picture whatever height the name leaves, so the
        // name always keeps its own height.
        view.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView name = new TextView(m_context);
        name.setText(item.getDocText());
        name.setGravity(Gravity.CENTER);
        // Kept within the middle three fifths, so that the names of overlapping neighbours don't
        // run into each other.
        name.setPadding(m_nWidth / 5, 0, m_nWidth / 5, 0);
        view.addView(name);
        return view;
    }

    @Override
    public Filter getFilter() {
        return m_filter;
    }
}
