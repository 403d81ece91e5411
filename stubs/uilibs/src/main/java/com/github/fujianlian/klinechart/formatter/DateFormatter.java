// Stand-in for KChartLib's formatter.DateFormatter (not served): formats a date as yyyy/MM/dd.
package com.github.fujianlian.klinechart.formatter;

import com.github.fujianlian.klinechart.base.IDateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter implements IDateTimeFormatter {
    @Override
    public String format(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
    }
}
