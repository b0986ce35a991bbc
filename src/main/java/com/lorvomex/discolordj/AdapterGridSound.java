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
 * Builds five label cells for the grid, one per string resource in mLabelIds, as plain centered
 * TextViews created in code rather than inflated. On large screens each cell is 140 by 80 dp with
 * 25 sp text; otherwise it is 70 by 40 dp with the default text size.
 */
public class AdapterGridSound extends BaseAdapter{
	
	private Context context = null;
	private Integer[] mLabelIds = {R.string.pop, R.string.classical, R.string.jazz, R.string.bass, R.string.flat };
	
	boolean is_tablet;
	float scale;
	
	public AdapterGridSound(Context c){
		context = c;
		
		// support tablet
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ;
		
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE)
			is_tablet = true;
		    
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
		
		// Size, text size and gravity are set only when a TextView is created. A recycled one
		// keeps them and just gets new text, since every cell shares the same size.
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
