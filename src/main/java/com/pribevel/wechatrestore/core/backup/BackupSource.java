package com.pribevel.wechatrestore.core.backup;

import java.io.File;

/**
 * One kind of phone backup that holds WeChat's data (picked by BackupSourceFactory).
 */
public interface BackupSource {

    /**
     * 备份教程页面的地址
     */
    String getHelpPage();

    /**
     * Unpacks the EnMicroMsg.db files and system_config_prefs.xml of the backup file at path into
     * a fresh work folder and returns that folder. A file of another kind, or one holding no
     * database, throws with a message the scan screen shows.
     */
    File extractDatabase(String path) throws Exception;
}
