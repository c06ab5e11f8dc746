// Stand-in for the FlycoTabLayout library, which cannot be had here: the title and icons of one tab.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
