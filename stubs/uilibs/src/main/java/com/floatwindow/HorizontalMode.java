// Stand-in for the side pattern of the floating-window library (not served): where a dragged
// window settles. RESULT_HORIZONTAL: at the nearer of the left and right edges of the screen.
package com.floatwindow;

public enum HorizontalMode {
    RESULT_HORIZONTAL
}
