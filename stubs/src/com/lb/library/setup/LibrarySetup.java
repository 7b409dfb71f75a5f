// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library.setup;

import com.lb.library.MainHandler;
import com.lb.library.executor.BackgroundExecutor;

/** Sets up the library's shared handler and pool once, from the main thread. */
public class LibrarySetup {

    private static boolean done;

    public static synchronized void init() {
        if (done) {
            return;
        }
        done = true;
        MainHandler.getInstance();
        BackgroundExecutor.getExecutor();
    }
}
