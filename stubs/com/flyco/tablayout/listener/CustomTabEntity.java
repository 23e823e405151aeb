package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's tab entry (com.flyco.tablayout; no registry serves the library):
 * a tab's title and its icons for the selected and unselected state.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
