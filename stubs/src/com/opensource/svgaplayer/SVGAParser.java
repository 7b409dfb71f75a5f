// Stand-in for the SVGA animation player (com.opensource.svgaplayer), which no registry serves: a plain stand-in that decodes nothing; only the members the app calls.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    /** The SVGA format is not decoded here: every request ends in onError. */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        // Fails at once; the real parser decodes and calls onComplete.
        if (callback != null) {
            callback.onError();
        }
    }
}
