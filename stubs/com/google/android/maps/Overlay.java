// Stand-in for the Google Maps add-on's Overlay: the base type of map overlays.
package com.google.android.maps;

public abstract class Overlay {
}
