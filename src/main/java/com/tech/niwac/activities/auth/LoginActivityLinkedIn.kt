package com.tech.niwac.activities.auth

import java.io.OutputStreamWriter

/**
 * Writes the POST parameter string to the connection's writer and flushes it.
 */
internal fun writeLinkedInPostParams(writer: OutputStreamWriter, postParams: String) {
    // Flushing pushes the buffered characters into the connection's stream before any response is
    // read. The writer is left open for the caller to close.
    writer.write(postParams)
    writer.flush()
}
