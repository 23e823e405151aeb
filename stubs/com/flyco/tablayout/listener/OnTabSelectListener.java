package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's selection listener (com.flyco.tablayout; no registry serves the
 * library).
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
