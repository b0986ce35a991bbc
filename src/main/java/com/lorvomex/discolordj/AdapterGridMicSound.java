package com.lorvomex.discolordj;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.byle.musick.R;

/**
 * Grid adapter that builds each cell in code as a centered TextView labelled with one of five
 * fixed string resources, so the grid always has five cells. Cell size is given in
 * density-independent units and converted to pixels with the screen density. On large screens the
 * size is doubled and the text is larger.
 */
public class AdapterGridMicSound extends BaseAdapter{
	
	private Context context = null;
	private Integer[] mLabelIds = {R.string.micpop, R.string.micclassical, R.string.micjazz, R.string.micbass, R.string.micflat };
	
	boolean is_tablet;
	float scale;
	
	public AdapterGridMicSound(Context c){
		context = c;
		
		// support tablet
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ;
		
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
			is_tablet = true;
		    
		// Pixels per dp. At density 2.0 a phone cell is (int)(70*2+0.5) = 140 by (int)(40*2+0.5) =
		// 80 pixels, and the +0.5f rounds to the nearest pixel.
		scale = context.getResources().getDisplayMetrics().density; 
	}
	
	public int getCount(){
		return mLabelIds.length;
	}
	
	public Object getItem(int position){
		return null;
	}
	
	public long getItemId(int position)
	{
		return 0;
	}
	
	public View getView(int positton, View convertView, ViewGroup parent){
		TextView view;
		
		if(convertView == null)
		{
			view = new TextView(context);
			// support tablet
			if(is_tablet)
			{
				view.setTextSize(25);
				view.setLayoutParams(new AbsListView.LayoutParams(
			            (int)(140 * scale + 0.5f), 
		        		(int)(80 * scale + 0.5f)));
			}
			else
			{
				view.setLayoutParams(new AbsListView.LayoutParams(
			            (int)(70 * scale + 0.5f), 
		        		(int)(40 * scale + 0.5f)));			
			}

			view.setGravity(Gravity.CENTER);
		}
		else
		{
			view = (TextView)convertView;
		}
		
		view.setText(mLabelIds[positton]);
		return view;
	}
}
