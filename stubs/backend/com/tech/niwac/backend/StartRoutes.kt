// Stand-in for the app's own server: what the launch and the main screen load (caller's location,
// currencies and date formats, units, ledger transaction types, onboarding slides, app tour).
// Not the real server; a small working replacement serving its reference data from memory.
package com.tech.niwac.backend

import com.google.gson.JsonArray
import java.util.Locale

/** The tour pages per screen, as the server keeps them: section to (heading, description). */
private val tourPages = linkedMapOf(
    "Ledger_Screen" to listOf(
        "Your ledgers" to "Every business you trade with has its own ledger, with its balance on top.",
        "Add a ledger" to "Tap + to open a ledger with a business on the app or a one-way ledger."
    ),
    "Ledger_Detail_Page" to listOf("Ledger entries" to "Credits and debits are listed by date with the running balance."),
    "Transaction_Detail" to listOf("Entry details" to "See who added an entry, its attachments and whether it was accepted."),
    "Business_Summary" to listOf("Summary" to "Totals of all your ledgers and books in one place."),
    "Cplus" to listOf("Books" to "Keep cash, bank, sale, purchase, expense and inventory books."),
    "Also_Record_In" to listOf("Also record in" to "Copy an entry into another book or ledger in one step."),
    "Backup_Data" to listOf("Back-up" to "Download all your data as an Excel file."),
    "Salary" to listOf("Salary book" to "Keep employees, attendance, their ledgers and payslips.")
)

private val slides = listOf(
    "Keep every ledger" to "Record what you give and get with each business you trade with.",
    "Connected ledgers" to "Both sides see and verify every entry.",
    "All your books" to "Cash, bank, sales, purchases, expenses, inventory and salaries in one app."
)

internal fun Backend.registerStartRoutes() {
    val store = store

    // The caller is on this machine, so its country is the server's setting (Backend(country)).
    routes.add("GET", "api/user/requested_ip_country_name_and_currency/", open = true) { _ ->
        val country = store.country
        val name = Locale("", country).getDisplayCountry(Locale.ENGLISH)
        ok(
            "Location.",
            "details" to obj(
                "data" to true, "country_code" to country, "country_name" to name, "display_country_name" to name,
                "network_code" to (Store.callingCodes[country] ?: 1).toString(),
                "currency" to store.currencyJson(store.currencyId(store.localCurrency())),
                "display_date_format" to store.dateFormatJson(store.defaultDateFormatId(country))
            )
        )
    }

    routes.add("GET", "api/ledger/currency_list/", open = true) { _ ->
        ok(
            "Currencies.",
            "data" to store.currencies.map { store.currencyJson(it.first) },
            "date_formats" to store.dateFormats.map { store.dateFormatJson(it.first) }
        )
    }

    routes.add("GET", "api/inventory/product_uom_list/") { _ ->
        ok("Units.", "data" to store.units.map { obj("id" to it.first, "display_unit_name" to it.second) })
    }

    routes.add("GET", "api/ledger/transaction_type_list/") { _ ->
        ok("Transaction types.", "data" to store.transactionTypes.map { (id, name, subs) ->
            obj(
                "id" to id, "display_type" to name,
                "sub_types" to subs.map { obj("id" to it.first, "display_sub_type" to it.second, "display_image" to "") }
            )
        })
    }

    routes.add("GET", "api/business/tutorial_detail/") { _ ->
        val tour = obj()
        var id = 0
        tourPages.forEach { (section, pages) ->
            val array = JsonArray()
            pages.forEach { (heading, text) ->
                array.add(
                    obj(
                        "id" to ++id, "type" to section, "display_heading" to heading,
                        "display_description" to text, "app_image" to "", "web_image" to ""
                    )
                )
            }
            tour.add(section, array)
        }
        ok("App tour.", "detail" to tour)
    }

    routes.add("GET", "api/business/slides_screen_detail/", open = true) { _ ->
        ok("Slides.", "detail" to slides.mapIndexed { i, (heading, text) ->
            obj("id" to i + 1, "display_heading" to heading, "display_description" to text, "header_image" to "", "slide_image" to "")
        })
    }
}
