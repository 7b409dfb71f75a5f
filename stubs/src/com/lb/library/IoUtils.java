// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library;

import java.io.Closeable;

public class IoUtils {

    /** Closes each non-null one, ignoring failures. */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    LogUtils.log("IoUtils", e.toString());
                }
            }
        }
    }
}
