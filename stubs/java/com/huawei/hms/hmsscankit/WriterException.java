// Stand-in for the HMS scan kit (not served by any registry): the error of ScanUtil.buildBitmap.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
