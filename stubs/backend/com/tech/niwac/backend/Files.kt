// Stand-in for the app's own server: the PDF and Excel files it answers with (statements,
// summaries, slips), made from the stored entries with Apache PDFBox and fastexcel. Not the real
// server's layout; a title and a table of rows, shared by every area's routes.
package com.tech.niwac.backend

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.dhatim.fastexcel.Workbook
import java.io.ByteArrayOutputStream

/** A PDF with the title on top and one line per row (cells in columns), on as many pages as needed. */
fun pdf(title: String, rows: List<List<String>>): ByteArray {
    val document = PDDocument()
    val font = PDType1Font.HELVETICA
    val margin = 40f
    val lineHeight = 14f
    val columns = maxOf(1, rows.maxOfOrNull { it.size } ?: 1)
    var stream: PDPageContentStream? = null
    var y = 0f
    fun newPage() {
        stream?.close()
        val page = PDPage(PDRectangle.A4)
        document.addPage(page)
        stream = PDPageContentStream(document, page)
        y = page.mediaBox.height - margin
    }
    fun line(cells: List<String>, size: Float, width: Float) {
        if (y < margin) newPage()
        val cellWidth = width / columns
        cells.forEachIndexed { i, cell ->
            stream!!.beginText()
            stream!!.setFont(font, size)
            stream!!.newLineAtOffset(margin + i * cellWidth, y)
            stream!!.showText(printable(cell, (cellWidth / (size * 0.5f)).toInt().coerceAtLeast(4)))
            stream!!.endText()
        }
        y -= lineHeight
    }
    newPage()
    val width = PDRectangle.A4.width - 2 * margin
    line(listOf(title), 14f, width * columns)
    y -= lineHeight / 2
    rows.forEach { line(it, 9f, width) }
    stream?.close()
    return ByteArrayOutputStream().use { out ->
        document.save(out)
        document.close()
        out.toByteArray()
    }
}

/** An .xlsx workbook with one sheet: the title in the first row, then the rows. */
fun xlsx(title: String, rows: List<List<String>>): ByteArray = ByteArrayOutputStream().use { out ->
    val workbook = Workbook(out, "Niwac", "1.0")
    val sheet = workbook.newWorksheet(title.take(31).replace(Regex("[\\[\\]*?/\\\\:]"), " ").ifBlank { "Sheet1" })
    sheet.value(0, 0, title)
    rows.forEachIndexed { r, row ->
        row.forEachIndexed { c, cell ->
            val number = cell.toDoubleOrNull()
            if (number != null && cell.isNotBlank()) sheet.value(r + 1, c, number) else sheet.value(r + 1, c, cell)
        }
    }
    workbook.finish()
    out.toByteArray()
}

/** A reply carrying a file, with the "name" header the app's download callbacks read. */
fun fileReply(name: String, bytes: ByteArray, pdf: Boolean = true): Reply = Reply(
    200, bytes = bytes,
    contentType = if (pdf) "application/pdf" else "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
    headers = mapOf("name" to name) // header names are case-insensitive: "Name" reads it too
)

/** The standard 14 fonts encode WinAnsi only: other characters become '?'; long cells are cut. */
private fun printable(text: String, max: Int): String {
    val clean = text.map { if (it.code in 32..126 || it.code in 160..255) it else '?' }.joinToString("")
    return if (clean.length > max) clean.take(max - 1) + "." else clean
}
