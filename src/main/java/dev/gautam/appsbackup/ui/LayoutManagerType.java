package dev.gautam.appsbackup.ui;

/**
 * Kind of layout manager used to show a list
 */

public enum LayoutManagerType {
    GRID_LAYOUT_MANAGER,
    LINEAR_LAYOUT_MANAGER
}
