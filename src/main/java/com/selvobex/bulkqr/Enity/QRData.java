package com.selvobex.bulkqr.Enity;

/**
 * A history entry: type "1" is a group, "2" a record. data02 holds the icon's drawable id as text;
 * for a group path_bitmaps holds its member ids as a Set's toString, e.g. "[3, 7]".
 */
public class QRData {
    /**
     * Null means not yet stored: BulkQRApplication.insertData then inserts a new row instead of
     * updating one.
     */
    private Long id;
    /**
     * Lists sort on this as text, newest first, so it must keep a sortable fixed-width format.
     */
    private String time;
    private String type;
    private String title;
    private String data02;
    private String path_bitmaps;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData02() {
        return data02;
    }

    public void setData02(String data02) {
        this.data02 = data02;
    }

    public String getPath_bitmaps() {
        return path_bitmaps;
    }

    public void setPath_bitmaps(String path_bitmaps) {
        this.path_bitmaps = path_bitmaps;
    }
}
