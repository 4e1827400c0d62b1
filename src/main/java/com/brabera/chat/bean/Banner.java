package com.brabera.chat.bean;

/**
 * A banner from JS or the server. type 1 opens url as a web page with title; type 2 opens the
 * native page named by page with param.
 */
public class Banner {
    private int type;
    private String url;
    private String title;
    private String page;
    private String param;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPage() { return page; }
    public void setPage(String page) { this.page = page; }
    public String getParam() { return param; }
    public void setParam(String param) { this.param = param; }
}
