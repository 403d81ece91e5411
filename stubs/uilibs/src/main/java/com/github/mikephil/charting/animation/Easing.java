// Stand-in for MPAndroidChart (not served): only the members the app calls. Animation curves (the stand-in chart draws its final state at once).
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear, EaseInOutQuad
    }
}
