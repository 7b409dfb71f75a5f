// Stand-in for the SVGA animation player (com.opensource.svgaplayer), which no registry serves: a plain stand-in that decodes nothing; only the members the app calls.
package com.opensource.svgaplayer;

/** A decoded animation; this stand-in never makes one. */
public class SVGAVideoEntity {
}
