/*
 * Adapts a plain array to the wheel adapter base so each element is shown as text; the array is
 * kept by reference, so later changes to its elements are seen by later calls.
 */
package com.lannoza.adapters.wheel;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T items[];

    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        this.items = items;     //设置引用
    }

    public ArrayWheelAdapter(Context context, T items[], int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
        this.items = items;
    }
    
    public ArrayWheelAdapter(Context context, T items[], int itemResource) {
    	super(context, itemResource);
    	this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // An index outside the array yields null instead of throwing; CharSequence items are
        // returned as they are so styled text keeps its spans, and anything else goes through
        // toString.
        if (index >= 0 && index < items.length) { 	//防止越界的判断
            T item = items[index];
            if (item instanceof CharSequence) {    	//如果ITEM项实现了CharSequence
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
