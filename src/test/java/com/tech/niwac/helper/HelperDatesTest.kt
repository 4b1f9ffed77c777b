/*
 * Checks how Helper converts dates between the business's stored display format and the server's
 * year-first format, plus its preset ranges and two small text helpers. The business format is
 * read from a user JSON stored in the login preferences, so a test must write it before
 * converting.
 */
package com.tech.niwac.helper

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelperDatesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val helper = Helper()

    /**
     * Stores a user JSON whose business carries the given display_date_format; the assertions do
     * not depend on the id.
     */
    private fun businessFormat(display: String) = putStringInLoginPref(context, "user",
        """{"business":{"default_date_format":{"id":2,"display_date_format":"$display"}}}""")

    @Test
    fun datesTravelBetweenTheBusinessFormatAndTheServerFormat() {
        businessFormat("MM-DD-YYYY")
        assertEquals("2026-03-09", helper.dateConvertToParse("03-09-2026", context))
        assertEquals("03-09-2026", helper.businessDateFormat("2026-03-09T10:00:00", context))
        assertTrue(helper.dateConvertToParsewithT("03-09-2026", context)!!.startsWith("2026-03-09T"))
        // Text that does not parse in the business format yields null instead of throwing.
        assertNull(helper.dateConvertToParse("someday", context))
    }

    @Test
    fun withoutAStoredBusinessFormatDatesShowDayFirst() {
        // With no stored user, dates render day/month/year, and text that is not a date comes back
        // unchanged.
        assertEquals("09/03/2026", helper.businessDateFormat("2026-03-09", context))
        assertEquals("not a date", helper.businessDateFormat("not a date", context))
    }

    @Test
    fun presetRangesCoverTodayAndEndOnTheRightDays() {
        val today = helper.todayDate()
        for ((start, end) in listOf(helper.weekStartDate() to helper.weekEndDate(),
                helper.monthStartDate() to helper.monthEndDate(), helper.yearStartDate() to helper.yearEndDate())) {
            // The comparison is on strings, which matches date order only because these dates are
            // year-first and zero-padded.
            assertTrue("$start <= $today <= $end", start <= today && today <= end)
        }
        assertTrue(helper.monthStartDate().endsWith("-01"))
        assertTrue(helper.yearEndDate().endsWith("-12-31"))
        assertEquals("Ali Khan", helper.capitalizeString("ali khan"))
        assertEquals("3001234567", helper.removeFirstChar("03001234567"))
    }
}
