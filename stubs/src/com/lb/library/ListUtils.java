// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library;

import java.util.Collection;

public class ListUtils {

    /** Null-safe size: 0 for null. */
    public static int getSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
