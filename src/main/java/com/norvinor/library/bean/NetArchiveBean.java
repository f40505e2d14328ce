/*
 * Holds one shared save as a mutable object, with a no-argument constructor and a getter and
 * setter per field. That is the shape fastjson, as used by ResponseCallback, can fill. No field is
 * checked here, so link, md5 and cover may be null or empty.
 */
package com.norvinor.library.bean;

/**
 * 服务器共享存档信息
 */
public class NetArchiveBean {

    /**
     * 存档Id
     */
    private int id;
    /**
     * 存档名称
     */
    private String name;
    /**
     * 存档描述
     */
    private String content;
    /**
     * 存档下载地址，以.zip结尾时下载后解压
     */
    private String fileLink;
    /**
     * 存档文件md5，为空时不校验
     */
    private String md5;
    /**
     * 封面图片地址
     */
    private String cover;
    /**
     * 存档时间
     */
    private String fileTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileLink() {
        return fileLink;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns the stored string as is, unparsed; an unset value is null.
     */
    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }
}
