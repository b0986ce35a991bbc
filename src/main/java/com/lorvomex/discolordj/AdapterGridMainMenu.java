/*
 * Grid adapter whose cells each show the drawable resource from images at their position, with
 * images.length cells in all. A recycled cell is reused as is, and only its image is replaced.
 */
package com.lorvomex.discolordj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.byle.musick.R;

public class AdapterGridMainMenu  extends BaseAdapter{
	private Context context;
	private final String[] names;
	private final int[] images;

	public AdapterGridMainMenu(Context context, String[] names, int[] images){
		this.context = context;
		this.names = names;
		this.images = images;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		View gridView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(convertView == null){
			gridView = inflater.inflate(R.layout.adapter_grid_mainmenu, null);
		}else{
			gridView = convertView;
		}
		ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
		imageView.setImageResource(images[position]);

		return gridView;
	}

	public int getCount(){
		return images.length;
	}

	/**
	 * getItem and getItemId return null and 0 for every position, so the grid cannot tell cells
	 * apart by item; callers must go by position.
	 */
	public Object getItem(int position){
		return null;
	}

	public long getItemId(int position){
		return 0;
	}
}
