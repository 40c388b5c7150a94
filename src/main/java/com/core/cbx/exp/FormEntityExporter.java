/*
 * Copies one document's values into a copy of a spreadsheet template. On the first sheet, cells
 * holding "${...}" placeholders get header field values. Each later sheet is named by a grid
 * field: it gets one row per non-deleted grid row, and row 0 of that sheet names the field for
 * each column. setValue turns every kind of value into cell text or a number.
 */
package com.core.cbx.exp;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Fills a form export template with a document: on the first sheet each "${/fieldId}" cell gets
 * the header value; a sheet named by a grid field gets one row per live row of that grid, its
 * columns named by the first row.
 */
public class FormEntityExporter {

    public void exportEntity(DynamicEntity entity, File templateFile, File outputFile, Locale locale,
            String domainId) throws Exception {
        // The template is read through its own stream, and the filled workbook is written to a
        // separate output file; all three resources close when the block ends.
        try (InputStream in = new FileInputStream(templateFile); Workbook workbook = WorkbookFactory.create(in);
                OutputStream out = new FileOutputStream(outputFile)) {
            for (Row row : workbook.getSheetAt(0)) {
                for (Cell cell : row) {
                    // Non-text cells are treated as empty, so only string cells can hold
                    // placeholders.
                    String text = cell.getCellType() == CellType.STRING ? cell.getStringCellValue() : "";
                    if (text.startsWith("${") && text.endsWith("}")) {
                        // "${/vpoNo}" gives "/vpoNo" and then "vpoNo"; a placeholder without "/"
                        // gives "" and so an empty cell.
                        setValue(cell, entity.get(StringUtils.substringAfterLast(text.substring(2, text.length() - 1), "/")));
                    }
                }
            }
            // Sheets from index 1 onward are grid sheets; the first sheet is never treated as one.
            for (int i = 1; i < workbook.getNumberOfSheets(); i++) {
                Sheet sheet = workbook.getSheetAt(i);
                // The sheet name must equal the grid field id; with no such collection the sheet
                // keeps only its title row.
                Collection<DynamicEntity> rows = entity.getEntityCollection(sheet.getSheetName());
                Row titles = sheet.getRow(0);
                // Data starts below the title row, and rowNo only advances for written rows, so
                // skipped deleted rows leave no gaps.
                int rowNo = 1;
                for (DynamicEntity data : rows == null ? Collections.<DynamicEntity>emptyList() : rows) {
                    if (data.isDeletedEntity()) {
                        continue;
                    }
                    Row row = sheet.createRow(rowNo++);
                    for (Cell title : titles) {
                        // Each cell goes in the same column as its title, and the title text is
                        // the row field to read.
                        setValue(row.createCell(title.getColumnIndex()), data.get(title.getStringCellValue()));
                    }
                }
            }
            workbook.write(out);
        }
    }

    /**
     * Numbers are written as numeric cells. A reference shows its name, or its id when the name is
     * empty. DateTime is formatted as "YYYY-MM-DD hh:mm", and anything else uses its text form,
     * with null as "".
     */
    private static void setValue(Cell cell, Object value) {
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof DynamicEntity) {
            DynamicEntity ref = (DynamicEntity) value;
            cell.setCellValue(StringUtils.defaultIfEmpty(ref.getString("name"), ref.getId()));
        } else if (value instanceof DateTime) {
            cell.setCellValue(((DateTime) value).format("YYYY-MM-DD hh:mm"));
        } else {
            cell.setCellValue(ObjectUtils.toString(value));
        }
    }
}
