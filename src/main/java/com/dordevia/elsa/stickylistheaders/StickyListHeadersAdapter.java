package com.dordevia.elsa.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    /**
     * Get a View that displays the header data at the specified position in the stickyList.
     *
     * @param position    	index
     * @param convertView 	the old view to reuse, if possible. You should check if this view is
     *                   	non-null and, if so, of an appropriate type before using. If it is not
     *                   	possible to convert this view to display the correct data, this method
     *                   	can create a new view
     * @param parent      	the parent that this view will eventually be attached to
     * @return a View corresponding to the data at the specified position
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Returns the ID associated with the header for the given item.
     *
     * @param position Index
     * @return Corresponding id
     */
    long getHeaderId(int position);
}
