package com.pribevel.wechatrestore.core.backup;

import com.pribevel.wechatrestore.http.RecoverApi;

import java.io.File;

/**
 * Any other phone: an adb backup file (.ab), made with "adb backup com.tencent.mm".
 */
public class FallbackBackupSource extends BaseBackupSource {

    @Override
    public String getHelpPage() {
        return RecoverApi.getBaseUrl() + "/help/adb.html";
    }

    @Override
    public File extractDatabase(String path) throws Exception {
        File backupFile = getBackupFile(path);
        File outputDir = newOutputDir();
        extractAdbBackup(backupFile, outputDir);
        return checkDatabase(outputDir);
    }
}
