/*
 * Holds a unit string with its group key and a checked flag, and sorts instances by unit text
 * alone.
 */
package com.dallavan.wallet.compose.modules.mine.preference;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class LegalUnit implements Comparable<LegalUnit> {
    public String unit;
    public String group;
    public boolean checked;

    public LegalUnit(String unit, String group, boolean checked) {
        this.unit = unit;
        this.checked = checked;
        this.group = group;
    }

    public LegalUnit(String unit, boolean checked) {
        this.unit = unit;
        this.checked = checked;
        // Group becomes the first character, e.g. "abc" gives "a"; an empty unit throws
        // StringIndexOutOfBoundsException.
        this.group = unit.substring(0, 1);
    }

    @Override
    public int compareTo(@NonNull LegalUnit legalUnit) {
        return this.unit.compareTo(legalUnit.unit);
    }
}
