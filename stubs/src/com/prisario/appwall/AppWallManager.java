// Stand-in for the maker's app-wall library (com.prisario.appwall), which cannot be had: only the members the app calls. The wall shows nothing.
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.model.GiftDataManager;

/** No wall, no gifts: opening the game center or hot apps does nothing, the gift count is 0. */
public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppWallConfig config) {
    }

    public void onActivityCreate(Activity activity, AppWallConfig config) {
    }

    public void addDataChangedListener(GiftDataManager.OnDataChangedListener listener) {
    }

    public int getGiftCount() {
        return 0;
    }

    public void openGameCenter(Activity activity) {
    }

    public void openHotApps(Activity activity) {
    }
}
