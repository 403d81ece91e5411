// Stand-in for KChartLib's base.IDateTimeFormatter (not served).
package com.github.fujianlian.klinechart.base;

import java.util.Date;

public interface IDateTimeFormatter {
    String format(Date date);
}
