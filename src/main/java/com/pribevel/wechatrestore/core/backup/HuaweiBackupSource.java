package com.pribevel.wechatrestore.core.backup;

import com.pribevel.wechatrestore.http.RecoverApi;
import com.pribevel.wechatrestore.utils.BackupUtils;
import com.pribevel.wechatrestore.utils.ZipUtils;

import java.io.File;

/**
 * 华为备份: the app's data as a .tar, or a .zip (the backup's name holds com.tencent.mm).
 */
public class HuaweiBackupSource extends BaseBackupSource {

    @Override
    public String getHelpPage() {
        return RecoverApi.getBaseUrl() + "/help/huawei.html";
    }

    @Override
    public File extractDatabase(String path) throws Exception {
        File backupFile = getBackupFile(path);
        String name = backupFile.getName().toLowerCase();
        File outputDir = newOutputDir();

        if (name.endsWith(".tar")) {
            // jtar does not stop on a file that is no tar, so its first header is checked here
            if (!isTarFile(backupFile)) {
                throw new Exception("不是有效的华为备份文件(.tar)");
            }
            BackupUtils.extractFilesFromBackup(backupFile.getAbsolutePath(), outputDir.getAbsolutePath(), DATABASE_FILES);
        } else if (name.endsWith(".zip")) {
            ZipUtils.extractZip(backupFile, outputDir, DATABASE_FILES);
        } else {
            throw new Exception("不是华为备份文件(.tar 或 .zip)");
        }
        return checkDatabase(outputDir);
    }
}
