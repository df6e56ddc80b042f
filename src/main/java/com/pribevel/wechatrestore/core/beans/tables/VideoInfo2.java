/*
 * Holds one row of a video-message table as a plain object. mapFromCursor copies each column of
 * the cursor's current row into the field of the same name, and the getters and chained setters
 * expose the values afterwards. Integer columns are read with getInt, the three time columns and
 * masssendid with getLong, text columns with getString, and streamvideo as a raw byte blob. The
 * object keeps no link to the cursor, so the caller positions and closes it. One instance can be
 * refilled by calling mapFromCursor again for another row.
 */
package com.pribevel.wechatrestore.core.beans.tables;

import android.database.Cursor;

import com.google.gson.annotations.Expose;

/**
 * One mutable instance per row. Every field starts null and is filled only by mapFromCursor or the
 * setters, so code that reads a fresh instance before mapping must expect nulls.
 */
public class VideoInfo2 implements CursorMapper {
    private String filename;
    private String clientid;
    /**
     * Boxed numeric fields stay null until set. Once mapFromCursor has run they always hold a
     * value, because the cursor getters return primitives that are boxed on assignment.
     */
    private Integer msgsvrid;
    private Integer netoffset;
    private Integer filenowsize;
    private Integer totallen;
    private Integer thumblen;
    private Integer status;
    /**
     * Read with getLong, so values above 2147483647, which getInt could not hold, come through
     * whole.
     */
    private Long createtime;
    private Long lastmodifytime;
    private Long downloadtime;
    private Integer videolength;
    private Integer msglocalid;
    private Integer nettimes;
    private Integer cameratype;
    private String user;
    private String human;
    private Integer reserved1;
    private Integer reserved2;
    private String reserved3;
    private String reserved4;
    private Integer videofuncflag;
    private Long masssendid;
    private String masssendlist;
    private String videomd5;
    @Expose(serialize = false, deserialize = false)
    private byte[] streamvideo;

    public String getFilename() {
        return filename;
    }

    /**
     * Each setter returns this, so several fields can be set in one chained expression, such as
     * new VideoInfo2().setFilename(name).setStatus(1).
     */
    public VideoInfo2 setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public String getClientid() {
        return clientid;
    }

    public VideoInfo2 setClientid(String clientid) {
        this.clientid = clientid;
        return this;
    }

    public Integer getMsgsvrid() {
        return msgsvrid;
    }

    public VideoInfo2 setMsgsvrid(Integer msgsvrid) {
        this.msgsvrid = msgsvrid;
        return this;
    }

    public Integer getNetoffset() {
        return netoffset;
    }

    public VideoInfo2 setNetoffset(Integer netoffset) {
        this.netoffset = netoffset;
        return this;
    }

    public Integer getFilenowsize() {
        return filenowsize;
    }

    public VideoInfo2 setFilenowsize(Integer filenowsize) {
        this.filenowsize = filenowsize;
        return this;
    }

    public Integer getTotallen() {
        return totallen;
    }

    public VideoInfo2 setTotallen(Integer totallen) {
        this.totallen = totallen;
        return this;
    }

    public Integer getThumblen() {
        return thumblen;
    }

    public VideoInfo2 setThumblen(Integer thumblen) {
        this.thumblen = thumblen;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public VideoInfo2 setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public VideoInfo2 setCreatetime(Long createtime) {
        this.createtime = createtime;
        return this;
    }

    public Long getLastmodifytime() {
        return lastmodifytime;
    }

    public VideoInfo2 setLastmodifytime(Long lastmodifytime) {
        this.lastmodifytime = lastmodifytime;
        return this;
    }

    public Long getDownloadtime() {
        return downloadtime;
    }

    public VideoInfo2 setDownloadtime(Long downloadtime) {
        this.downloadtime = downloadtime;
        return this;
    }

    public Integer getVideolength() {
        return videolength;
    }

    public VideoInfo2 setVideolength(Integer videolength) {
        this.videolength = videolength;
        return this;
    }

    public Integer getMsglocalid() {
        return msglocalid;
    }

    public VideoInfo2 setMsglocalid(Integer msglocalid) {
        this.msglocalid = msglocalid;
        return this;
    }

    public Integer getNettimes() {
        return nettimes;
    }

    public VideoInfo2 setNettimes(Integer nettimes) {
        this.nettimes = nettimes;
        return this;
    }

    public Integer getCameratype() {
        return cameratype;
    }

    public VideoInfo2 setCameratype(Integer cameratype) {
        this.cameratype = cameratype;
        return this;
    }

    public String getUser() {
        return user;
    }

    public VideoInfo2 setUser(String user) {
        this.user = user;
        return this;
    }

    public String getHuman() {
        return human;
    }

    public VideoInfo2 setHuman(String human) {
        this.human = human;
        return this;
    }

    public Integer getReserved1() {
        return reserved1;
    }

    public VideoInfo2 setReserved1(Integer reserved1) {
        this.reserved1 = reserved1;
        return this;
    }

    public Integer getReserved2() {
        return reserved2;
    }

    public VideoInfo2 setReserved2(Integer reserved2) {
        this.reserved2 = reserved2;
        return this;
    }

    public String getReserved3() {
        return reserved3;
    }

    public VideoInfo2 setReserved3(String reserved3) {
        this.reserved3 = reserved3;
        return this;
    }

    public String getReserved4() {
        return reserved4;
    }

    public VideoInfo2 setReserved4(String reserved4) {
        this.reserved4 = reserved4;
        return this;
    }

    public Integer getVideofuncflag() {
        return videofuncflag;
    }

    public VideoInfo2 setVideofuncflag(Integer videofuncflag) {
        this.videofuncflag = videofuncflag;
        return this;
    }

    public Long getMasssendid() {
        return masssendid;
    }

    public VideoInfo2 setMasssendid(Long masssendid) {
        this.masssendid = masssendid;
        return this;
    }

    public String getMasssendlist() {
        return masssendlist;
    }

    public VideoInfo2 setMasssendlist(String masssendlist) {
        this.masssendlist = masssendlist;
        return this;
    }

    public String getVideomd5() {
        return videomd5;
    }

    public VideoInfo2 setVideomd5(String videomd5) {
        this.videomd5 = videomd5;
        return this;
    }

    /**
     * Hands back the stored array itself, so changes the caller makes to its bytes are seen
     * through this object as well.
     */
    public byte[] getStreamvideo() {
        return streamvideo;
    }

    /**
     * Keeps the given array by reference; later changes to it by the caller show up here.
     */
    public VideoInfo2 setStreamvideo(byte[] streamvideo) {
        this.streamvideo = streamvideo;
        return this;
    }

    /**
     * Fills all 26 fields from the row the cursor currently points at. The cursor must already be
     * moved onto a row, and its result set must contain every column name used below.
     */
    @Override
    public void mapFromCursor(Cursor cursor) {
        // Each column is looked up by name with getColumnIndex, so only the column names matter,
        // not their order in the query.
        this.filename = cursor.getString(cursor.getColumnIndex("filename"));
        this.clientid = cursor.getString(cursor.getColumnIndex("clientid"));
        this.msgsvrid = cursor.getInt(cursor.getColumnIndex("msgsvrid"));
        this.netoffset = cursor.getInt(cursor.getColumnIndex("netoffset"));
        this.filenowsize = cursor.getInt(cursor.getColumnIndex("filenowsize"));
        this.totallen = cursor.getInt(cursor.getColumnIndex("totallen"));
        this.thumblen = cursor.getInt(cursor.getColumnIndex("thumblen"));
        this.status = cursor.getInt(cursor.getColumnIndex("status"));
        this.createtime = cursor.getLong(cursor.getColumnIndex("createtime"));
        this.lastmodifytime = cursor.getLong(cursor.getColumnIndex("lastmodifytime"));
        this.downloadtime = cursor.getLong(cursor.getColumnIndex("downloadtime"));
        this.videolength = cursor.getInt(cursor.getColumnIndex("videolength"));
        this.msglocalid = cursor.getInt(cursor.getColumnIndex("msglocalid"));
        this.nettimes = cursor.getInt(cursor.getColumnIndex("nettimes"));
        this.cameratype = cursor.getInt(cursor.getColumnIndex("cameratype"));
        this.user = cursor.getString(cursor.getColumnIndex("user"));
        this.human = cursor.getString(cursor.getColumnIndex("human"));
        this.reserved1 = cursor.getInt(cursor.getColumnIndex("reserved1"));
        this.reserved2 = cursor.getInt(cursor.getColumnIndex("reserved2"));
        this.reserved3 = cursor.getString(cursor.getColumnIndex("reserved3"));
        this.reserved4 = cursor.getString(cursor.getColumnIndex("reserved4"));
        this.videofuncflag = cursor.getInt(cursor.getColumnIndex("videofuncflag"));
        this.masssendid = cursor.getLong(cursor.getColumnIndex("masssendid"));
        this.masssendlist = cursor.getString(cursor.getColumnIndex("masssendlist"));
        this.videomd5 = cursor.getString(cursor.getColumnIndex("videomd5"));
        // The whole video blob is loaded into memory with the row, so every mapped object that is
        // kept also keeps its blob alive.
        this.streamvideo = cursor.getBlob(cursor.getColumnIndex("streamvideo"));
    }
}
