package com.tech.niwac.model.getModel.InventoryStockOut;

import com.tech.niwac.model.getModel.Inventory.Uom;

/**
 * One stock-in entry still available for a stock out. Java, because callers use both the
 * field (selected) and the accessor (isSelected, setSelected()) forms.
 */
public class AvailableStock {
    public String reference_no;
    public Integer stock_id;
    public Integer stock_left_quantity;
    public Double unit_price;
    public Uom uom;
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
