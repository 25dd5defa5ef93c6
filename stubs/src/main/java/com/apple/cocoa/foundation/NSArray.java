/*
 * Stand-in for Apple's Cocoa-Java class com.apple.cocoa.foundation.NSArray, which no
 * registry serves. Only the members that jAlbum calls.
 */
package com.apple.cocoa.foundation;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A property list array.
 */
public class NSArray {

    /** The elements in order. */
    protected List list;

    NSArray(List list) {
        this.list = list;
    }

    /**
     * Enumerates the elements in order.
     *
     * @return an enumeration of the elements
     */
    public Enumeration objectEnumerator() {
        return Collections.enumeration(list);
    }

    /**
     * Returns the element at an index.
     *
     * @param index the index, from 0
     * @return the element
     */
    public Object objectAtIndex(int index) {
        return list.get(index);
    }
}
