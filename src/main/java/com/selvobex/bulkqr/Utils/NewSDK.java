package com.selvobex.bulkqr.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class NewSDK {

    /**
     * Reads the first sheet of an .xls file: one list of cell texts per row.
     */
    public static List<List> getExcelData(String path) throws IOException, BiffException {
        Workbook workbook = Workbook.getWorkbook(new File(path));
        Sheet sheet = workbook.getSheet(0);
        List<List> rows = new ArrayList<>();
        for (int i = 0; i < sheet.getRows(); i++) {
            List<String> row = new ArrayList<>();
            for (Cell cell : sheet.getRow(i)) {
                row.add(cell.getContents());
            }
            rows.add(row);
        }
        workbook.close();
        return rows;
    }
}
