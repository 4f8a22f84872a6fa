package com.selvobex.bulkqr.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class NewSDK {

    /**
     * Reads the first sheet of an .xls file: one list of cell texts per row, each
     * with all the sheet's columns (a blank cell as "").
     */
    public static List<List> getExcelData(String path) throws IOException, BiffException {
        // jxl reads only the binary .xls format.
        Workbook workbook = Workbook.getWorkbook(new File(path));
        Sheet sheet = workbook.getSheet(0);
        List<List> rows = new ArrayList<>();
        for (int i = 0; i < sheet.getRows(); i++) {
            List<String> row = new ArrayList<>();
            // getColumns is the width of the widest row, so shorter rows are padded with "".
            for (int j = 0; j < sheet.getColumns(); j++) {
                // jxl takes the column first, then the row.
                row.add(sheet.getCell(j, i).getContents());
            }
            rows.add(row);
        }
        workbook.close();
        return rows;
    }
}
