package com.pribevel.wechatrestore.core.convert.handler;

import android.database.MatrixCursor;

import com.pribevel.wechatrestore.WeChatFixture;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.BackupPaths;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.AttachmentMessage;
import com.pribevel.wechatrestore.core.parser.model.ContactMessage;
import com.pribevel.wechatrestore.core.parser.model.EmojiMessage;
import com.pribevel.wechatrestore.core.parser.model.GroupNoticeMessage;
import com.pribevel.wechatrestore.core.parser.model.MusicMessage;
import com.pribevel.wechatrestore.core.parser.model.SystemMessage;
import com.pribevel.wechatrestore.core.parser.model.TextMessage;
import com.pribevel.wechatrestore.core.parser.model.VoiceMessage;
import com.pribevel.wechatrestore.ui.AppDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.pribevel.wechatrestore.WeChatFixture.FRIEND;
import static com.pribevel.wechatrestore.WeChatFixture.ME;
import static com.pribevel.wechatrestore.WeChatFixture.ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The parsers MessageParserFactory picks, run through RMessage.getMessageContent() on rows of the
 * fixture account (its room has the account and the friend as members, the friend as owner).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageParsersTest {

    private static final String BROKEN = "<msg><appmsg><title>x</title>";

    @Before
    public void loadAccount() throws Exception {
        WeChatFixture.loadAccount();
    }

    @Test
    public void chatTextSenderComesFromAMemberPrefixElseOwnerAccountOrTalker() {
        assertText(FRIEND, "大家好", parse(1, 0, ROOM, FRIEND + ":\n大家好"));
        // Not a member: the talker, content untouched.
        assertText(ROOM, "wxid_x:\n你好", parse(1, 0, ROOM, "wxid_x:\n你好"));
        // No prefix: own messages are the account's, others' the room owner's.
        assertText(ME, "收到", parse(1, 1, ROOM, "收到"));
        assertText(FRIEND, "收到", parse(1, 0, ROOM, "收到"));
        // A room without a chatroom record, and a 1:1 chat (own messages too): the talker.
        assertText("999@chatroom", FRIEND + ":\nhi", parse(1, 0, "999@chatroom", FRIEND + ":\nhi"));
        assertText(FRIEND, "好的", parse(1, 1, FRIEND, "好的"));
    }

    @Test
    public void otherParsersResolveTheSenderAlike() {
        // Type 64 (call notice) goes through BaseMessageParser.resolveSender and cuts the prefix.
        SystemMessage call = (SystemMessage) parse(64, 0, ROOM, FRIEND + ":\n通话时长 00:12");
        assertEquals(FRIEND, call.getSender());
        assertEquals("通话时长 00:12", call.getText());
        assertEquals(ROOM, parse(64, 0, ROOM, "wxid_x:\n通话").getSender());
        assertEquals(ME, parse(64, 1, ROOM, "通话").getSender());
        assertEquals(FRIEND, parse(64, 0, ROOM, "通话").getSender());
        // Unlike chat text, a 1:1 message of the account's own is the account's.
        assertEquals(ME, parse(64, 1, FRIEND, "通话").getSender());
        assertEquals(FRIEND, parse(64, 0, FRIEND, "通话").getSender());
    }

    @Test
    public void unparsableXmlFallsBackToChatText() {
        // location, name card, app message, red envelope, location sharing
        for (int type : new int[]{48, 42, 49, 436207665, -1879048186}) {
            assertText(FRIEND, BROKEN, parse(type, 0, FRIEND, BROKEN));
            assertText(FRIEND, BROKEN, parse(type, 0, ROOM, FRIEND + ":\n" + BROKEN));
        }
        // An app message of a type it does not handle, or without a type.
        String unknown = "<msg><appmsg><title>t</title><type>2000</type></appmsg></msg>";
        assertText(FRIEND, unknown, parse(49, 0, FRIEND, unknown));
        assertText(FRIEND, "<msg><appmsg/></msg>", parse(49, 0, FRIEND, "<msg><appmsg/></msg>"));
        // A location without coordinates.
        assertTrue(parse(48, 0, FRIEND, "<msg><location label=\"x\"/></msg>") instanceof EmojiMessage);
    }

    @Test
    public void imageTakesTheHdFileBesideTheThumbnail() throws Exception {
        File hd = new File(BackupPaths.getImagePath(AppDataStore.getCurrentUser().getUserDirName(), "img1") + "hd");
        hd.getParentFile().mkdirs();
        Files.write(hd.toPath(), new byte[1]);
        assertEquals(hd.getPath(), ((VoiceMessage) parse(3, 0, FRIEND, "<msg><img/></msg>")).getMd5());
    }

    @Test
    public void roomAppMessageWithoutPrefixKeepsTheColonsOfItsXml() {
        // An own message in a room has no sender prefix; its URL's colon is none either.
        GroupNoticeMessage sharing = (GroupNoticeMessage) parse(-1879048186, 1, ROOM,
                "<msg><appmsg><title>位置共享</title><type>17</type><url>https://a</url></appmsg></msg>");
        assertEquals("位置共享", sharing.getText());
        assertEquals(ME, sharing.getSender());
    }

    @Test
    public void parsersKeepTheirOwnResultOnBadContent() {
        ParsedResult card = parse(1048625, 0, FRIEND, BROKEN);
        assertTrue(card instanceof ContactMessage);
        assertEquals(FRIEND, card.getSender());

        MusicMessage voice = (MusicMessage) parse(34, 0, FRIEND, "no duration");
        assertEquals(FRIEND, voice.getSender());
        assertNull(voice.getDuration());

        AttachmentMessage emoji = (AttachmentMessage) parse(47, 0, FRIEND, FRIEND + ":0:0:abc:<msg");
        assertEquals(FRIEND, emoji.getSender());
        assertEquals(0, emoji.getSize());

        // System messages: a broken template keeps the raw text; custom links are unwrapped.
        String raw = FRIEND + ":\n<sysmsg><broken";
        assertEquals(raw, ((TextMessage) parse(570425393, 0, ROOM, raw)).getContent());
        assertEquals("你邀请了李四加入群聊", ((TextMessage) parse(10000, 0, ROOM,
                "你邀请了<_wc_custom_link_ href=\"x\">李四</_wc_custom_link_>加入群聊")).getContent());
    }

    private static void assertText(String sender, String text, ParsedResult result) {
        assertTrue(result.getClass().getSimpleName(), result instanceof EmojiMessage);
        assertEquals(sender, result.getSender());
        assertEquals(text, ((EmojiMessage) result).getUrl());
    }

    /** A message row as the message table gives it, parsed as the chat screen does. */
    private static ParsedResult parse(int type, int isSend, String talker, String content) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"type", "isSend", "createTime", "talker", "content",
                "imgPath", "reserved"});
        cursor.addRow(new Object[]{type, isSend, WeChatFixture.T0, talker, content, "img1", null});
        cursor.moveToFirst();
        RMessage message = new RMessage();
        message.mapFromCursor(cursor);
        return message.getMessageContent();
    }
}
