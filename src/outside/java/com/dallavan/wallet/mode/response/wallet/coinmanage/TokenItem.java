/*
 * Describes one token row for MultiHolderAdapter, identified by type, symbol and address. equals
 * and hashCode both use exactly those three fields, so name, logo, position and checked do not
 * affect set or map lookups. checked is transient, so Java serialization drops it and it reads
 * false after deserialization. The subclasses add fields and override getItemType.
 */
package com.dallavan.wallet.mode.response.wallet.coinmanage;

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public class TokenItem implements Serializable, MultiHolderAdapter.IRecyclerItem {

    private String address;
    private transient boolean checked;
    private String logo;
    private String name;
    private String position;
    private String symbol;
    private String type;

    /**
     * Starts position, address, name, symbol and type as empty strings, so hashCode can run on a
     * fresh item. logo stays null.
     */
    public TokenItem() {
        this.position = "";
        this.address = "";
        this.name = "";
        this.symbol = "";
        this.type = "";
    }

    /**
     * The empty-string defaults are overwritten right after, so a null argument leaves that field
     * null.
     */
    public TokenItem(String type, String symbol, String address, String name) {
        this.position = "";
        this.address = "";
        this.name = "";
        this.symbol = "";
        this.type = "";
        this.type = type;
        this.symbol = symbol;
        this.address = address;
        this.name = name;
    }

    // Two items are equal when type, symbol and address match
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TokenItem)) {
            return false;
        }
        TokenItem tokenItem = (TokenItem) obj;
        // Intrinsics.areEqual treats two nulls as equal, so null fields still compare without
        // throwing. The instanceof check lets a subclass instance equal a plain TokenItem that has
        // the same key.
        return Intrinsics.areEqual(tokenItem.type, this.type) && Intrinsics.areEqual(tokenItem.symbol, this.symbol) && Intrinsics.areEqual(tokenItem.address, this.address);
    }

    public final String getAddress() {
        return this.address;
    }

    public final boolean getChecked() {
        return this.checked;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPosition() {
        return this.position;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        // Calls hashCode on type, symbol and address directly, so all three must be non-null here.
        // Example: with all three empty, each hashCode is 0, which gives (527 * 31) * 31 = 506447.
        return ((((527 + this.type.hashCode()) * 31) + this.symbol.hashCode()) * 31) + this.address.hashCode();
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public final void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // logo is printed without quotes, and checked is left out.
        return "TokenItem(position='" + this.position + "', address='" + this.address + "', logo=" + this.logo + ", name='" + this.name + "', symbol='" + this.symbol + "', type='" + this.type + "')";
    }

    /**
     * Both subclasses call this constructor through super. Like the four-argument constructor, it
     * overwrites the defaults with whatever is passed.
     */
    public TokenItem(String type, String symbol, String address, String name, String logo, boolean checked) {
        this.position = "";
        this.address = "";
        this.name = "";
        this.symbol = "";
        this.type = "";
        this.type = type;
        this.symbol = symbol;
        this.address = address;
        this.name = name;
        this.logo = logo;
        this.checked = checked;
    }
}
