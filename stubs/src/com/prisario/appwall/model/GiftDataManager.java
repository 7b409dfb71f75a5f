// Stand-in for the maker's app-wall library (com.prisario.appwall), which cannot be had: only the members the app calls. The wall shows nothing.
package com.prisario.appwall.model;

public class GiftDataManager {

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
