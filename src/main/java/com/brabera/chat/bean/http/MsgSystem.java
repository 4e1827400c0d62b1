package com.brabera.chat.bean.http;

/** An official (system) message's target: cat 1 opens url as a web page, other cats a native page named by url. */
public class MsgSystem {
    private String url;
    private int cat;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getCat() { return cat; }
    public void setCat(int cat) { this.cat = cat; }
}
