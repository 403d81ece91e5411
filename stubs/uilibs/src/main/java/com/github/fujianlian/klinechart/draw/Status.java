// Stand-in for KChartLib's draw.Status (not served): the main chart's overlay.
package com.github.fujianlian.klinechart.draw;

public enum Status {
    MA, BOLL, NONE
}
