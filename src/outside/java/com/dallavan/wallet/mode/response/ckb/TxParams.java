/*
 * Carries four parameters as a mutable bean with no validation and no logic linking the fields.
 * Three are strings that default to empty, and the index is a boxed Integer that defaults to 0.
 */
package com.dallavan.wallet.mode.response.ckb;

public final class TxParams {
    private String cell_code_hash = "";
    private String cell_deps_hash = "";
    /**
     * Boxed rather than primitive, so a setter call with null is stored as is and
     * getCell_deps_index then returns null, and unboxing that result throws.
     */
    private Integer cell_deps_index = 0;
    private String cell_deps_type = "";

    public final String getCell_code_hash() {
        return this.cell_code_hash;
    }

    public final String getCell_deps_hash() {
        return this.cell_deps_hash;
    }

    public final Integer getCell_deps_index() {
        return this.cell_deps_index;
    }

    public final String getCell_deps_type() {
        return this.cell_deps_type;
    }

    public final void setCell_code_hash(String cell_code_hash) {
        this.cell_code_hash = cell_code_hash;
    }

    public final void setCell_deps_hash(String cell_deps_hash) {
        this.cell_deps_hash = cell_deps_hash;
    }

    public final void setCell_deps_index(Integer cell_deps_index) {
        this.cell_deps_index = cell_deps_index;
    }

    public final void setCell_deps_type(String cell_deps_type) {
        this.cell_deps_type = cell_deps_type;
    }
}
