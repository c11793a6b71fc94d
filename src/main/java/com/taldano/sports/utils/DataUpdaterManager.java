/*
 * Collects newer versions of items keyed by getId and later copies them onto matching items in a
 * caller's list. Adds and updates lock the same SparseArray, so calls from different threads do
 * not interleave.
 */
package com.taldano.sports.utils;

import android.util.SparseArray;

import java.util.List;

/**
 * 数据更新管理类. 需主动调用addUpdatedData()
 *
 * @Title: DataUpdaterManager.java
 */
public abstract class DataUpdaterManager<T extends BaseDataItem> {

    private SparseArray<T> updatedDatas;

    public DataUpdaterManager() {
        updatedDatas = new SparseArray<>();
    }

    public void addUpdatedData(T updatedItem) {
        synchronized (updatedDatas) {
            // A later item with the same id replaces the earlier one.
            updatedDatas.put(updatedItem.getId(), updatedItem);
        }
    }

    public void addUpdatedData(List<T> needUpdateDatas) {
        synchronized (updatedDatas) {
            for (T item : needUpdateDatas) {
                updatedDatas.put(item.getId(), item);
            }
        }
    }

    /**
     * @param oldDatas          需刷新的旧数据
     * @param clearAfterUpdated 刷新过后,旧数据是否从updatedDatas数组里移除
     * @return 是否更新了任何一个原始数据
     */
    public boolean updateData(List<T> oldDatas, boolean clearAfterUpdated) {
        T newItem;
        boolean updated = false;
        synchronized (updatedDatas) {
            for (T oldItem : oldDatas) {
                newItem = updatedDatas.get(oldItem.getId());
                // Items with no pending version, or whose pending version equals the old item, are
                // left alone.
                if (newItem != null && !newItem.equals(oldItem)) {
                    oldItem.update(newItem);
                    updated = true;
                }
            }
            // Clearing drops every pending entry, including ones that matched nothing in oldDatas.
            if (clearAfterUpdated) {
                updatedDatas.clear();
            }
            return updated;
        }
    }
}
