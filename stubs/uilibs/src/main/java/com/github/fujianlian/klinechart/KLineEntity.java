// Stand-in for KChartLib's KLineEntity (com.github.fujianlian.klinechart, not served): one candle
// with the indicator values the app computes for it (util.KLineUtil), as plain fields.
package com.github.fujianlian.klinechart;

public class KLineEntity {
    public String Date;
    public float Open;
    public float High;
    public float Low;
    public float Close;
    public float Volume;

    public float MA5Price;
    public float MA10Price;
    public float MA20Price;
    public float MA30Price;
    public float MA60Price;

    /** Bollinger bands: middle, upper, lower. */
    public float mb;
    public float up;
    public float dn;

    public float dif;
    public float dea;
    public float macd;

    public float k;
    public float d;
    public float j;

    public float rsi;
    public float r;

    public float MA5Volume;
    public float MA10Volume;

    public String getDate() {
        return Date;
    }

    public float getOpenPrice() {
        return Open;
    }

    public float getHighPrice() {
        return High;
    }

    public float getLowPrice() {
        return Low;
    }

    public float getClosePrice() {
        return Close;
    }

    public float getVolume() {
        return Volume;
    }
}
