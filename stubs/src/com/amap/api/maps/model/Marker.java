// Stand-in for the AMap map SDK, which cannot be had here: a marker on the map, with the object
// the app attaches to it and whether its info window is shown.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

    private final AMap map;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private Object object;
    private boolean clickable = true;
    private boolean infoWindowShown;
    private float zIndex;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        zIndex = map.topZIndex() + 1;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
