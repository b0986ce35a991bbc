/*
 * Binds each grid cell to a color swatch and a label. images holds color values painted as the
 * image view's background, and names holds string resource ids for the text. Recycled cells are
 * reused without inflating again, and getCount follows images, so names needs at least as many
 * entries.
 */
package com.lorvomex.discolordj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.byle.musick.R;

public class AdapterGridColorTemp extends BaseAdapter{

    private Context context;
    private final int[] names;
    private final int[] images;

    public AdapterGridColorTemp(Context context, int[] names, int[] images){
        this.context = context;
        this.names = names;
        this.images = images;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        View gridView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if(convertView == null){
            gridView = inflater.inflate(R.layout.adapter_grid_color_temp, null);
        }
        
        else{
            gridView = convertView;
        }
        ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
        // setBackgroundColor takes a color int rather than a drawable id, so these entries are
        // ARGB colors.
        imageView.setBackgroundColor(images[position]);
        TextView textView = (TextView) gridView.findViewById(R.id.grid_item_text);
        textView.setText(names[position]);
        
        return gridView;
    }

    public int getCount(){
        return images.length;
    }
    
    public Object getItem(int position){
        return null;
    }

    public long getItemId(int position){
        return 0;
    }
    
}
