package com.pribevel.wechatrestore.core.beans;

import com.pribevel.wechatrestore.core.beans.tables.ChatRoom;
import com.pribevel.wechatrestore.core.beans.tables.EmojiInfo;
import com.pribevel.wechatrestore.core.beans.tables.ImgInfo2;
import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.core.beans.tables.RConversation;
import com.pribevel.wechatrestore.core.beans.tables.VideoInfo2;
import com.pribevel.wechatrestore.utils.CipherDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;

/**
 * One WeChat account read from its EnMicroMsg.db. Everything but the messages is read once here;
 * the messages are read per conversation through WxData.getChatMessage.
 */
public class UserData {

    private String dbPath;
    private String password;
    private String userDirName;
    private String username;
    private String nickname;
    private Map<String, RContact> rContacts = new LinkedHashMap<>();
    private List<RConversation> rConversations;
    private Map<String, ChatRoom> chatRooms = new HashMap<>();
    private List<EmojiInfo> emojiInfos;
    private List<ImgInfo2> imgInfo2s;
    private List<VideoInfo2> videoInfo2s;

    /**
     * Reads the account from the opened database at dbPath, keyed with password. The folder
     * holding the database (md5("mm" + uin)) names the account's folder on external storage.
     */
    public UserData(CipherDatabase database, String dbPath, String password) {
        this.dbPath = dbPath;
        this.password = password;
        this.userDirName = new File(dbPath).getParentFile().getName();
        // userinfo: id 2 holds the username, id 4 the nickname.
        this.username = readUserInfo(database, 2);
        this.nickname = readUserInfo(database, 4);
        for (RContact contact : database.query("rcontact", RContact.class)) {
            rContacts.put(contact.getUsername(), contact);
        }
        // Newest conversation first, as WeChat lists them.
        this.rConversations = database.query("rconversation", RConversation.class, null, null, "conversationTime DESC");
        for (ChatRoom chatRoom : database.query("chatroom", ChatRoom.class)) {
            chatRooms.put(chatRoom.getChatroomname(), chatRoom);
        }
        this.emojiInfos = database.query("EmojiInfo", EmojiInfo.class);
        this.imgInfo2s = database.query("ImgInfo2", ImgInfo2.class);
        this.videoInfo2s = database.query("videoinfo2", VideoInfo2.class);
    }

    private static String readUserInfo(CipherDatabase database, int id) {
        Cursor cursor = database.queryCursor("userinfo", new String[]{"value"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    String getDbPath() {
        return dbPath;
    }

    String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserDirName() {
        return userDirName;
    }

    /**
     * username -> contact, in the table's order.
     */
    public Map<String, RContact> getrContacts() {
        return rContacts;
    }

    public List<RConversation> getrConversations() {
        return rConversations;
    }

    /**
     * chat room name (xxx@chatroom) -> chat room.
     */
    public Map<String, ChatRoom> getChatRooms() {
        return chatRooms;
    }

    public List<EmojiInfo> getEmojiInfos() {
        return emojiInfos;
    }

    public List<ImgInfo2> getImgInfo2s() {
        return imgInfo2s;
    }

    public List<VideoInfo2> getVideoInfo2s() {
        return videoInfo2s;
    }
}
