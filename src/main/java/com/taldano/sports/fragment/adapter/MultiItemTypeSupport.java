/*
 * Lets a list adapter choose a layout id and a view type for each item.
 */
package com.taldano.sports.fragment.adapter;

public interface MultiItemTypeSupport<T>
{
	int getLayoutId(int itemType, T item);

	int getViewTypeCount();

	int getItemViewType(int postion, T item);
}
