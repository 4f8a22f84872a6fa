// Stand-in for the HMS scan kit (not served by any registry): the code types ScanUtil can make.
package com.huawei.hms.ml.scan;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 0;
    public static final int CODE93_SCAN_TYPE = 1;
    public static final int CODE128_SCAN_TYPE = 2;
    public static final int ITF14_SCAN_TYPE = 3;
}
