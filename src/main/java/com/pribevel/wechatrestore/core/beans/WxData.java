package com.pribevel.wechatrestore.core.beans;

import android.content.Context;
import android.text.TextUtils;

import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.core.beans.tables.RConversation;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.BackupPaths;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.xml.XmlNode;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.utils.CipherDatabase;
import com.pribevel.wechatrestore.utils.DeviceUtils;
import com.pribevel.wechatrestore.utils.StringUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The WeChat accounts found in an unpacked backup. The getters below the constructor answer for
 * the account AppDataStore holds as current.
 */
public class WxData {

    /**
     * WeChat keys its database with this id on devices that report no IMEI.
     */
    private static final String DEFAULT_DEVICE_ID = "1234567890ABCDEF";

    private List<UserData> userdatas = new ArrayList<>();

    /**
     * Finds each MicroMsg/&lt;md5("mm" + uin)&gt;/EnMicroMsg.db under folder and the uins in the
     * system_config_prefs.xml files there. A database's key is the first 7 lower-case hex digits
     * of md5(device id + uin), tried for each id of this device and for DEFAULT_DEVICE_ID. Throws
     * with a message for the user when no database is found or none opens.
     */
    public WxData(Context context, String folder) throws Exception {
        Collection<File> dbFiles = FileUtils.listFiles(new File(folder), new NameFileFilter("EnMicroMsg.db"), TrueFileFilter.INSTANCE);
        if (dbFiles.isEmpty()) {
            throw new Exception("备份中没有找到微信聊天记录数据库");
        }
        List<String> uins = new ArrayList<>();
        for (File prefs : FileUtils.listFiles(new File(folder), new NameFileFilter("system_config_prefs.xml"), TrueFileFilter.INSTANCE)) {
            try {
                XmlNode root = XmlConfigParser.parseToTree(FileUtils.readFileToString(prefs, "UTF-8"));
                for (XmlNode node : root.selectAll("int")) {
                    String uin = node.getAttribute("value", "");
                    if ("default_uin".equals(node.getAttribute("name", "")) && !uin.isEmpty() && !uins.contains(uin)) {
                        uins.add(uin);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uins.isEmpty()) {
            throw new Exception("备份中没有找到微信帐号信息");
        }
        List<String> deviceIds = new ArrayList<>(DeviceUtils.getDeviceIds(context));
        deviceIds.add(DEFAULT_DEVICE_ID);
        for (File dbFile : dbFiles) {
            UserData userData = openUserData(context, dbFile.getAbsolutePath(), uins, deviceIds);
            if (userData != null) {
                userdatas.add(userData);
            }
        }
        if (userdatas.isEmpty()) {
            throw new Exception("无法打开微信聊天记录数据库,请在备份所用的手机上恢复");
        }
    }

    /**
     * Tries each key on the database and reads the account with the first that opens it; null
     * when none does.
     */
    private static UserData openUserData(Context context, String dbPath, List<String> uins, List<String> deviceIds) throws Exception {
        for (String uin : uins) {
            for (String deviceId : deviceIds) {
                if (TextUtils.isEmpty(deviceId)) {
                    continue;
                }
                String key = StringUtils.md5(deviceId + uin).toLowerCase().substring(0, 7);
                CipherDatabase database = new CipherDatabase(context, dbPath, key);
                if (database.open()) {
                    try {
                        return new UserData(database, dbPath, key);
                    } catch (RuntimeException e) {
                        throw new Exception("读取微信聊天记录失败: " + e.getMessage(), e);
                    } finally {
                        database.close();
                    }
                }
            }
        }
        return null;
    }

    public List<UserData> getUserdatas() {
        return userdatas;
    }

    public String getUsername() {
        return AppDataStore.getCurrentUser().getUsername();
    }

    /**
     * The account's folder name under tencent/MicroMsg on external storage.
     */
    public String getUserRootDir() {
        return AppDataStore.getCurrentUser().getUserDirName();
    }

    public RContact getrContact(String username) {
        return AppDataStore.getCurrentUser().getrContacts().get(username);
    }

    /**
     * The remark, else the nickname, else the username itself.
     */
    public String getContactName(String username) {
        RContact contact = getrContact(username);
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getConRemark())) {
                return contact.getConRemark();
            }
            if (!TextUtils.isEmpty(contact.getNickname())) {
                return contact.getNickname();
            }
        }
        return username;
    }

    /**
     * The path of the contact's avatar file on external storage.
     */
    public String getUserThumImgUrl(String username) {
        return BackupPaths.getAvatarPath(getUserRootDir(), username);
    }

    public List<RConversation> getrConversations() {
        return AppDataStore.getCurrentUser().getrConversations();
    }

    /**
     * Reads the talker's messages, oldest first, from the account's database; empty when it no
     * longer opens.
     */
    public List<RMessage> getChatMessage(Context context, String talker) {
        UserData user = AppDataStore.getCurrentUser();
        CipherDatabase database = new CipherDatabase(context, user.getDbPath(), user.getPassword());
        if (!database.open()) {
            return new ArrayList<>();
        }
        try {
            return database.query("message", RMessage.class, "talker = ?", new String[]{talker}, "createTime ASC");
        } finally {
            database.close();
        }
    }
}
