/*
 * Stand-in for Apple's Cocoa-Java class com.apple.cocoa.foundation.NSDictionary, which no
 * registry serves. Only the members that jAlbum calls.
 */
package com.apple.cocoa.foundation;

import java.util.Map;

/**
 * A property list dictionary.
 */
public class NSDictionary {

    /** Keys to values. */
    protected Map map;

    NSDictionary(Map map) {
        this.map = map;
    }

    /**
     * Returns the value stored under a key.
     *
     * @param key the key
     * @return the value, or <code>null</code> if the key is absent
     */
    public Object objectForKey(Object key) {
        return map.get(key);
    }
}
