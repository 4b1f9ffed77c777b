/*
 * Gson type token for reading a JSON object into MDBankTransactionDetail.
 */
package com.tech.niwac.activities.bank

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.Bank.MDBankTransactionDetail

class BankTransactionDetailTypeToken : TypeToken<MDBankTransactionDetail>()
