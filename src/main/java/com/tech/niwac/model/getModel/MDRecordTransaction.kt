package com.tech.niwac.model.getModel

/**
 * One "record as" choice (ledger, bank, cash, sale, ...) in the record-transaction lists.
 * Callers use selected, isSelected and setSelected(), and both bankName and setBankName(); the
 * extra forms carry their own JVM names so they do not clash with the properties' accessors.
 */
data class MDRecordTransaction(
    var name: String?,
    var bankName: String?,
    var id: Int,
    var selected: Boolean
) {
    var isSelected: Boolean
        get() = selected
        @JvmName("setIsSelected") set(value) {
            selected = value
        }

    @JvmName("changeSelected")
    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    @JvmName("changeBankName")
    fun setBankName(bankName: String?) {
        this.bankName = bankName
    }
}
