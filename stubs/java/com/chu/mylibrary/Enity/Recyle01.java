// Stand-in for the chu library (not served by any registry): one grid item (title, icon drawable id, row id).
package com.chu.mylibrary.Enity;

public class Recyle01 {
    private final String t1;
    private final int img;
    private final Long id;

    public Recyle01(String t1, int img, Long id) {
        this.t1 = t1;
        this.img = img;
        this.id = id;
    }

    public String getT1() {
        return t1;
    }

    public int getImg() {
        return img;
    }

    public Long getId() {
        return id;
    }
}
