/*
 * Contract for id-keyed items that can absorb fields from a newer copy.
 */
package com.taldano.sports.utils;

public interface BaseDataItem {
    int getId();

    void update(BaseDataItem newItem);

    boolean equal();
}
