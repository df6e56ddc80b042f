package com.pribevel.wechatrestore.core.parser;

import com.pribevel.wechatrestore.core.beans.tables.RMessage;

/**
 * Turns one stored message into a typed result.
 */
public interface MessageParser<T extends ParsedResult> {

    T parse(RMessage message);

}
