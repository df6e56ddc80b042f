/*
 * Produces a TextMessage for system rows, starting from the raw content and rewriting it for two
 * type codes. Type 10000 has custom link tags replaced by their inner text. Type 570425393 holds
 * an XML template whose $name$ placeholders are filled with joined member nicknames. Other type
 * codes keep the raw content.
 */
package com.pribevel.wechatrestore.core.convert.handler;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.data.XmlConfigParser;
import com.pribevel.wechatrestore.core.parser.BaseMessageParser;
import com.pribevel.wechatrestore.core.parser.ParsedResult;
import com.pribevel.wechatrestore.core.parser.model.TextMessage;
import com.pribevel.wechatrestore.core.xml.XmlNode;
import com.pribevel.wechatrestore.utils.StringUtils;

import java.util.List;

/**
 * 处理系统消息
 */
public class SystemMessageParser extends BaseMessageParser {

    public SystemMessageParser(UserData userData) {
        super(userData);
    }

    public TextMessage parseSystemMessage(RMessage message) {
        TextMessage result = new TextMessage();
        String sender = resolveSender(message, getUserData().getUsername());
        result.setSender(sender);
        result.setContent(message.getContent());

        if (message.getType() == 10000) {
            // The regex keeps only the text between the tags, so a custom link tag with attributes
            // around "Join" becomes "Join". A tag with empty inner text, or an opening tag with
            // nothing after its name, is not matched and stays as it is.
            result.setContent(message.getContent().replaceAll("<_wc_custom_link_[^>]+>([^<]+)</_wc_custom_link_>", "$1"));
        } else if (message.getType() == 570425393) {
            String content = message.getContent();
            // The sender prefix is cut whenever ":\n" appears past index 0, without checking
            // isInChatroom.
            int i = content.indexOf(":\n");
            if (i > 0) {
                content = content.substring(i + 2);
            }
            try {
                // The raw content was set first, and setContent(text) runs last. Any failure in
                // this block therefore leaves the raw text as the result.
                XmlNode root = XmlConfigParser.parseToTree(content);
                XmlNode template = root.select("sysmsgtemplate/content_template/template");
                String text = template.getText();
                List<XmlNode> links = root.selectAll("sysmsgtemplate/content_template/link_list/link");
                // 用成员昵称替换模板中的 $name$ 占位符
                for (XmlNode link : links) {
                    String name = link.getAttribute("name", "");
                    List<XmlNode> nicknames = link.selectAll("memberlist/member/nickname");
                    // The separator element is optional. Without it the nicknames are joined with
                    // an empty string.
                    XmlNode separator = link.select("separator");
                    String separatorText = "";
                    if (separator != null) {
                        separatorText = separator.getText();
                    }
                    String newValue = StringUtils.join(nicknames, separatorText, nickname -> nickname.getText());
                    // With link name "names", nicknames A and B and separator "、", the text
                    // "$names$ joined" becomes "A、B joined". String.replace is literal and
                    // replaces every occurrence.
                    text = text.replace("$" + name + "$", newValue);
                }
                result.setContent(text);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    @Override
    public ParsedResult parse(RMessage source) {
        return parseSystemMessage(source);
    }
}
