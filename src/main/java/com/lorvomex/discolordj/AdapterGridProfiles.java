package com.lorvomex.discolordj;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.byle.musick.R;

/**
 * Grid adapter that pairs a drawable from images with a string resource id from names at each
 * position. getCount follows images, so names needs at least that many entries. Large and
 * extra-large screens get the tablet cell layout, which the constructor decides once.
 */
public class AdapterGridProfiles extends BaseAdapter{
    
	boolean is_tablet;
	
    private Context context;
    private final int[] names;
    private final int[] images;

    public AdapterGridProfiles(Context context, int[] names, int[] images){
        this.context = context;
        this.names = names;
        this.images = images;
        
      // support tablet
      int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ;
      
      if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
          is_tablet = true;
        
    }
    
    public View getView(int position, View convertView, ViewGroup parent){
        View gridView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only newly inflated cells choose a layout; recycled ones already carry the one picked
        // for this adapter.
        if(convertView == null){
            // support tablet
            if(is_tablet)
            	gridView = inflater.inflate(R.layout.adapter_grid_profiles_tablet, null);
			else
				gridView = inflater.inflate(R.layout.adapter_grid_profiles, null);
            
        }
        else{
            gridView = convertView;
        }
        ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
        imageView.setImageResource(images[position]);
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
