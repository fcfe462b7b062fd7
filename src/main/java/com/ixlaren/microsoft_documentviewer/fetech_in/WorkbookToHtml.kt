/*
 * Turns a workbook read from a stream into HTML text written to an Appendable. create parses the
 * stream with WorkbookFactory. printPage optionally wraps the tables in a full page, writes every
 * sheet, and then flushes the output when it is Flushable. escape is applied to sheet names and
 * cell text alike.
 */
package com.ixlaren.microsoft_documentviewer.fetech_in

import android.content.Context
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.ss.usermodel.WorkbookFactory
import java.io.Flushable
import java.io.InputStream

/**
 * Writes the sheets of a workbook (.xls or .xlsx) as HTML tables, one table per sheet under its
 * name. Cell text is shown as the workbook formats it, formulas with their computed value.
 */
class WorkbookToHtml private constructor(private val workbook: Workbook, private val output: Appendable) {

    /** When true, [printPage] writes a whole page (head and body) around the tables. */
    var completeHTML: Boolean = false

    companion object {
        fun create(input: InputStream, output: Appendable): WorkbookToHtml =
            WorkbookToHtml(WorkbookFactory.create(input), output)

        /**
         * Characters are replaced one at a time, so "a<b" becomes "a&lt;b" and an existing "&lt;"
         * becomes "&amp;lt;". A newline turns into a line break.
         */
        private fun escape(text: String): String {
            val sb = StringBuilder(text.length)
            for (c in text) {
                when (c) {
                    '<' -> sb.append("&lt;")
                    '>' -> sb.append("&gt;")
                    '&' -> sb.append("&amp;")
                    '"' -> sb.append("&quot;")
                    '\n' -> sb.append("<br/>")
                    else -> sb.append(c)
                }
            }
            return sb.toString()
        }
    }

    fun printPage(ctx: Context) {
        if (completeHTML) {
            output.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\"/>\n")
                .append("<meta name=\"viewport\" content=\"width=device-width\"/>\n")
                .append("<style>table{border-collapse:collapse}td{border:1px solid #ccc;padding:2px 4px;white-space:nowrap}</style>\n")
                .append("</head>\n<body>\n")
        }
        printSheets()
        if (completeHTML) {
            output.append("</body>\n</html>\n")
        }
        (output as? Flushable)?.flush()
    }

    private fun printSheets() {
        val formatter = DataFormatter()
        val evaluator = workbook.creationHelper.createFormulaEvaluator()
        for (s in 0 until workbook.numberOfSheets) {
            val sheet = workbook.getSheetAt(s)
            output.append("<h3>").append(escape(sheet.sheetName)).append("</h3>\n<table>\n")
            // The table width is the largest lastCellNum of any row, which is one past that row's
            // last cell index. For rows of widths 3 and 5, every row gets 5 cells, and the shorter
            // row is padded with empty cells.
            val lastCol = (sheet.firstRowNum..sheet.lastRowNum).maxOfOrNull { sheet.getRow(it)?.lastCellNum?.toInt() ?: 0 } ?: 0
            for (r in sheet.firstRowNum..sheet.lastRowNum) {
                // Rows missing from the sheet are skipped, not written as empty rows.
                val row = sheet.getRow(r) ?: continue
                output.append("<tr>")
                for (c in 0 until lastCol) {
                    val cell = row.getCell(c)
                    // The evaluator makes a formula cell show its computed value. A missing cell
                    // gives empty text.
                    val text = if (cell == null) "" else formatter.formatCellValue(cell, evaluator)
                    output.append("<td>").append(escape(text)).append("</td>")
                }
                output.append("</tr>\n")
            }
            output.append("</table>\n")
        }
    }
}
