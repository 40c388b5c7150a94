package com.core.cbx.exp;

import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.FieldDefinition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Makes a form export template from an entity definition: a first sheet with one row per header
 * field (its id, then the placeholder "${path + fieldId}"), and a sheet per grid named by the
 * grid field, its first row holding the row entity's field ids.
 */
public class FormTemplateCreator {

    public void exportFormTemplate(String path, String entityName, File templateFile) throws Exception {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(templateFile)) {
            Sheet header = workbook.createSheet(entityName);
            for (FieldDefinition fd : EntityDefManager.getLatestEntityDefinition(entityName).getFieldDefinitions()) {
                if ("Grid".equals(fd.getType())) {
                    Row titles = workbook.createSheet(fd.getFieldId()).createRow(0);
                    for (FieldDefinition column : EntityDefManager.getLatestEntityDefinition(fd.getRefEntityName())
                            .getFieldDefinitions()) {
                        titles.createCell(titles.getPhysicalNumberOfCells()).setCellValue(column.getFieldId());
                    }
                } else {
                    Row row = header.createRow(header.getPhysicalNumberOfRows());
                    row.createCell(0).setCellValue(fd.getFieldId());
                    row.createCell(1).setCellValue("${" + path + fd.getFieldId() + "}");
                }
            }
            workbook.write(out);
        }
    }
}
