/*
 * Carries one salary record between Android components by flattening it into a Parcel and
 * rebuilding it, and every field may be null. writeToParcel and the Parcel constructor must keep
 * the same field order. CREATOR is the entry point the platform calls to rebuild instances.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.EmployeeList.MDSalaryType
import com.tech.niwac.model.getModel.EmployeeList.MDSalaryUnit

data class MDSalaryInfo(

	var contractsalary: MDContractSalary?,

	var fixsalary: MDFixsalary?,

	var commission_salary: MDComissionSalary?,

	var piece_salary: MDPieceSalary?,

	var id: Int?,

	var salary_date: Int?,

	var  salary_type: MDSalaryType?,

	var  salary_unit: MDSalaryUnit?
) : Parcelable {
	/**
	 * Reads fields in exactly the order writeToParcel wrote them; swapping two reads would assign
	 * the bytes to the wrong field.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readParcelable(MDContractSalary::class.java.classLoader),
		parcel.readParcelable(MDFixsalary::class.java.classLoader),
		parcel.readParcelable(MDComissionSalary::class.java.classLoader),
		parcel.readParcelable(MDPieceSalary::class.java.classLoader),
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.readParcelable(MDSalaryType::class.java.classLoader),
		parcel.readParcelable(MDSalaryUnit::class.java.classLoader)
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeParcelable(contractsalary, flags)
		parcel.writeParcelable(fixsalary, flags)
		parcel.writeParcelable(commission_salary, flags)
		parcel.writeParcelable(piece_salary, flags)
		// writeValue tags each value with its type, so a null id or salary_date survives and reads
		// back as null.
		parcel.writeValue(id)
		parcel.writeValue(salary_date)
		parcel.writeParcelable(salary_type, flags)
		parcel.writeParcelable(salary_unit, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<MDSalaryInfo> {
		override fun createFromParcel(parcel: Parcel): MDSalaryInfo {
			return MDSalaryInfo(parcel)
		}

		override fun newArray(size: Int): Array<MDSalaryInfo?> {
			return arrayOfNulls(size)
		}
	}
}
