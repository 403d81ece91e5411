// Stand-in for MPAndroidChart (not served): only the members the app calls. The chart's description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
