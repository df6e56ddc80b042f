package com.pribevel.wechatrestore;

import android.content.Intent;
import android.widget.ListView;

import com.pribevel.wechatrestore.core.beans.WxData;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.WxUserListActivity;
import com.pribevel.wechatrestore.utils.StringUtils;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Writes what a phone backup holds: an EnMicroMsg.db encrypted as WeChat keys it (md5(imei + uin),
 * first 7 hex digits) with one account, a friend, a chat room and messages of each kind, plus the
 * system_config_prefs.xml with the uin; and packs those files into .ab, .bak, .tar and .zip files.
 */
public final class WeChatFixture {

    public static final String UIN = "-1357924680";
    public static final String ME = "wxid_me";
    public static final String MY_NICKNAME = "我自己";
    public static final String FRIEND = "wxid_friend";
    public static final String FRIEND_NICKNAME = "张三丰";
    public static final String FRIEND_REMARK = "老张同学";
    public static final String ROOM = "1234567@chatroom";
    public static final String ROOM_NAME = "家人群";
    public static final String FRIEND_TEXT = "明天下午三点见面";
    public static final String IMAGE_NAME = "th_ab12cd34ef";
    public static final String VIDEO_NAME = "vid0001";
    public static final String VOICE_NAME = "voice0001";
    public static final long T0 = 1500000000000L;
    /** A contact of type 0, which the contact list draws in red. */
    public static final String GONE = "wxid_gone";
    public static final String GONE_NICKNAME = "王五";
    private static final String EMOJI_MD5 = "0f1e2d3c4b5a69788796a5b4c3d2e1f0";
    public static final String LINK_TITLE = "一篇文章";
    public static final String FILE_NAME = "合同.pdf";
    public static final String PLACE = "腾讯大厦";
    public static final String CARD_NAME = "李四";
    public static final String RED_TITLE = "恭喜发财，大吉大利";
    public static final String RECORD_TITLE = "群聊的聊天记录";
    public static final String MINI_NAME = "小程序";
    public static final String CALL_TEXT = "通话时长 00:12";

    private WeChatFixture() {
    }

    public static String userDir() throws Exception {
        return StringUtils.md5("mm" + UIN).toLowerCase();
    }

    public static String key(String imei) throws Exception {
        return StringUtils.md5(imei + UIN).toLowerCase().substring(0, 7);
    }

    /**
     * Loads the fixture account the way the app does after a scan: the unpacked app data read by
     * WxData into AppDataStore, then a tap on the account's row in WxUserListActivity, which makes
     * it the current account. Returns the intent that tap started (the recovery main screen).
     */
    public static Intent loadAccount() throws Exception {
        File root = Files.createTempDirectory("wxdata").toFile();
        writeAppData(root, TestSupport.IMEI);
        AppDataStore.setCurrentUser(null);
        AppDataStore.setWxData(new WxData(TestSupport.phone(), root.getAbsolutePath()));
        WxUserListActivity users = Robolectric.buildActivity(WxUserListActivity.class).setup().get();
        shadowOf((ListView) users.findViewById(R.id.lvBackupFiles)).performItemClick(0);
        return shadowOf(users).getNextStartedActivity();
    }

    /**
     * The files a backup carries, under root: the prefs and the database keyed for imei.
     */
    public static void writeAppData(File root, String imei) throws Exception {
        File prefs = new File(root, "apps/com.tencent.mm/sp/system_config_prefs.xml");
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <int name=\"default_uin\" value=\"" + UIN + "\" />\n</map>\n").getBytes(StandardCharsets.UTF_8));
        File db = new File(root, "apps/com.tencent.mm/r/MicroMsg/" + userDir() + "/EnMicroMsg.db");
        db.getParentFile().mkdirs();
        writeDatabase(db, key(imei));
    }

    static void writeDatabase(File file, String key) throws Exception {
        Properties props = new Properties();
        props.setProperty("cipher", "sqlcipher");
        props.setProperty("legacy", "1");
        props.setProperty("key", key);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath(), props);
             Statement s = c.createStatement()) {
            s.executeUpdate("CREATE TABLE userinfo (id INTEGER PRIMARY KEY, type INT, value TEXT)");
            s.executeUpdate("CREATE TABLE rcontact (username TEXT, alias TEXT, conRemark TEXT, nickname TEXT, type INT)");
            s.executeUpdate("CREATE TABLE rconversation (username TEXT, digest TEXT, digestUser TEXT, conversationTime LONG)");
            s.executeUpdate("CREATE TABLE chatroom (chatroomname TEXT, memberlist TEXT, roomowner TEXT)");
            s.executeUpdate("CREATE TABLE EmojiInfo (md5 TEXT, groupId TEXT, name TEXT, thumbUrl TEXT, cdnUrl TEXT, width INT, height INT)");
            s.executeUpdate("CREATE TABLE ImgInfo2 (id INT, bigImgPath TEXT, thumbImgPath TEXT)");
            s.executeUpdate("CREATE TABLE videoinfo2 (filename TEXT, clientid TEXT, msgsvrid INT, netoffset INT, filenowsize INT,"
                    + " totallen INT, thumblen INT, status INT, createtime LONG, lastmodifytime LONG, downloadtime LONG,"
                    + " videolength INT, msglocalid INT, nettimes INT, cameratype INT, user TEXT, human TEXT, reserved1 INT,"
                    + " reserved2 INT, reserved3 TEXT, reserved4 TEXT, videofuncflag INT, masssendid LONG, masssendlist TEXT,"
                    + " videomd5 TEXT, streamvideo BLOB)");
            s.executeUpdate("CREATE TABLE message (msgId INTEGER PRIMARY KEY, type INT, isSend INT, createTime LONG,"
                    + " talker TEXT, content TEXT, imgPath TEXT, reserved TEXT)");
            insert(c, "INSERT INTO userinfo (id, type, value) VALUES (?, 3, ?)", 2, ME);
            insert(c, "INSERT INTO userinfo (id, type, value) VALUES (?, 3, ?)", 4, MY_NICKNAME);
            insert(c, "INSERT INTO rcontact VALUES (?, '', '', ?, 3)", ME, MY_NICKNAME);
            insert(c, "INSERT INTO rcontact VALUES (?, 'zhangsan', ?, ?, 3)", FRIEND, FRIEND_REMARK, FRIEND_NICKNAME);
            insert(c, "INSERT INTO rcontact VALUES (?, '', '', ?, 2)", ROOM, ROOM_NAME);
            insert(c, "INSERT INTO rcontact VALUES (?, '', '', ?, 0)", GONE, GONE_NICKNAME);
            // A 1:1 digest is plain text; a room's holds %s for its digest user's name (and may
            // hold a plain % too).
            insert(c, "INSERT INTO rconversation VALUES (?, ?, '', ?)", FRIEND, FRIEND_TEXT, T0 + 100000);
            insert(c, "INSERT INTO rconversation VALUES (?, ?, ?, ?)", ROOM, "%s: 大家好 100%", FRIEND, T0 + 50000);
            insert(c, "INSERT INTO chatroom VALUES (?, ?, ?)", ROOM, ME + ";" + FRIEND, FRIEND);
            insert(c, "INSERT INTO videoinfo2 (filename, videolength) VALUES (?, ?)", VIDEO_NAME, 12);
            // The friend's chat: one message of each kind the chat screen draws, one second apart
            // (no time separator between them), a call notice exactly 30 s later (none either)
            // and a system message an hour on (a separator).
            msg(c, 1, 0, 0, FRIEND, FRIEND_TEXT, null);
            msg(c, 1, 1, 1, FRIEND, "好的", null);
            msg(c, 3, 0, 2, FRIEND, "<msg><img length=\"100\"/></msg>", "THUMBNAIL_DIRPATH://" + IMAGE_NAME);
            msg(c, 34, 0, 3, FRIEND, FRIEND + ":3000:1\n", VOICE_NAME);
            msg(c, 43, 0, 4, FRIEND, "<msg><videomsg length=\"1\"/></msg>", VIDEO_NAME);
            msg(c, 47, 0, 5, FRIEND, FRIEND + ":0:0:" + EMOJI_MD5 + ":<msg><emoji width=\"120\" height=\"120\"/></msg>", null);
            msg(c, 49, 1, 6, FRIEND, appMsg(5, LINK_TITLE, "链接描述", "<url>https://example.com/a</url>"), null);
            msg(c, 49, 0, 7, FRIEND, appMsg(6, FILE_NAME, "12KB", "<appattach><fileext>pdf</fileext></appattach>"), null);
            msg(c, 48, 0, 8, FRIEND, "<msg><location x=\"22.54\" y=\"113.93\" scale=\"16\" label=\"南山区\""
                    + " maptype=\"0\" poiname=\"" + PLACE + "\"/></msg>", null);
            msg(c, 42, 0, 9, FRIEND, "<msg username=\"wxid_card\" nickname=\"" + CARD_NAME + "\" bigheadimgurl=\"\""
                    + " smallheadimgurl=\"\" province=\"广东\" city=\"深圳\"/>", null);
            msg(c, 436207665, 0, 10, FRIEND, "<msg><appmsg><wcpayinfo><iconurl></iconurl><receivertitle>" + RED_TITLE
                    + "</receivertitle><sendertitle>恭喜发财</sendertitle><senderdes>查看红包</senderdes>"
                    + "<receiverdes>领取红包</receiverdes></wcpayinfo></appmsg></msg>", null);
            msg(c, 49, 0, 11, FRIEND, appMsg(19, RECORD_TITLE, "张三丰: 大家好", ""), null);
            msg(c, 49, 0, 12, FRIEND, appMsg(33, "小程序页面", "", "<sourcedisplayname>" + MINI_NAME
                    + "</sourcedisplayname>"), null);
            msg(c, -1879048186, 0, 13, FRIEND, appMsg(17, "张三丰发起了位置共享", "", ""), null);
            msg(c, 1048625, 0, 14, FRIEND, appMsg(8, "[动画表情]", "", ""), null);
            msg(c, 34, 1, 15, FRIEND, "", "voice0002");
            msg(c, 64, 0, 45, FRIEND, CALL_TEXT, null);
            msg(c, 10000, 0, 3600, FRIEND, "你已添加了张三丰，现在可以开始聊天了。", null);
            // The room: a member's message ("sender:\n" prefix) and one of the account's own.
            msg(c, 1, 0, 5, ROOM, FRIEND + ":\n大家好", null);
            msg(c, 1, 1, 6, ROOM, "收到", null);
        }
    }

    private static String appMsg(int type, String title, String des, String extra) {
        return "<msg><appmsg><title>" + title + "</title><des>" + des + "</des><type>" + type + "</type>"
                + extra + "</appmsg></msg>";
    }

    private static void msg(Connection c, int type, int isSend, int second, String talker, String content,
                            String imgPath) throws Exception {
        insert(c, "INSERT INTO message (type, isSend, createTime, talker, content, imgPath) VALUES (?, ?, ?, ?, ?, ?)",
                type, isSend, T0 + second * 1000L, talker, content, imgPath);
    }

    private static void insert(Connection c, String sql, Object... values) throws Exception {
        try (PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                p.setObject(i + 1, values[i]);
            }
            p.executeUpdate();
        }
    }

    /**
     * Tars every file under root with its path below root.
     */
    public static byte[] tar(File root) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarOutputStream out = new TarOutputStream(bytes)) {
            for (File f : org.apache.commons.io.FileUtils.listFiles(root, null, true)) {
                String name = root.toURI().relativize(f.toURI()).getPath();
                out.putNextEntry(new TarEntry(f, name));
                out.write(Files.readAllBytes(f.toPath()));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * An unencrypted, compressed adb backup of the tar.
     */
    public static void writeAb(byte[] tar, OutputStream out) throws IOException {
        out.write("ANDROID BACKUP\n5\n1\nnone\n".getBytes(StandardCharsets.US_ASCII));
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        deflater.write(tar);
        deflater.finish();
    }

    /**
     * Writes a backup file of the kind its name's extension names (.ab, .bak, .tar or .zip) with
     * the app data keyed for imei.
     */
    public static File writeBackup(File file, String imei) throws Exception {
        File root = Files.createTempDirectory("wxbackup").toFile();
        writeAppData(root, imei);
        file.getParentFile().mkdirs();
        String name = file.getName();
        try (OutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".ab")) {
                writeAb(tar(root), out);
            } else if (name.endsWith(".bak")) {
                // MIUI's own header comes before the adb backup.
                out.write("MIUI BACKUP\n2\ncom.tencent.mm 微信\n-1\n0\n".getBytes(StandardCharsets.UTF_8));
                writeAb(tar(root), out);
            } else if (name.endsWith(".tar")) {
                out.write(tar(root));
            } else {
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    for (File f : org.apache.commons.io.FileUtils.listFiles(root, null, true)) {
                        zip.putNextEntry(new ZipEntry(root.toURI().relativize(f.toURI()).getPath()));
                        zip.write(Files.readAllBytes(f.toPath()));
                        zip.closeEntry();
                    }
                }
            }
        }
        return file;
    }
}
