/*
 * Holds one fiat code, whether it is the selected one, and its index group; instances sort by code
 * alone.
 */
package com.dallavan.wallet.main.setting.legalunit.model;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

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
    // The group is the code's first character, so the code must be non-empty.
    this.group = unit.substring(0, 1);
  }

  @Override
  public int compareTo(@NonNull LegalUnit o) {
    return unit.compareTo(o.unit);
  }
}
