/*
 * Stand-in for Apple's Cocoa-Java class com.apple.cocoa.foundation.NSData, which no
 * registry serves. Only the members that jAlbum calls.
 */
package com.apple.cocoa.foundation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A block of bytes read from a URL.
 */
public class NSData {

    /** The bytes read from the URL. */
    protected byte[] bytes;

    /**
     * Reads every byte at the URL.
     *
     * @param url the location to read
     * @throws IllegalArgumentException if the URL cannot be read
     */
    public NSData(URL url) {
        try {
            InputStream in = url.openStream();
            try {
                bytes = in.readAllBytes();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to read [" + url + "]", e);
        }
    }
}
