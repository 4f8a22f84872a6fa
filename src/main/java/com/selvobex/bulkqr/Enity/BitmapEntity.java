package com.selvobex.bulkqr.Enity;

/**
 * One saved image of a record: data01 is the image file's path, QRdataid the owning QRData's id.
 */
public class BitmapEntity {
    /**
     * Null until BulkQRApplication.insertData stores the row and sets it from the insert result.
     */
    private Long id;
    private String data01;
    private String time;
    /**
     * Always read back as a long; a null value is stored as SQL NULL.
     */
    private Long QRdataid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getData01() {
        return data01;
    }

    public void setData01(String data01) {
        this.data01 = data01;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getQRdataid() {
        return QRdataid;
    }

    public void setQRdataid(Long QRdataid) {
        this.QRdataid = QRdataid;
    }
}
