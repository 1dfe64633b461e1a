package com.fendatro.sdk.model;

/**
 * A gift pack: id (hd), texts, stock (num of total), had 1 once claimed, and the claimed code.
 */
public class GiftDatas {

    private int hd;
    private String name;
    private String content;
    private String img;
    private String e_date;
    private int num;
    private int total;
    private int had;
    private String code;

    public int getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getE_date() {
        return e_date;
    }

    public int getNum() {
        return num;
    }

    public int getTotal() {
        return total;
    }

    public int getHad() {
        return had;
    }

    public String getCode() {
        return code;
    }
}
