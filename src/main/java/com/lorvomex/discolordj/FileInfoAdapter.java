/*
 * ListView adapter showing TfFileInfo entries, one row per file with its name and a fixed icon.
 * Callers fill it through addFile and clear, neither of which notifies the ListView. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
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

import java.util.ArrayList;

public class FileInfoAdapter extends BaseAdapter {
	
    private final ArrayList<TfFileInfo> leFiles;
    private final LayoutInflater inflater;
    /**
     * Computed once at construction: large screens get 20 sp row text.
     */
    boolean is_tablet;
    
    public FileInfoAdapter(Context context) {
        super();
        leFiles = new ArrayList<TfFileInfo>();
        inflater = LayoutInflater.from(context);
        is_tablet =((context.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)>=Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
    
    /**
     * Duplicates are dropped by TfFileInfo equality through contains, which is a linear scan.
     */
    public void addFile(TfFileInfo newfile) {
        if(!leFiles.contains(newfile)) {
            leFiles.add(newfile);
        }
    }

    public TfFileInfo getFile(int position) {
        return leFiles.get(position);
    }
    
    public void clear() {
        leFiles.clear();
    }

    @Override
    public int getCount() {
        return leFiles.size();
    }

    @Override
    public Object getItem(int i) {
        return leFiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list is cleared and refilled.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // General ListView optimization code.
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; the holder caches both child
        // views so later binds skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.filename = (TextView) view.findViewById(R.id.list_item_text);
            viewHolder.filetype = (ImageView) view.findViewById(R.id.icon);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        TfFileInfo file = leFiles.get(i);
        String filename = file.getName();
        // A null or empty name falls back to the unknown_device string.
        if (filename != null && filename.length() > 0) {
        	viewHolder.filename.setText(filename);
        }
        else {
            viewHolder.filename.setText(R.string.unknown_device);
        }
        if(is_tablet)
    		viewHolder.filename.setTextSize(20);
        viewHolder.filetype.setImageResource(R.drawable.ic_tab_artists_white);
        return view;
    }

    private static class ViewHolder {
        TextView filename;
        ImageView filetype;
    }
}
