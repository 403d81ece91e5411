/*
 * Row model for the currency list: a unit code, whether it is the current setting, and the group
 * letter used by the index bar, ordered by code.
 */
package com.dallavan.wallet.main.setting.preference.legalunit.model;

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
        // The group is the first character, so "EUR" gives "E". An empty unit throws
        // StringIndexOutOfBoundsException.
        this.group = unit.substring(0, 1);
    }

    @Override
    public int compareTo(@NonNull LegalUnit another) {
        // Case-sensitive lexicographic order on unit.
        return unit.compareTo(another.unit);
    }
}
