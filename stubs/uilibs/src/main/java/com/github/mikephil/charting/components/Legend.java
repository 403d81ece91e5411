// Stand-in for MPAndroidChart (not served): only the members the app calls. The chart's legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
