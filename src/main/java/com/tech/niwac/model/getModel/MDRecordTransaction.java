package com.tech.niwac.model.getModel;

/**
 * One "record as" choice (ledger, bank, cash, sale, ...) in the record-transaction lists.
 * Java, because callers use both the field (bankName, selected) and the accessor
 * (setBankName(), isSelected) forms.
 */
public class MDRecordTransaction {
    public String name;
    public String bankName;
    public int id;
    public boolean selected;

    public MDRecordTransaction(String name, String bankName, int id, boolean selected) {
        this.name = name;
        this.bankName = bankName;
        this.id = id;
        this.selected = selected;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
