/*
 * Grid adapter over two parallel arrays of resource ids: each cell shows images[position] as a
 * picture and names[position] as text, and reuses cell views the grid hands back.
 */
package com.lorvomex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.byle.musick.R;

public class AdapterGridProfiles extends BaseAdapter{

    /**
     * Must be at least as long as images, because getCount uses the length of images and getView
     * indexes both arrays with the same position.
     */
    private final int[] names;
    private final int[] images;
    private Context context;

    public AdapterGridProfiles(Context context, int[] names, int[] images) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        // A recycled view already holds the inflated layout, so only new cells are inflated;
        // either way both children are rebound for the current position.
        if (convertView == null) {


            // get layout from adapter_grid_profiles.xml
            gridView = inflater.inflate(R.layout.adapter_grid_profiles, null);

        } else {
            gridView = convertView;
        }

        // set image for this position
        ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
        imageView.setImageResource(images[position]);

        // set value into textview
        TextView textView = (TextView) gridView.findViewById(R.id.grid_item_text);
        textView.setText(names[position]);

        return gridView;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    /**
     * No item objects or ids are exposed, so callers must map a position back to the arrays
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
