/*
 * Room entity for one download record, stored in a table named after the class. Room reads and
 * writes each private field through the getter and setter of the same name, so renaming one
 * changes or breaks its column. uid is the key that the repository's insert returns and its delete
 * takes.
 */
package com.brasarix.videodownloader.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One download in the history. imagePath, when set, is the folder that an image is read from; it is kept
 * only in memory and is no column.
 */
@Entity
public class CommonModel {
    @PrimaryKey(autoGenerate = true)
    private long uid;
    private String imgurl;
    private String videopath;
    private String upath;
    private String title;
    /**
     * A folder; the download's file is saved_video_name inside it, as GalleryAndShareTest writes
     * it.
     */
    private String saved_video_path;
    private String saved_video_name;
    private String saved_video_date;
    private String saved_video_url;
    private String reasonMessage;
    /**
     * An int, so at most 2147483647; a new model holds 0.
     */
    private int fileSize;
    /**
     * Rows read back from the database always have imagePath null, so it must be set again before
     * each save that relies on it.
     */
    @Ignore
    private String imagePath;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getUpath() {
        return upath;
    }

    public void setUpath(String upath) {
        this.upath = upath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSaved_video_path() {
        return saved_video_path;
    }

    public void setSaved_video_path(String saved_video_path) {
        this.saved_video_path = saved_video_path;
    }

    public String getSaved_video_name() {
        return saved_video_name;
    }

    public void setSaved_video_name(String saved_video_name) {
        this.saved_video_name = saved_video_name;
    }

    public String getSaved_video_date() {
        return saved_video_date;
    }

    public void setSaved_video_date(String saved_video_date) {
        this.saved_video_date = saved_video_date;
    }

    public String getSaved_video_url() {
        return saved_video_url;
    }

    public void setSaved_video_url(String saved_video_url) {
        this.saved_video_url = saved_video_url;
    }

    public String getReasonMessage() {
        return reasonMessage;
    }

    public void setReasonMessage(String reasonMessage) {
        this.reasonMessage = reasonMessage;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
