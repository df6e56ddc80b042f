package com.pribevel.wechatrestore.core.backup;

import com.pribevel.wechatrestore.utils.RomUtils;

/**
 * Picks the backup source for the phone's system: MIUI and EMUI have their own backup files, any
 * other phone uses an adb backup.
 */
public class BackupSourceFactory {

    public static BackupSource create() {
        if (RomUtils.isMiui()) {
            return new MiuiBackupSource();
        }
        if (RomUtils.isEmui()) {
            return new HuaweiBackupSource();
        }
        return new FallbackBackupSource();
    }
}
