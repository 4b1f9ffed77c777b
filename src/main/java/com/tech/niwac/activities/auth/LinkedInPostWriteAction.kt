/*
 * Writes the POST parameters through the writer, then flushes so buffered characters reach the
 * underlying stream.
 */
package com.tech.niwac.activities.auth

import java.io.OutputStreamWriter

class LinkedInPostWriteAction(
    private val writer: OutputStreamWriter,
    private val postParams: String
) {
    suspend operator fun invoke() {
        writer.write(postParams)
        writer.flush()
    }
}
