/*
 * Declares the app's Retrofit service: each abstract method describes one HTTP request, and
 * Retrofit builds the implementation when the interface is passed to Retrofit.create. Paths
 * written in the annotations resolve against the base URL set on the Retrofit instance, while
 * methods taking a @Url parameter get their whole address from the caller, relative or absolute.
 * Most methods also take a header map that the caller fills per call, and the multipart uploads
 * add an explicit Authorization header on top of it. Every method returns an unexecuted Call that
 * runs once through execute or enqueue, and clone is needed to retry it. Most results come back as
 * raw ResponseBody, so the caller parses them and closes the body.
 */
package com.tech.niwac.retrofit

import com.tech.niwac.model.getModel.MDAlertsSetting
import com.tech.niwac.model.postModel.MDMemberEditPermission
import com.tech.niwac.model.postModel.MDPostAcceptRejectAdminship
import com.tech.niwac.model.postModel.MDPostAddBank
import com.tech.niwac.model.postModel.MDPostAddCash
import com.tech.niwac.model.postModel.MDPostAddInventory
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.model.postModel.MDPostAddMemberInvite
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.getModel.EmployeeList.MDEmployeeList
import com.tech.niwac.model.postModel.MDPostAddiction
import com.tech.niwac.model.postModel.MDPostAllModuleSummaryPDF
import com.tech.niwac.model.postModel.MDPostAttendencePdfModel
import com.tech.niwac.model.postModel.MDPostBankTransaction
import com.tech.niwac.model.postModel.MDPostBankTransactionData
import com.tech.niwac.model.postModel.MDPostBankTransactionPDF
import com.tech.niwac.model.postModel.MDPostBounesObj
import com.tech.niwac.model.postModel.MDPostBusinessMember
import com.tech.niwac.model.postModel.MDPostBusinessSearch
import com.tech.niwac.model.postModel.MDPostBusinessSummary
import com.tech.niwac.model.postModel.MDPostCashList
import com.tech.niwac.model.postModel.MDPostCashTransaction
import com.tech.niwac.model.postModel.MDPostChangePassword
import com.tech.niwac.model.postModel.MDPostConnectOneWay
import com.tech.niwac.model.postModel.MDPostCreateBusiness
import com.tech.niwac.model.postModel.MDPostCreateLedger
import com.tech.niwac.model.postModel.MDPostCreateMoreBusiness
import com.tech.niwac.model.postModel.MDPostCurrency
import com.tech.niwac.model.postModel.MDPostEditBankTransaction
import com.tech.niwac.model.postModel.MDPostEditOneway
import com.tech.niwac.model.postModel.MDPostEditOnewayBusiness
import com.tech.niwac.model.postModel.MDPostEmpLedger
import com.tech.niwac.model.postModel.MDPostEmpLedgerPdf
import com.tech.niwac.model.postModel.MDPostEmpLedgerTransaction
import com.tech.niwac.model.postModel.MDPostEmpRecord
import com.tech.niwac.model.postModel.MDPostEmployees
import com.tech.niwac.model.postModel.MDPostExpenseTransaction
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostForgotPassword
import com.tech.niwac.model.postModel.MDPostInventoryProdcutGet
import com.tech.niwac.model.postModel.MDPostInventoryReferenceDetails
import com.tech.niwac.model.postModel.MDPostInventoryupdate
import com.tech.niwac.model.postModel.MDPostLedgerLimit
import com.tech.niwac.model.postModel.MDPostLogin
import com.tech.niwac.model.postModel.MDPostMute
import com.tech.niwac.model.postModel.MDPostNewPasswordForgot
import com.tech.niwac.model.postModel.MDPostOfflineTransactionArr
import com.tech.niwac.model.postModel.MDPostOneWayCancelRequest
import com.tech.niwac.model.postModel.MDPostOneWayLedger
import com.tech.niwac.model.postModel.MDPostPayment
import com.tech.niwac.model.postModel.MDPostPayslipLedger
import com.tech.niwac.model.postModel.MDPostPermission
import com.tech.niwac.model.postModel.MDPostProducts
import com.tech.niwac.model.postModel.MDPostProfileUpdate
import com.tech.niwac.model.postModel.MDPostPublicHoliday
import com.tech.niwac.model.postModel.MDPostPurchaseTransaction
import com.tech.niwac.model.postModel.MDPostReqBusinessJoin
import com.tech.niwac.model.postModel.MDPostResendOTP
import com.tech.niwac.model.postModel.MDPostSaleTransaction
import com.tech.niwac.model.postModel.MDPostSaveContacts
import com.tech.niwac.model.postModel.MDPostSaveEmailManully
import com.tech.niwac.model.postModel.MDPostSearchLedger
import com.tech.niwac.model.postModel.MDPostSearchMember
import com.tech.niwac.model.postModel.MDPostSeen
import com.tech.niwac.model.postModel.MDPostShareLink
import com.tech.niwac.model.postModel.MDPostShiftAdminRight
import com.tech.niwac.model.postModel.MDPostSignUp
import com.tech.niwac.model.postModel.MDPostSingleLedgerMemberPermission
import com.tech.niwac.model.postModel.MDPostSocialLogin
import com.tech.niwac.model.postModel.MDPostTerminationEmployee
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.model.postModel.MDPostTransactionFilter
import com.tech.niwac.model.postModel.MDPostUpdatCurrency
import com.tech.niwac.model.postModel.MDPostUpdateDate
import com.tech.niwac.model.postModel.MDPostVerifySignUp
import com.tech.niwac.model.postModel.MDPostVerifyTransaction
import com.tech.niwac.model.postModel.MDVisibilityBusiness

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiInterface {

        /**
         * Sends no header map. Only the MDPostForgotPassword body and whatever the configured
         * OkHttp client adds reach the server, unlike the later reset steps, which all take
         * headers.
         */
        @POST("api/user/forget_password_otp/")
        fun forgotpassword(@Body param: MDPostForgotPassword): Call<ResponseBody>

        /**
         * The response is not converted to a model. The caller reads the JSON from the
         * ResponseBody itself and must close it, or the underlying connection is not released.
         */
        @POST("api/user/resend_otp_signup/")
        fun postResendOtpSignup(
                @Body params: MDPostResendOTP,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * Uses the same MDPostVerifySignUp body type as postVerifyOtpForgot, and only the path
         * differs. A change to that model's fields therefore affects both the signup check and the
         * forgot-password check.
         */
        @POST("api/user/verify_signup_username/")
        fun postSignUpVerifyOTP(
                @Body params: MDPostVerifySignUp,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        @POST("api/user/verify_forget_password_otp/")
        fun postVerifyOtpForgot(
                @Body params: MDPostVerifySignUp,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * This step of the reset uses PUT, and its body is MDPostNewPasswordForgot, a different
         * type from the MDPostChangePassword used by putChangePassword and
         * putChangePasswordSocial.
         */
        @PUT("api/user/new_password/")
        fun putUpdateNewPassword(
                @Body params: MDPostNewPasswordForgot,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * A DELETE with a fixed path, no body and no URL parameter, so the request carries nothing
         * but headers. leaveBusinesss, further down, sends a DELETE to a caller-built URL instead.
         */
        @DELETE("api/business/leave_business/")
        fun leaveBusiness(
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * The annotation has no path, so the target comes wholly from url. Retrofit resolves a
         * relative value against the base URL and uses an absolute one as given.
         */
        @DELETE
        fun deactivate_Account(@Url url: String, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

        /**
         * Unlike login, the signup path is not fixed here. The caller supplies it in url together
         * with the MDPostSignUp body and the headers.
         */
        @POST
        fun postSignup(@Url url: String, @Body params: MDPostSignUp, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

        /**
         * Takes no header map. Only the caller's url and the MDPostSocialLogin body define the
         * request.
         */
        @POST
        fun postSocialLogin(@Url url: String, @Body params: MDPostSocialLogin): Call<ResponseBody>

        /**
         * Returns the raw login response. Any data the caller needs afterwards has to be parsed
         * from this ResponseBody, because no model type is declared.
         */
        @POST("api/user/login/")
        fun login(
                @Body parameters: MDPostLogin,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * A GET with headers only. The plan arrives unparsed as a ResponseBody.
         */
        @GET("api/payments/get_current_plan/")
        fun getCurrentPlan(
            @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * Neither this method nor deleteBusinessPic names an image. Each sends a DELETE carrying
         * only the caller's headers to a fixed path.
         */
        @DELETE("api/user/remove_profile_image/")
        fun deleteProfilePic(@HeaderMap headers: Map<String, String>): Call<ResponseBody>

        @DELETE("api/user/remove_business_image/")
        fun deleteBusinessPic(@HeaderMap headers: Map<String, String>): Call<ResponseBody>

        /**
         * A plain GET with headers, and the language list is returned unparsed.
         */
        @GET("api/user/get_all_languages/")
        fun getLanguage(@HeaderMap headers: Map<String, String>): Call<ResponseBody>

        /**
         * A plain GET to a caller-built url. Whatever identifies the payslip must already be
         * inside url, since this declaration adds nothing.
         */
        @GET
        fun sharePaySlip(@Url url: String,@HeaderMap headers: Map<String, String>): Call<ResponseBody>

        /**
         * Sends the same MDPostLogin body type that login uses, together with the headers.
         */
        @POST(" api/user/logout/")
        fun logout(
                @Body parameters: MDPostLogin,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * The body is MDPostChangePassword, the same type putChangePasswordSocial sends to a
         * different path.
         */
        @PUT("api/user/update_password/")
        fun putChangePassword(
                @Body parameters: MDPostChangePassword,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        @GET("api/business/tutorial_detail/")
        fun getAppTour(@HeaderMap headers: Map<String, String>): Call<ResponseBody>

        @GET("api/business/slides_screen_detail/")
        fun getOnBoarding(@HeaderMap headers: Map<String, String>): Call<ResponseBody>

        /**
         * Has no parameters at all, neither headers nor body. It can therefore be issued before
         * the caller has built any header map.
         */
        @GET("api/user/requested_ip_country_name_and_currency/")
        fun getLocation(): Call<ResponseBody>

        /**
         * A GET with headers, returning the plan details as a raw ResponseBody.
         */
        @GET("api/payments/plan_details/")
        fun getPaymentPlans(@HeaderMap headers: Map<String, String>): Call<ResponseBody>

        /**
         * Posts an MDPostPayment body. The outcome of the charge must be read from the unparsed
         * ResponseBody.
         */
        @POST("api/payments/charge_payment/")
        fun postPayment(
                @Body params: MDPostPayment,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * Shares the MDPostChangePassword body type with putChangePassword but targets a separate
         * path.
         */
        @PUT("api/user/update_social_login_password/")
        fun putChangePasswordSocial(
                @Body parameters: MDPostChangePassword,
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>

        /**
         * Declares the same GET path as getInfoEmpl. The two methods produce identical requests
         * and differ only in name.
         */
        @GET("api/business/employee_profile_limited_info/")
        fun getUserData(@HeaderMap headers: Map<String, String>): Call<ResponseBody>

        @GET("api/business/employee_profile_limited_info/")
        fun getInfoEmpl(
                @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>


        @Multipart
        @POST("api/business/update_employee_profile_image/")
        fun postProfileImageMulti(
            @HeaderMap headers: Map<String, String>,
            @Part image: MultipartBody.Part, @Header("Authorization") token: String
        ): Call<ResponseBody>


        /**
         * Returns the raw body. getSalaryBreakdown issues the same kind of GET but has the
         * converter deserialize it into MDEmployeeList.
         */
        @GET
        fun getEmployeeList(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * The same GET as getEmployeeList, for the payslip screen that reads the salary breakdown
         * as an MDEmployeeList.
         */
        @GET
        fun getSalaryBreakdown(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<MDEmployeeList>


        /**
         * A DELETE whose target comes entirely from url, so the participant to remove must be
         * encoded there.
         */
        @DELETE
        fun removeParticipant(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Like removeParticipant, this is a body-less DELETE to a caller-built url.
         */
        @DELETE
        fun deleteOnewayBusiness(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * Declared as GET even though it triggers a resend. A GET has no body, so the invite must
         * be identified inside url.
         */
        @GET
        fun resendInviteRequest(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * Combines a caller-supplied url with an MDPostTransactionFilter body. The converter
         * configured on the Retrofit instance serializes that body.
         */
        @POST
        fun postTrancactions(
            @Url url: String,
            @Body params: MDPostTransactionFilter,
            @HeaderMap headers: Map<String, String>
        ): Call<ResponseBody>


        /**
         * A body-less DELETE, so the transaction to delete is known only from url.
         */
        @DELETE
        fun deleteTransaction(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * A fixed-path GET that returns the transaction type list unparsed.
         */
        @GET("api/ledger/transaction_type_list/")
        fun getTransactionMenu(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * A GET to a caller-built url, with the transaction detail returned as a raw body.
         */
        @GET
        fun getTransactionDetail(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * A multipart upload to a fixed path. As with the other uploads, the part must carry its
         * own name, and token is added as an extra Authorization header.
         */
        @Multipart
        @POST("api/ledger/upload_transaction_file/")
        fun postUploadTranslationFile(
            @HeaderMap headers: Map<String, String>,
            @Part image: MultipartBody.Part, @Header("Authorization") token: String
        ): Call<ResponseBody>

        /**
         * Same shape as postUploadTranslationFile except that the path comes from url. Retrofit
         * matches parameters by annotation, so url sitting between headers and the part is fine.
         */
        @Multipart
        @POST
        fun postUploadAllTranslationFile(
            @HeaderMap headers: Map<String, String>,
            @Url url: String,
            @Part image: MultipartBody.Part, @Header("Authorization") token: String
        ): Call<ResponseBody>

        @GET("api/ledger/currency_list/")

        fun getCurrency(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Sends MDPostCurrency with PUT to change a ledger's currency. The result is returned
         * unparsed.
         */
        @PUT("api/ledger/edit_curreny_ledger_room/")
        fun changeCurrency(
        @Body params: MDPostCurrency,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @GET
        fun getbackupfile(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * A fixed-path GET with headers, returning the backup history as a raw body.
         */
        @GET("api/ledger/get_back_up_history/")

        fun getbackup(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Posts a new transaction built as MDPostAddTransaction.
         */
        @POST("api/ledger/add_transaction/")
        fun addTransaction(
            @Body parameters: MDPostAddTransaction,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Reuses the MDPostAddTransaction body type for editing and sends it with PUT to the edit
         * path, so field changes to that model affect both add and edit.
         */
        @PUT("api/ledger/edit_transaction/")
        fun postUpdateTransaction(
                @Body parameters: MDPostAddTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * A GET to a caller-built url, returning the raw result.
         */
        @GET
        fun getRedDotTransactions(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        @POST
        fun postPublicHoliday(
            @Url url: String?,
            @Body params: MDPostPublicHoliday,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * Like getTodayEmployeeAttendence, this takes a nullable url and returns the raw body.
         */
        @GET
        fun getAttendenceEmployeeDetail(@Url url: String?, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        @GET
        fun getTodayEmployeeAttendence(@Url url: String?, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Posts MDPostTodayAttendence to a caller-built, nullable url.
         */
        @POST
        fun postTodayEmployeeAttendence(
            @Url url: String?,
            @Body params: MDPostTodayAttendence,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends the profile changes as MDPostProfileUpdate with PUT to a fixed path.
         */
        @PUT("api/user/profile_update/")

        fun putProfileUpdate(
                @Body params: MDPostProfileUpdate,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * A GET to a caller-built url, the same shape as getLedgerListing beside it.
         */
        @GET
        fun getLedgerRequest(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        @GET
        fun getLedgerListing(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * A POST with no body, so the request being approved must be identified entirely by url.
         * postRejectJoiningRequest has the same shape.
         */
        @POST
        fun postApproveJoiningRequest(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        @POST
        fun postRejectJoiningRequest(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Uses the same MDPostVerifyTransaction body type and caller url as postVerifyTransaction.
         * Only the url the caller passes separates the two requests.
         */
        @POST
        fun postLedgerAcceptReject(
            @Url url: String,
            @Body params: MDPostVerifyTransaction,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @POST
        fun postVerifyTransaction(
            @Url url: String,
            @Body params: MDPostVerifyTransaction,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Although named get, this is a POST. The reference filter travels in the
         * MDPostInventoryReferenceDetails body, with the target taken from url.
         */
        @POST
        fun getInventoryReferencedetailsList(
                @Url url: String,
                @Body params: MDPostInventoryReferenceDetails,
                @HeaderMap headers: Map<String, String>

        ):
                Call<ResponseBody>

        /**
         * Unlike most methods here, the response is deserialized into MDPostBounesObj, the same
         * type as the body. The Retrofit instance therefore needs a converter factory that can
         * read that type, or creating the call fails.
         */
        @POST
        fun postBonusPayslip(
                @Body params: MDPostBounesObj,
                @Url url: String,
                @HeaderMap headers: Map<String, String>

        ):
                Call<MDPostBounesObj>


        /**
         * Posts to the update path for the business profile image, while postBusinessImageUpload
         * posts to the upload path. Both use the multipart part plus an explicit Authorization
         * token.
         */
        @Multipart
        @POST("api/business/update_buisness_profile_image/")

        fun postBusinessImageUpdate(
            @HeaderMap headers: Map<String, String>,
            @Part image: MultipartBody.Part, @Header("Authorization") token: String
        ):
                Call<ResponseBody>


        /**
         * A multipart upload with the same parameter shape as postBusinessImageUpdate but a
         * different fixed path.
         */
        @Multipart
        @POST("api/business/upload_image_for_buisness_profile/")

        fun postBusinessImageUpload(
                @HeaderMap headers: Map<String, String>,
                @Part image: MultipartBody.Part, @Header("Authorization") token: String
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostExtraHours to a nullable caller-built url.
         */
        @POST
        fun postextrahours(
            @Url url: String?,
            @Body params: MDPostExtraHours,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * A fixed-path GET with headers, returning the status unparsed.
         */
        @GET("api/ledger/cplus_red_dot_status/")

        fun getReddot(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * A Kotlin overload of getsummarydetail. This version uses the fixed path, while the one
         * taking url lets the caller choose the address; Retrofit handles each method separately.
         */
        @GET("api/ledger/business_summary")

        fun getsummarydetail(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * Posts an MDPostMute body, so the same endpoint serves both muting and unmuting depending
         * on its contents.
         */
        @POST("api/notification/mute_or_unmute_notification/")

        fun mute(@Body params: MDPostMute, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Posts an MDPostSeen body to record an individual notification as seen.
         */
        @POST("api/notification/notification_seen_individual/")

        fun seen(@Body params: MDPostSeen, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * A GET to a caller-built url, returning the alerts as a raw body.
         */
        @GET
        fun getalerts(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        @GET
        fun getsummarydetail(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * A GET to a caller-built url, returning the bank list unparsed.
         */
        @GET
        fun getBankList(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        // Bank
        @POST
        fun getBankTransactionData(
            @Url url: String,
            @Body params: MDPostBankTransactionData,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * A body-less DELETE, so the bank transaction to remove is identified only by url.
         */
        @DELETE
        fun deletebanktransaction(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * A GET to a caller-built url, returning one bank transaction as a raw body.
         */
        @GET
        fun getsingleBankTransaction(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * Editing uses MDPostEditBankTransaction, while adding uses MDPostBankTransaction. The two
         * operations do not share a body type.
         */
        @PUT("api/bank/edit_bank_transaction/")
        fun editbanktransaction(
            @Body params: MDPostEditBankTransaction,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * addbanktransaction and addBankTransaction, just below, differ only in letter case. They
         * declare the same method, path and body type, so they build identical requests.
         */
        @POST("api/bank/add_bank_transaction/")
        fun addbanktransaction(
                @Body params: MDPostBankTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @POST("api/bank/add_bank_transaction/")
        fun addBankTransaction(
                @Body params: MDPostBankTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Multipart upload of bank transaction files. The part must be named by the caller, and
         * token is sent as an Authorization header.
         */
        @Multipart
        @POST("api/bank/upload_multiple_bank_transaction_files/")
        fun postUploadBankTransactionFile(
                @HeaderMap headers: Map<String, String>,
                @Part image: MultipartBody.Part, @Header("Authorization") token: String
        ):
                Call<ResponseBody>

        @GET
        fun getBankExcelfile(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Posts MDPostBankTransactionPDF with headers. The response is returned unparsed.
         */
        @POST("api/bank/bank_transaction_pdf/")

        fun banktransactionPDF(
            @Body params: MDPostBankTransactionPDF,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * addBank and updateBank both send MDPostAddBank, the first with POST to the add path and
         * the second with PUT to the title-edit path.
         */
        @POST("api/bank/add_bank_with_opening_balance/")

        fun addBank(
            @Body params: MDPostAddBank,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Reuses MDPostAddBank for the PUT, so that model must carry whatever the edit needs.
         */
        @PUT("api/bank/edit_bank_title/")

        fun updateBank(
                @Body params: MDPostAddBank,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        //        ----------------------------END----------------------


        // Cash
        @POST
        fun getCash(
            @Url url: String,
            @Body params: MDPostCashList,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * addCash and addcashTransaction post to the same path with different body types,
         * MDPostAddCash and MDPostCashTransaction. Each body type determines which fields reach
         * the server.
         */
        @POST("api/cash/add_cash_book_transaction/")

        fun addCash(
            @Body params: MDPostAddCash,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * The MDPostCashTransaction body type is shared with updatecashTransaction, which sends it
         * with PUT.
         */
        @POST("api/cash/add_cash_book_transaction/")
        fun addcashTransaction(
                @Body params: MDPostCashTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * Edits with PUT, sending the same MDPostCashTransaction body type used by
         * addcashTransaction.
         */
        @PUT("api/cash/edit_cash_book_transaction/")
        fun updatecashTransaction(
                @Body params: MDPostCashTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Multipart upload of cash files. The caller must name the part, and token is added as an
         * Authorization header.
         */
        @Multipart
        @POST("api/cash/upload_multiple_cash_files/")
        fun postUploadCashFile(
                @HeaderMap headers: Map<String, String>,
                @Part image: MultipartBody.Part, @Header("Authorization") token: String
        ):
                Call<ResponseBody>

        /**
         * Sends MDPostUpdatCurrency with PUT. putupdatecurrency and putexpenseupdatecurrency send
         * the same body type to other paths.
         */
        @PUT("api/cash/edit_cash_book_currency/")

        fun putcashupdatecurrency(
                @Body params: MDPostUpdatCurrency,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Reuses MDPostCashList, the body of getCash. The expense, purchase and sale PDF calls
         * send that same type too.
         */
        @POST("api/cash/cash_transaction_pdf/")

        fun cashtransactionPDF(
            @Body params: MDPostCashList,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * putupdatecurrency, putupdatedateformat and putCreateBusiness all PUT to
         * api/business/update_business/ with different body types, MDPostUpdatCurrency,
         * MDPostUpdateDate and MDPostCreateBusiness. Which fields are sent depends on the body
         * type chosen.
         */
        @PUT("api/business/update_business/")
        fun putupdatecurrency(
                @Body params: MDPostUpdatCurrency,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @PUT("api/business/update_business/")
        fun putupdatedateformat(
                @Body params: MDPostUpdateDate,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * getAllowAlertsSetting and putAlertsUpdate share one path. The GET reads the alert
         * settings, and the PUT sends an MDAlertsSetting body to change them.
         */
        @GET("api/notification/get_update_allow_alert_detail/")
        fun getAllowAlertsSetting(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        @PUT("api/notification/get_update_allow_alert_detail/")
        fun putAlertsUpdate(
                @Body parameters: MDAlertsSetting,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        //        ---------------------------------Expense Api----

        @POST("api/expense/add_expense_book_transaction/")
        fun addExpenseTransaction(
                @Body params: MDPostExpenseTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Edits with PUT, reusing the MDPostExpenseTransaction body type sent by
         * addExpenseTransaction.
         */
        @PUT("api/expense/edit_expense_book_transaction/")
        fun updateExpenseTransaction(
                @Body params: MDPostExpenseTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends MDPostUpdatCurrency with PUT to the expense currency path.
         */
        @PUT("api/expense/edit_expense_book_currency/")
        fun putexpenseupdatecurrency(
                @Body params: MDPostUpdatCurrency,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends the MDPostCashList body type to the expense PDF path, even though the body type is
         * named for cash.
         */
        @POST("api/expense/expense_transaction_pdf/")
        fun expensetransactionPDF(
            @Body params: MDPostCashList,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * A GET with headers, returning the synced contacts as a raw body.
         */
        @GET("api/contacts/synced_contacts_list/")
        fun getSyncedContactsList(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Posts MDPostSaveContacts with headers; the path is specific to Android.
         */
        @POST("api/contacts/save_and_get_phone_book_contacts_android/")
        fun postSaveContact(
                @Body params: MDPostSaveContacts,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostSaveEmailManully with headers, returning the result unparsed.
         */
        @POST("api/contacts/save_email_manually/")
        fun postsave_email_manually(
                @Body params: MDPostSaveEmailManully,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        //   Inventory
        @POST
        fun getInventory(
            @Url url: String,
            @Body params: MDPostAddInventory,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostInventoryProdcutGet to a caller-built url. inventorytransactionPDF and
         * inventorysingletransactionPDF send the same body type to fixed paths.
         */
        @POST
        fun getInventoryProductList(
                @Url url: String,
                @Body params: MDPostInventoryProdcutGet,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @POST("api/inventory/get_product_stock_pdf/")
        fun inventorytransactionPDF(
                @Body params: MDPostInventoryProdcutGet,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Multipart product file upload, with a named part supplied by the caller and an explicit
         * Authorization token.
         */
        @Multipart
        @POST("api/inventory/upload_product_file/")

        fun postInventoryImageUpload(
                @HeaderMap headers: Map<String, String>,
                @Part image: MultipartBody.Part, @Header("Authorization") token: String
        ):
                Call<ResponseBody>


        /**
         * A fixed-path GET returning the unit list unparsed.
         */
        @GET("api/inventory/product_uom_list/")
        fun getUomProduct(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * Differs from leaveBusiness by an extra letter. It sends a DELETE to a caller-built url
         * instead of a fixed path.
         */
        @DELETE
        fun leaveBusinesss(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * A GET that cancels the joining request, sent with no body and headers only.
         */
        @GET("api/business/cancel_business_joining_request/")
        fun getBusinessJoiningRequestCancle(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * MDPostProducts is the body type for six inventory calls: addProducts, addStockInventory,
         * referenceEditInventory, PutOutStockInventory, putaddStockInventory and
         * OutStockInventory. A change to that model reaches every one of them.
         */
        @POST("api/inventory/add_product_with_stock_detail/")

        fun addProducts(
            @Body params: MDPostProducts,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * getStockAvailable and getStockOut are both GETs to caller-built urls, returning raw
         * bodies.
         */
        @GET
        fun getStockAvailable(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        @GET
        fun getStockOut(@Url url: String, @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>


        /**
         * Posts MDPostProducts to the stock-in path.
         */
        @POST("api/inventory/add_stock_in_product/")
        fun addStockInventory(
                @Body params: MDPostProducts,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Uses POST, not PUT, to the reference-number stock path, again with an MDPostProducts
         * body.
         */
        @POST("api/inventory/stock_add_in_reference_no/")

        fun referenceEditInventory(
                @Body params: MDPostProducts,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends MDPostProducts with PUT to edit a stock-out entry. OutStockInventory posts the
         * same type to create one.
         */
        @PUT("api/inventory/stock_out_edit/")
        fun PutOutStockInventory(
                @Body params: MDPostProducts,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends the MDPostInventoryProdcutGet body type to the single stock-in PDF path.
         */
        @POST("api/inventory/get_single_stockin_pdf/")
        fun inventorysingletransactionPDF(
            @Body params: MDPostInventoryProdcutGet,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends MDPostProducts with PUT to edit a stock-in entry.
         */
        @PUT("api/inventory/edit_stock_in/")
        fun putaddStockInventory(
                @Body params: MDPostProducts,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Product edits use their own body type, MDPostInventoryupdate, rather than
         * MDPostProducts.
         */
        @PUT("api/inventory/edit_product_information/")
        fun updateInventoryProduct(
                @Body params: MDPostInventoryupdate,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostProducts to create a stock-out entry.
         */
        @POST("api/inventory/stock_out/")
        fun OutStockInventory(
                @Body params: MDPostProducts,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

//    ---------------------Manage-------------

        @GET("api/business/to_be_admin_requests_received")
        fun getAdminRequestreceived(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Posts MDPostAcceptRejectAdminship, so one endpoint serves both accepting and rejecting
         * depending on the body.
         */
        @POST("api/business/accept_or_reject_admin_rights/")
        fun postAcceptrejectAdminship(
                @Body parameters: MDPostAcceptRejectAdminship,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * addEmployees and editEmployees share one path and the MDPostEmployees body type. Only
         * the HTTP method, POST or PUT, separates creating from editing.
         */
        @POST("api/manage/employee/")
        fun addEmployees(
                @Body params: MDPostEmployees,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @PUT("api/manage/employee/")
        fun editEmployees(
                @Body params: MDPostEmployees,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * Sends MDPostTerminationEmployee with PUT to the inactive path.
         */
        @PUT("api/manage/employee_inactive/")

        fun putterminationEmployee(
                @Body params: MDPostTerminationEmployee,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        //   Permission Api
        @PUT("api/ledger/edit_single_ledger_employee_permission/")

        fun editSingleLedgerEmployeePermission(
            @Body parameters: MDPostSingleLedgerMemberPermission,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * editPermission and putPermissions PUT to the same path with different body types,
         * MDMemberEditPermission and MDPostPermission.
         */
        @PUT("api/business/edit_member_permissions/")

        fun editPermission(
                @Body parameters: MDMemberEditPermission,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @PUT("api/business/edit_member_permissions/")
        fun putPermissions(
                @Body parameters: MDPostPermission,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        //        Employee Ledger
        @POST("api/manage/add_salary_room_member/")
        fun addSalaryMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Removal is sent with POST, not DELETE, and uses the same MDPostAddMember body as adding.
         * The same pattern repeats for the ledger, purchase, sale, expense, bank, cash and
         * inventory member pairs below.
         */
        @POST("api/manage/remove_salary_room_member/")
        fun removeSalaryMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * A fixed-path GET with headers, returning the employee ledger transaction types unparsed.
         */
        @GET("api/employee_ledger/employee_ledger_transaction_types/")
        fun getTransactionType(
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostEmpLedgerTransaction. editEmpLedgerTransaction sends the same type with PUT.
         */
        @POST("api/employee_ledger/add_transaction_to_employee_ledger/")
        fun addEmpLedgerTransaction(
            @Body parameters: MDPostEmpLedgerTransaction,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * getEmpAttendenceExcel and getEmpAttendencePDF send the same MDPostAttendencePdfModel
         * body. Only the path chooses between spreadsheet and PDF output.
         */
        @POST("api/employee_ledger/attendance_sheet_excel/")
        fun getEmpAttendenceExcel(
            @Body params: MDPostAttendencePdfModel,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @POST("api/employee_ledger/attendance_sheet_pdf/")
        fun getEmpAttendencePDF(
            @Body params: MDPostAttendencePdfModel,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @GET
        fun getPaySlipZip(
            @Url url: String,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostEmpLedger to a caller-built url.
         */
        @POST
        fun postEmpLedger(
            @Url url: String,
            @Body params: MDPostEmpLedger,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Edits with PUT, using the same MDPostEmpLedgerTransaction body type as
         * addEmpLedgerTransaction.
         */
        @PUT("api/employee_ledger/edit_transaction_in_employee_ledger/")
        fun editEmpLedgerTransaction(
            @Body parameters: MDPostEmpLedgerTransaction,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostEmpRecord to the path that duplicates the transaction into cash or bank.
         */
        @POST("api/employee_ledger/duplicate_transaction_in_cash_bank/")
        fun postRecordTransaction(
            @Body parameters: MDPostEmpRecord,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * downloadEmpLedgerPdf and downloadEmpLedgerExl send the same MDPostEmpLedgerPdf body.
         * Only the path picks PDF or Excel output.
         */
        @POST("api/employee_ledger/employee_ledger_transactions_pdf/")
        fun downloadEmpLedgerPdf(
            @Body parameters: MDPostEmpLedgerPdf,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @POST("api/employee_ledger/employee_ledger_transactions_excel/")
        fun downloadEmpLedgerExl(
            @Body parameters: MDPostEmpLedgerPdf,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostPayslipLedger to add the payslip to the ledger.
         */
        @POST("api/employee_ledger/add_pay_slip_to_ledger/")
        fun postAddToLedger(
            @Body parameters: MDPostPayslipLedger,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        //      All Summary

        @POST("api/ledger/all_modules_summary/")
        fun getbusinesssummary(
            @Body parameters: MDPostBusinessSummary,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostAllModuleSummaryPDF, a separate body type from the MDPostBusinessSummary
         * used by getbusinesssummary.
         */
        @POST("api/ledger/all_modules_summary_pdf/")
        fun postAllModuleSummaryPdf(
                @Body parameters: MDPostAllModuleSummaryPDF,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * A fixed-path GET returning the bank transaction types unparsed.
         */
        @GET("api/bank/bank_transaction_type_list/")
        fun getTransactionTypeList(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        //      Ledger
        @GET("api/ledger/ledger_currency_list/")

        fun getSummaryCurrencyList(@HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        @GET
        @Streaming
        fun getdownlordpdf(@Url url: String,
                           @HeaderMap headers: Map<String, String>):
                Call<ResponseBody>

        /**
         * Adding and removing ledger members both POST MDPostAddMember, and only the path differs.
         */
        @POST("api/ledger/add_ledger_member/")
        fun addLedgerMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @POST("api/ledger/remove_ledger_member/")
        fun removeLedgerMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        //        Purchase
        @POST("api/purchase/add_purchase_book_transaction/")
        fun addPurchaseTransaction(
                @Body params: MDPostPurchaseTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Edits with PUT, using the same MDPostPurchaseTransaction body type as
         * addPurchaseTransaction.
         */
        @PUT("api/purchase/edit_purchase_book_transaction/")
        fun updatePurchaseTransaction(
                @Body params: MDPostPurchaseTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends the MDPostCashList body type to the purchase PDF path.
         */
        @POST("api/purchase/purchase_transaction_pdf/")
        fun purchasetransactionPDF(
                @Body params: MDPostCashList,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * addPurchaseMember and removePurchaseMember both POST MDPostAddMember to separate paths.
         */
        @POST("api/purchase/add_purchase_room_member/")
        fun addPurchaseMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Removal is sent with POST and the MDPostAddMember body.
         */
        @POST("api/purchase/remove_purchase_room_member/")
        fun removePurchaseMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        //      Sales
        @POST("api/sale/add_sale_book_transaction/")
        fun addSaleTransaction(
                @Body params: MDPostSaleTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Edits with PUT, using the same MDPostSaleTransaction body type as addSaleTransaction.
         */
        @PUT("api/sale/edit_sale_book_transaction/")
        fun UpdateSaleTransaction(
                @Body params: MDPostSaleTransaction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends the MDPostCashList body type to the sale PDF path.
         */
        @POST("api/sale/sale_transaction_pdf/")
        fun saletransactionPDF(
                @Body params: MDPostCashList,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * addSaleMember and removeSaleMember share the MDPostAddMember body type and differ only
         * in path.
         */
        @POST("api/sale/add_sale_room_member/")
        fun addSaleMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Removal is sent with POST and the MDPostAddMember body.
         */
        @POST("api/sale/remove_sale_room_member/")
        fun removeSaleMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        //      Expense
        @POST("api/expense/add_expense_room_member/")
        fun addExpenseMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Removal of an expense member is sent with POST and the MDPostAddMember body.
         */
        @POST("api/expense/remove_expense_room_member/")
        fun removeExpenseMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        //      Bank
        @POST("api/bank/add_bank_room_member/")
        fun addBankMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Removal of a bank member is sent with POST and the MDPostAddMember body.
         */
        @POST("api/bank/remove_bank_room_member/")
        fun removeBankMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        //      Cash

        @POST("api/cash/add_cash_room_member/")
        fun addCashMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>
        /**
         * Removal of a cash member is sent with POST and the MDPostAddMember body.
         */
        @POST("api/cash/remove_cash_room_member/")
        fun removeCashMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

//      Inventory
        @POST("api/inventory/add_inventory_room_member/")
        fun addInventoryMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Removal of an inventory member is sent with POST and the MDPostAddMember body.
         */
        @POST("api/inventory/remove_inventory_room_member/")
        fun removeInventoryMember(
                @Body params: MDPostAddMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

    //      Ledger
        @POST("api/ledger/add_ledger_limit/")
        fun postLedgerLimit(
                @Body params: MDPostLedgerLimit,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

/**
 * The path names multiple ledger rooms, and the whole request is one MDPostOfflineTransactionArr
 * body. Everything the caller collected therefore goes out in a single call and gets a single
 * response.
 */
@POST("api/ledger/add_transactions_in_multiple_ledger_rooms/")
fun postOfflineTransactions(
        @Body parameters: MDPostOfflineTransactionArr,
        @HeaderMap headers: Map<String, String>
):
        Call<ResponseBody>

    //  One Way
        @POST
        fun postSearchLedgerListing(
            @Url url: String,
            @Body params: MDPostSearchLedger,
            @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostAddMemberInvite to the contacts path that sends a join-business request.
         */
        @POST("api/contacts/send_join_business_request/")
        fun postSendInviteAddMember(
                @Body parameters: MDPostAddMemberInvite,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * The MDPostConnectOneWay body type is also sent by postConnectBusinessWithOneWayLedger
         * and postCancelOnewayLedgerRequest.
         */
        @POST("api/ledger/send_invite_in_one_way_ledger/")
        fun postSendInviteOneWay(
                @Body parameters: MDPostConnectOneWay,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * Shares its path with postCancelOnewayLedgerRequest but sends MDPostOneWayCancelRequest
         * instead of MDPostConnectOneWay. The two methods can therefore submit different JSON to
         * the same endpoint.
         */
        @POST("api/ledger/cancel_one_way_ledger_request/")fun cancelOneWayInvite(
                @Body parameters: MDPostOneWayCancelRequest,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * postCreateLedger and postCreateLedgerForOneWay post the same MDPostCreateLedger body to
         * the same path.
         */
        @POST("api/ledger/create_ledger_room_with_opening_balance/")
        fun postCreateLedger(
                @Body params: MDPostCreateLedger,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * The query string is written into the annotation, so every call sends one_way_ledger=True
         * exactly as spelled. Only that query separates it from postCreateLedger.
         */
        @POST("api/ledger/create_ledger_room_with_opening_balance/?one_way_ledger=True")
        fun postCreateLedgerForOneWay(
                @Body params: MDPostCreateLedger,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * Posts MDPostConnectOneWay to connect a business with a one-way ledger.
         */
        @POST("api/ledger/connect_business_with_one_way_ledger/")
        fun postConnectBusinessWithOneWayLedger(
                @Body params: MDPostConnectOneWay,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends MDPostConnectOneWay to the same cancel path that cancelOneWayInvite uses with
         * MDPostOneWayCancelRequest.
         */
        @POST("api/ledger/cancel_one_way_ledger_request/")
        fun postCancelOnewayLedgerRequest(
                @Body params: MDPostConnectOneWay,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * putOnewayLedgerInfo and editOneWaybusiness both PUT to one-way ledger edit paths but
         * with different body types, MDPostEditOneway and MDPostEditOnewayBusiness.
         */
        @PUT("api/ledger/edit_one_way_ledger_info/")
        fun putOnewayLedgerInfo(
                @Body parameters: MDPostEditOneway,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends MDPostEditOnewayBusiness with PUT to the newer one-way ledger information path.
         */
        @PUT("api/ledger/edit_one_way_ledger_information_new/")
        fun editOneWaybusiness(
                @Body params: MDPostEditOnewayBusiness,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * A body-less DELETE, so the bonus transaction is identified only by url.
         */
        @DELETE
        fun deleteBonusTransaction(
                @Url  url: String,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * The response is deserialized into MDPostAddiction, the same type as the body. Like
         * postBonusPayslip, this needs a converter able to produce that type.
         */
        @PUT
        fun editBonusTransaction(
                @Url  url: String,
                @Body params: MDPostAddiction,
                @HeaderMap headers: Map<String, String>
        ):
                Call<MDPostAddiction>


        /**
         * Creates a business with POST. putCreateBusiness sends the same MDPostCreateBusiness type
         * with PUT to update_business instead.
         */
        @POST("api/business/create_business/")
        fun postCreateBusiness(
                @Body params: MDPostCreateBusiness,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


//Business

        @POST("api/business/send_business_joining_request/")
        fun postSendBusinessJoinReq(
                @Body params: MDPostReqBusinessJoin,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostOneWayLedger to add a business for a one-way ledger.
         */
        @POST("api/business/add_business_for_one_way_ledger/")
        fun postOneWayLedgerBusiness(
                @Body params: MDPostOneWayLedger,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * postBusinessMembers and postBusinessInformation declare the same method, path and body
         * type, so they build identical requests under two names.
         */
        @POST("api/business/get_business_member_info/")
        fun postBusinessMembers(
                @Body params: MDPostBusinessMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        @POST("api/business/get_business_member_info/")
        fun postBusinessInformation(
                @Body parameters: MDPostBusinessMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * postBusinessSearch and postBusinessSearchForLedger send the same MDPostBusinessSearch
         * body, and only the path differs.
         */
        @POST("api/business/search_business/")
        fun postBusinessSearch(
                @Body params: MDPostBusinessSearch,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        @POST("api/business/search_business_for_ledger_room/")
        fun postBusinessSearchForLedger(
                @Body params: MDPostBusinessSearch,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostShareLink and returns the link response unparsed.
         */
        @POST("api/business/get_share_link_for_pending_profile/")
        fun postShareLink(
                @Body params: MDPostShareLink,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostShiftAdminRight to send the request to shift admin rights.
         */
        @POST("api/business/send_request_to_shift_admin_right/")
        fun postShiftAdminRights(
                @Body params: MDPostShiftAdminRight,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends MDPostCreateBusiness with PUT to update_business, the same path that
         * putupdatecurrency and putupdatedateformat use with their own body types.
         */
        @PUT("api/business/update_business/")
        fun putCreateBusiness(
                @Body params: MDPostCreateBusiness,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>


        /**
         * Although named post, this sends a PUT with an MDPostCreateMoreBusiness body.
         */
        @PUT("api/business/create_more_business/")
        fun postCreatemoreBusiness(
                @Body params: MDPostCreateMoreBusiness,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Sends MDVisibilityBusiness with PUT to change the business visibility.
         */
        @PUT("api/business/update_business_visibility/")
        fun putVisibility(
                @Body params: MDVisibilityBusiness,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

        /**
         * Posts MDPostSearchMember to search business members who have edit permission.
         */
        @POST("api/business/search_business_members_with_edit_permission/")
        fun searchMembers(
                @Body params: MDPostSearchMember,
                @HeaderMap headers: Map<String, String>
        ):
                Call<ResponseBody>

    }
