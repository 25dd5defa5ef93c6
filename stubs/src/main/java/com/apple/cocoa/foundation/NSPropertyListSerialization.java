/*
 * Stand-in for Apple's Cocoa-Java class com.apple.cocoa.foundation.NSPropertyListSerialization,
 * which no registry serves. Only the members that jAlbum calls; the parsing is handed on to
 * dd-plist.
 */
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

/**
 * Turns XML property lists into objects.
 */
public class NSPropertyListSerialization {

    /**
     * Parses an XML property list.
     *
     * @param xmlData the XML of the property list
     * @return an NSDictionary, NSArray, String, Long (integers) or the plain Java value of the
     *         root element
     * @throws IllegalArgumentException if the data is not a property list
     */
    public static Object propertyListFromXMLData(NSData xmlData) {
        try {
            return convert(PropertyListParser.parse(xmlData.bytes));
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse property list", e);
        }
    }

    /**
     * Converts a parsed dd-plist object into the Cocoa form.
     *
     * @param object the parsed object
     * @return the converted object
     */
    protected static Object convert(NSObject object) {
        if (object instanceof com.dd.plist.NSDictionary) {
            Map map = new HashMap();
            Map source = (com.dd.plist.NSDictionary) object;
            for (Iterator i = source.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                map.put(entry.getKey(), convert((NSObject) entry.getValue()));
            }
            return new NSDictionary(map);
        } else if (object instanceof com.dd.plist.NSArray) {
            NSObject[] elements = ((com.dd.plist.NSArray) object).getArray();
            List list = new ArrayList();
            for (int i = 0; i < elements.length; i++) {
                list.add(convert(elements[i]));
            }
            return new NSArray(list);
        } else if (object instanceof NSNumber && ((NSNumber) object).isInteger()) {
            return Long.valueOf(((NSNumber) object).longValue());
        }
        // Strings come back as String, reals as Double, dates as Date.
        return object.toJavaObject();
    }
}
