/*
 * Holds a unit string, a group key and a checked flag; sorting orders units by their unit string
 * alone.
 */
package com.dallavan.wallet.module.mine.preference.legalunit.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class LegalUnit implements Comparable<LegalUnit> {
    public String unit;
    public boolean checked;
    public String group;

    public LegalUnit(String unit, String group, boolean checked) {
        this.unit = unit;
        this.checked = checked;
        this.group = group;
    }

    public LegalUnit(String unit, boolean checked) {
        this.unit = unit;
        this.checked = checked;
        // Group is the unit's first character, e.g. "kg" gives "k"; an empty or null unit throws
        // here.
        this.group = unit.substring(0, 1);
    }

    @Override
    public int compareTo(@NonNull LegalUnit o) {
        // Case-sensitive, ignoring group and checked.
        return unit.compareTo(o.unit);
    }
}
