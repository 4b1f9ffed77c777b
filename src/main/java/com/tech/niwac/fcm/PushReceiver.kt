/*
 * Turns an incoming Pushy broadcast into one system notification whose tap opens the screen that
 * matches the push. Two JSON extras are parsed with Gson: "__json" becomes an MDTransactinVerify2
 * carrying the title, description and the parent_type, noti_type and verification_status codes
 * that choose a branch, and the optional "android_naviqation" becomes an AndroidNaviqation
 * supplying the record ids placed in the target Intent. Exactly one branch of the if/else chain
 * runs; it builds an Intent, wraps it in a PendingIntent and posts a NotificationCompat
 * notification. Every posted notification uses id 0 and request code 0, so the newest push
 * replaces whatever this receiver showed before.
 */
package com.tech.niwac.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.bank.BankActivity
import com.tech.niwac.activities.bank.BankDetailActivity
import com.tech.niwac.activities.bank.BankTransactionsDetailActivity
import com.tech.niwac.activities.cash.CashTransactionsDetailActivity
import com.tech.niwac.activities.cash.ParticipantsActivity
import com.tech.niwac.activities.expense.ExpenseParticipantsActivity
import com.tech.niwac.activities.expense.ExpensesTransactionDetailActivity
import com.tech.niwac.activities.inventory.InventoryHomeActivity
import com.tech.niwac.activities.inventory.InventoryProductActivity
import com.tech.niwac.activities.inventory.InventoryTransactionDetailActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.ledger.TransactionDetailActivity
import com.tech.niwac.activities.purchase.PurchaseParticipantsActivity
import com.tech.niwac.activities.purchase.PurchasesTransactionDetailActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.PayslipDetailActivity
import com.tech.niwac.activities.sale.SaleParticipantsActivity
import com.tech.niwac.activities.sale.SalesTransactionDetailActivity
import com.tech.niwac.activities.settings.RequestTabActivity
import com.tech.niwac.model.fcmModel.AndroidNaviqation
import com.tech.niwac.model.getModel.MDTransactinVerify2
import me.pushy.sdk.Pushy

/**
 * Keeps no fields, so each broadcast is handled only from its own extras, and all routing lives in
 * onReceive.
 */
class PushReceiver : BroadcastReceiver() {


    /**
     * Runs on the main thread for each push, as BroadcastReceiver.onReceive does, and only parses
     * and posts a notification. Branch order matters: the title test comes first, then parent_type
     * values 5, 6, 7, 4, 8, 10, 2, 1, 3 and 9 in that order, and any other value, null included,
     * reaches the MainActivity fallback. Inside a parent_type branch the noti_type tests are
     * separate ifs with disjoint codes, so at most one fires, and a noti_type matching none of
     * them posts nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {


        // Unwrap the JSON data that was included by Pushy.me
        val data = intent.extras!!.getString("__json")
        // A val assigned exactly once in the if/else below, so after the first naviqation!! in a
        // branch the compiler smart-casts it to non-null and later reads in that branch need no
        // second !!.
        val naviqation: AndroidNaviqation?
        if (intent.getStringExtra("android_naviqation") != null) {
            val naviqations = intent.getStringExtra("android_naviqation")
            // toString on the non-null string returns it unchanged; malformed navigation JSON
            // makes Gson throw JsonSyntaxException, which propagates out of onReceive.
            naviqation = Gson().fromJson(naviqations.toString(), AndroidNaviqation::class.java)
        } else {
            // With no navigation extra this stays null, and only branches that open a screen
            // without ids can then finish, because every id-carrying branch dereferences it with
            // !!.
            naviqation = null
        }
        // A null parent_type fails every comparison below and lands in the final else branch; a
        // null noti_type fails every sub-case test and posts nothing.
        val model = Gson().fromJson(data.toString(), MDTransactinVerify2::class.java)
        // Title and description are shown verbatim as the notification title and text in every
        // branch; the title also selects the first branch.
        val message = model.desc
        val ttl = model.title


        // Checked before parent_type, so a push titled exactly "New Ledger Room" opens the request
        // tab whatever its codes say; Kotlin == here is a case-sensitive equals that is false for
        // a null title.
        if (model.title == "New Ledger Room") {
            // This local intent shadows the onReceive parameter, so from here to the end of the
            // branch "intent" means the activity Intent being built, not the received broadcast;
            // every branch below repeats this shadowing.
            val intent = Intent(context, RequestTabActivity::class.java)
            // The same "fromnotifications" = "Request" pair is sent by parent_type 1 and by
            // parent_type 2 and 3 pushes whose status is not "Accepted", so all of these build an
            // identical Intent.
            intent.putExtra("fromnotifications", "Request")
            // Every target except the MainActivity fallback receives backflg = true; the fallback
            // Intent carries no extras at all.
            intent.putExtra("backflg", true)

            // Request code 0 with FLAG_UPDATE_CURRENT: PendingIntents are matched by
            // Intent.filterEquals, which ignores extras, so a later push aimed at the same
            // activity reuses the existing PendingIntent and overwrites its extras with the new
            // ones, while pushes aimed at different activities get separate PendingIntents.
            val resultPendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Red LED 1000 ms on, 1000 ms off; the vibration array reads as delay, buzz, pause,
            // buzz: 0 ms wait, 400 ms on, 250 ms off, 400 ms on, 1050 ms in all. setAutoCancel
            // removes the notification once tapped. On Android 8 and later the channel's own
            // settings govern sound, lights and vibration instead of these calls.
            val builder =
                NotificationCompat.Builder(context).setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(
                        longArrayOf(
                            0,
                            400,
                            250,
                            400
                        )
                    )
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(
                        RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION
                        )
                    )
                    .setContentIntent(resultPendingIntent)

            // Must run before build(): it assigns the Pushy notification channel to the builder,
            // and the Builder(context) constructor used here sets none, while Android 8 and later
            // require a channel for a notification to appear.
            Pushy.setNotificationChannel(builder, context)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                0,
                builder.build()
            )
        }

        else if (model.parent_type != null && model.parent_type == 5){
            // Bank group: noti_type 50 opens BankDetailActivity, 51 and 52 open
            // BankTransactionsDetailActivity, 53 and 54 open BankActivity, and any other code
            // posts nothing. Example: parent_type 5 with noti_type 52 fails the first test, passes
            // the second and skips the third.
            if (model.noti_type != null && (model.noti_type == 50)){
                val intent = Intent(context, BankDetailActivity::class.java)
                // First dereference of naviqation in this branch, so a push without
                // "android_naviqation" throws here; bank_id goes under "bank_id", the same key
                // BankActivity gets in the 53/54 case.
                intent.putExtra("bank_id", naviqation!!.bank_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Id 0 is shared by every notify call in this receiver, so posting here replaces
                // any notification this receiver showed earlier instead of stacking a second one.
                notificationManager.notify(0, builder.build())
            }

            if (model.noti_type != null && (model.noti_type ==51||model.noti_type ==52)){
                val intent = Intent(context, BankTransactionsDetailActivity::class.java)
                // The bank transaction id goes under the key "model", as the sale, purchase and
                // cash detail screens also get theirs, while the expense and inventory detail
                // screens use "transactionId".
                intent.putExtra("model", naviqation!!.bank_trans_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }

            // Same bank_id extra as the noti_type 50 case; only the target class differs, so the
            // two Intents are not filterEquals-equal and keep separate PendingIntents.
            if (model.noti_type != null && (model.noti_type ==53|| model.noti_type==54)){
                val intent = Intent(context, BankActivity::class.java)
                intent.putExtra("bank_id", naviqation!!.bank_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }
        }

        else if (model.parent_type != null && model.parent_type == 6){
            // Sale group, parent_type 6: 38 and 39 open SalesTransactionDetailActivity, 40 and 41
            // open SaleParticipantsActivity, and other codes post nothing.
            if (model.noti_type != null && (model.noti_type ==38|| model.noti_type==39)){
                val intent = Intent(context, SalesTransactionDetailActivity::class.java)
                // sale_trans_id travels under "model"; this !! is the first navigation dereference
                // in the branch and throws when the extra was absent.
                intent.putExtra("model", naviqation!!.sale_trans_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }

            if (model.noti_type != null && (model.noti_type ==40|| model.noti_type==41)){
                // Only backflg is attached, so codes 40 and 41 finish even without the navigation
                // extra, and every such push yields the same Intent and shares one PendingIntent.
                val intent = Intent(context, SaleParticipantsActivity::class.java)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }
        }

        else if (model.parent_type != null && model.parent_type == 7){
            // Purchase group, parent_type 7, has the sale group's shape four codes higher: 42 and
            // 43 open the purchase transaction detail, 44 and 45 the participant list.
            if (model.noti_type != null && (model.noti_type ==42|| model.noti_type==43)){
                val intent = Intent(context, PurchasesTransactionDetailActivity::class.java)
                // purchase_trans_id goes under "model", as sale_trans_id does for sales.
                intent.putExtra("model", naviqation!!.purchase_trans_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }

            // Needs no navigation data; only backflg is attached.
            if (model.noti_type != null && (model.noti_type ==44|| model.noti_type==45)){
                val intent = Intent(context, PurchaseParticipantsActivity::class.java)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }
        }

        else if (model.parent_type != null && model.parent_type == 4){
            // Cash group, parent_type 4: 34 and 35 open CashTransactionsDetailActivity with
            // cash_trans_id under "model", 36 and 37 open ParticipantsActivity. The noti_type
            // codes run contiguously across groups: cash 34 to 37, sale 38 to 41, purchase 42 to
            // 45, expense 46 to 49, bank 50 to 54, inventory 55 to 59.
            if (model.noti_type != null && (model.noti_type ==34|| model.noti_type==35)){
                val intent = Intent(context, CashTransactionsDetailActivity::class.java)
                intent.putExtra("model", naviqation!!.cash_trans_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }

            // Same shape as the other participant cases: no id, backflg only, and it works without
            // the navigation extra.
            if (model.noti_type != null && (model.noti_type ==36|| model.noti_type==37)){
                val intent = Intent(context, ParticipantsActivity::class.java)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }
        }

        else if (model.parent_type != null && model.parent_type == 8){

            // Expense group, parent_type 8: 46 and 47 open the expense transaction detail, 48 and
            // 49 the expense participant list.
            if (model.noti_type != null && (model.noti_type ==46|| model.noti_type==47)){
                val intent = Intent(context, ExpensesTransactionDetailActivity::class.java)
                // Unlike the sale, purchase, cash and bank detail screens, this one gets its id
                // under "transactionId" rather than "model"; renaming the key on one side alone
                // breaks the link.
                intent.putExtra("transactionId", naviqation!!.expense_trans_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }

            // Runs without the navigation extra; only backflg is attached.
            if (model.noti_type != null && (model.noti_type ==48|| model.noti_type==49)){
                val intent = Intent(context, ExpenseParticipantsActivity::class.java)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }
        }

        else if (model.parent_type != null && model.parent_type == 10){
            // Payslip pushes, parent_type 10, have no noti_type test: every one opens
            // PayslipDetailActivity and so requires the navigation extra.
            val intent = Intent(context, PayslipDetailActivity::class.java)
            intent.putExtra("salaryId", naviqation!!.salaryid)
            // No !! needed here: the dereference on the line above smart-cast naviqation to
            // non-null, so emp_id and payment_date are read from the same object.
            intent.putExtra("empId", naviqation.emp_id)
            intent.putExtra("paymentDate", naviqation.payment_date)
            intent.putExtra("backflg", true)
            val resultPendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )


            // The builder chain is rewritten in every branch and only the content intent differs,
            // so a change to icon, colour, lights or sound has to be made in each copy.
            val builder = NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_ciwac)
                .setContentTitle(ttl)
                .setContentText(message)
                .setLights(Color.RED, 1000, 1000)
                .setVibrate(longArrayOf(0, 400, 250, 400))
                .setColor(context.resources.getColor(R.color.colorPrimary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(resultPendingIntent)

            Pushy.setNotificationChannel(builder, context)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(0, builder.build())
        }

        else if (model.parent_type != null && model.parent_type == 2){
            // Ledger room pushes, parent_type 2: only a verification_status of exactly "Accepted"
            // opens the ledger room; any other value, null included, goes to the request tab in
            // the else branch.
            if (model.verification_status == "Accepted") {
                val intent = Intent(context, LedgerRoomActivity::class.java)
                intent.putExtra("fromnotifications", "Transaction")
                // Both !! operators apply: a missing navigation object or a null ledger_id throws
                // before the PendingIntent is built.
                intent.putExtra("ledgerID", naviqation!!.ledger_id!!)
                // The target reads "ledgerID" when "fromnotifications" is set and no "Transaction" key.
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            } else {
                // Builds the same Intent as the "New Ledger Room" and parent_type 1 branches, so
                // all of them share one PendingIntent.
                val intent = Intent(context, RequestTabActivity::class.java)
                intent.putExtra("fromnotifications", "Request")
                intent.putExtra("backflg", true)

                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                val builder =
                    NotificationCompat.Builder(context).setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_ciwac)
                        .setContentTitle(ttl)
                        .setContentText(message)
                        .setLights(Color.RED, 1000, 1000)
                        .setVibrate(
                            longArrayOf(
                                0,
                                400,
                                250,
                                400
                            )
                        )
                        .setColor(context.resources.getColor(R.color.colorPrimary))
                        .setSound(
                            RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION
                            )
                        )
                        .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                    0,
                    builder.build()
                )
            }
        }

        else if (model.parent_type != null && model.parent_type == 1){
            // parent_type 1 has no sub-cases: every such push opens the request tab and needs no
            // navigation data.
            val intent = Intent(context, RequestTabActivity::class.java)
            intent.putExtra("fromnotifications", "Request")
            intent.putExtra("backflg", true)

            val resultPendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val builder =
                NotificationCompat.Builder(context).setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(
                        longArrayOf(
                            0,
                            400,
                            250,
                            400
                        )
                    )
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(
                        RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION
                        )
                    )
                    .setContentIntent(resultPendingIntent)

            Pushy.setNotificationChannel(builder, context)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                0,
                builder.build()
            )
        }

        else if (model.parent_type != null && model.parent_type == 3){
            // Transaction pushes, parent_type 3: an "Accepted" status opens
            // TransactionDetailActivity, anything else the request tab, as with parent_type 2.
            if (model.verification_status == "Accepted") {
                val intent = Intent(context, TransactionDetailActivity::class.java)
                // Carries the key "Transaction", which the parent_type 2 Intent does not.
                intent.putExtra("Transaction", "Transaction")
                // Key spelling differs from the parent_type 2 branch: "ledger_id" here, "ledgerID"
                // there.
                intent.putExtra("ledger_id", naviqation!!.ledger_id!!)
                intent.putExtra("trans_id", naviqation.trans_id!!)
                // The same trans_id is sent under both "trans_id" and "transactionId"; the !! on
                // it throws if the navigation object lacks a trans_id.
                intent.putExtra("transactionId", naviqation.trans_id!!)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(longArrayOf(0, 400, 250, 400))
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            } else {
                val intent = Intent(context, RequestTabActivity::class.java)
                intent.putExtra("fromnotifications", "Request")
                intent.putExtra("backflg", true)

                val resultPendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                val builder =
                    NotificationCompat.Builder(context).setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_ciwac)
                        .setContentTitle(ttl)
                        .setContentText(message)
                        .setLights(Color.RED, 1000, 1000)
                        .setVibrate(
                            longArrayOf(
                                0,
                                400,
                                250,
                                400
                            )
                        )
                        .setColor(context.resources.getColor(R.color.colorPrimary))
                        .setSound(
                            RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION
                            )
                        )
                        .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                    0,
                    builder.build()
                )
            }
        }


        else if (model.parent_type != null && (model.parent_type == 9)) {

            // Inventory group, parent_type 9: 55 opens the product screen, 56 and 57 the inventory
            // transaction detail, 58 and 59 the inventory home screen, and other codes post
            // nothing.
            if (model.noti_type != null && (model.noti_type == 55)) {

                val intent = Intent(context, InventoryProductActivity::class.java)
                // Only the navigation object is asserted with !!; product_id is forwarded as
                // parsed.
                intent.putExtra("productId", naviqation!!.product_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                        context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_ciwac)
                        .setContentTitle(ttl)
                        .setContentText(message)
                        .setLights(Color.RED, 1000, 1000)
                        .setVibrate(longArrayOf(0, 400, 250, 400))
                        .setColor(context.resources.getColor(R.color.colorPrimary))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }

            if (model.noti_type != null && (model.noti_type == 56 || model.noti_type == 57)) {

                val intent = Intent(context, InventoryTransactionDetailActivity::class.java)
                // Besides the transaction id, trans_type_id travels as "typeId", so the detail
                // screen receives both values from one push.
                intent.putExtra("transactionId", naviqation!!.product_trans_id)
                intent.putExtra("typeId", naviqation.trans_type_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                        context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_ciwac)
                        .setContentTitle(ttl)
                        .setContentText(message)
                        .setLights(Color.RED, 1000, 1000)
                        .setVibrate(longArrayOf(0, 400, 250, 400))
                        .setColor(context.resources.getColor(R.color.colorPrimary))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }

            if (model.noti_type != null && (model.noti_type == 58 || model.noti_type == 59)) {

                // InventoryHomeActivity gets both ids, under the same "transactionId" and
                // "productId" keys the two inventory cases above use.
                val intent = Intent(context, InventoryHomeActivity::class.java)
                intent.putExtra("transactionId", naviqation!!.product_trans_id)
                intent.putExtra("productId", naviqation.product_id)
                intent.putExtra("backflg", true)
                val resultPendingIntent = PendingIntent.getActivity(
                        context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                )


                val builder = NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_ciwac)
                        .setContentTitle(ttl)
                        .setContentText(message)
                        .setLights(Color.RED, 1000, 1000)
                        .setVibrate(longArrayOf(0, 400, 250, 400))
                        .setColor(context.resources.getColor(R.color.colorPrimary))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(resultPendingIntent)

                Pushy.setNotificationChannel(builder, context)
                val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(0, builder.build())
            }
        }

        // Any other or missing parent type opens the main screen
        else {
            // A push with, say, parent_type 11 or none reaches here; its Intent carries no extras,
            // not even backflg, and targets a different class from every other branch, so it never
            // shares a PendingIntent with them.
            val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val builder =
                NotificationCompat.Builder(context).setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_ciwac)
                    .setContentTitle(ttl)
                    .setContentText(message)
                    .setLights(Color.RED, 1000, 1000)
                    .setVibrate(
                        longArrayOf(
                            0,
                            400,
                            250,
                            400
                        )
                    )
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setSound(
                        RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_NOTIFICATION
                        )
                    )
                    .setContentIntent(resultPendingIntent)

            // As in every branch, the channel is set before build() and the result is posted under
            // id 0, replacing any earlier notification from this receiver.
            Pushy.setNotificationChannel(builder, context)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                0,
                builder.build()
            )
        }
    }
}
