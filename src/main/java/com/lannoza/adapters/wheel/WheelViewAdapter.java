/*
 * Defines what a wheel view needs from its data source: how many items exist, a view for each
 * index, and a filler view for the blank slots before the first and after the last item. Each view
 * may be built fresh or made by reusing the cached view handed in.
 */
package com.lannoza.adapters.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Observers registered here are the only way the interface offers to tell a wheel that its data
 * has changed.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     * 获取选项个数
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a View that corresponds to the specified data set position
     * 获取指定位置的选项的VIEW 
     * @param index the item index
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Gets a View that displays an empty wheel item placed before the first or after
     * the last wheel item.
     * 获取一个两个以前和以后的空View
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     * 
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer from the adapter
     * 
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
