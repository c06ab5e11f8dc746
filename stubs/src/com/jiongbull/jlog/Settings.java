// Stand-in for the JLog logging library's settings, which cannot be had here: only the debug
// switch is kept.
package com.jiongbull.jlog;

public class Settings {

    private boolean debug = true;

    public Settings setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }
}
