/*
 * List adapter for alarm rows. Each ListItemAlarm is either a title row showing the icon and first
 * line, or an entry row showing both text lines, and either kind can add an on/off switch. Switch
 * changes go to the hosting context, which must implement onSwitchChecked, together with the row
 * position stored in the switch's tag. Rows are recycled through a ViewHolder kept in the view's
 * tag, and each bind resets visibility, switch state, icon and texts from the item.
 */
package com.lorvomex.discolordj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.byle.musick.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class AdapterListItemAlarm extends BaseAdapter {
	private ArrayList<ListItemAlarm> alarmItems;
	private LayoutInflater mInflater;
	public onSwitchChecked sc;

	public AdapterListItemAlarm(Context ctx, ArrayList<ListItemAlarm> laItems) {
		mInflater = LayoutInflater.from(ctx);
		alarmItems = laItems;
		// A context that does not implement onSwitchChecked makes this cast throw
		// ClassCastException at construction.
		sc = (onSwitchChecked) ctx;
	}
	public int getCount() {
		return alarmItems.size();
	}

	/**
	 * 获得某一位置的数据
	 */
	public Object getItem(int position) {
		return alarmItems.get(position);
	}

	/**
	 * 获得唯一标识
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ListItemAlarm lis = alarmItems.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_alarm, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text1 = (TextView) convertView.findViewById(R.id.list_item_text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.list_item_text2);
			holder.swiBtn = (SwitchButton) convertView.findViewById(R.id.power);
			
			// The state is set before the listener is attached, so no callback fires here while
			// the switch tag is still unset.
			if (lis.switchOn)
				holder.swiBtn.setChecked(true);
			else
				holder.swiBtn.setChecked(false);
				
			holder.swiBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {					
					// Reads the position written on each bind, so a recycled row reports the item
					// it shows now, not the one it was created for.
					int t = (Integer) buttonView.getTag();
					sc.onChecked(t, isChecked);
				}
			});
			
			convertView.setTag(holder);
		}
		else
		{			
			holder = (ViewHolder) convertView.getTag();						
		}		
		// Visibility is set on every bind, so a recycled row takes the title/entry layout of
		// the item it now shows.
		if(lis.isTitle)
		{
			holder.icon.setVisibility(View.VISIBLE);
			holder.text1.setVisibility(View.VISIBLE);
			holder.text2.setVisibility(View.GONE);
			holder.swiBtn.setVisibility(View.GONE);
		}
		else
		{
			holder.icon.setVisibility(View.GONE);
			holder.text1.setVisibility(View.VISIBLE);
			holder.text2.setVisibility(View.VISIBLE);
			holder.swiBtn.setVisibility(View.GONE);
		}
		
		// switchShow overrides the GONE set above in both branches, so title and entry rows alike
		// can show the switch.
		if (lis.switchShow)
		{
			holder.swiBtn.setVisibility(View.VISIBLE);				
		}
		
		holder.swiBtn.setTag(position);
		// setCheckedImmediatelyNoEvent updates the switch without firing its listener, so
		// rebinding a row never reports a change to the host.
		holder.swiBtn.setCheckedImmediatelyNoEvent(alarmItems.get(position).switchOn);
		holder.icon.setImageResource(alarmItems.get(position).icon);
		holder.text1.setText(alarmItems.get(position).text1);
		holder.text2.setText(alarmItems.get(position).text2);
		return convertView;
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView text1;
		TextView text2;
		/* for switch */
		SwitchButton swiBtn;
	}
	
	/* Seg */
	public interface onSegChecked {
		public abstract void onChecked(int position);
	}
	
	/* Switch */
	public interface onSwitchChecked {
		public abstract void onChecked(int position, boolean isChecked);
	}
}
