// Stand-in for the maker's app-wall library (com.prisario.appwall), which cannot be had: only the members the app calls. The wall shows nothing.
package com.prisario.appwall;

public class AppWallConfig {

    public AppWallConfig setEnabled(boolean enabled) {
        return this;
    }
}
