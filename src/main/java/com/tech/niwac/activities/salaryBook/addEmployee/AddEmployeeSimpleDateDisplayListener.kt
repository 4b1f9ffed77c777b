/*
 * Meets SingleDateAndTimePickerDialog's DisplayListener contract with two empty callbacks, so
 * showing or closing the date picker triggers nothing.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog

internal class AddEmployeeSimpleDateDisplayListener:
    SingleDateAndTimePickerDialog.DisplayListener {
    override fun onDisplayed(picker: SingleDateAndTimePicker) {
    }

    override fun onClosed(picker: SingleDateAndTimePicker?) {}

}
