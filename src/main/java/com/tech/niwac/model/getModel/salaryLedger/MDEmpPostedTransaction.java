package com.tech.niwac.model.getModel.salaryLedger;

/**
 * Java, because callers use both the field (x) and the accessor (getX()/setX()) forms.
 */
public class MDEmpPostedTransaction {
    public Integer id;
    public Integer transaction_type;
    public Double amount_balance;

    public Integer getTransaction_type() {
        return transaction_type;
    }

}
