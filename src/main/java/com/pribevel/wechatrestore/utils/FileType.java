package com.pribevel.wechatrestore.utils;

/**
 * File kinds told apart by their leading bytes. Each value is the signature as upper-case hex,
 * which FileUtils.detectFileType matches as a prefix of the file's first bytes.
 */
public enum FileType {

    JPEG("FFD8FF"),

    PNG("89504E47"),

    GIF("47494638"),

    TIFF("49492A00"),

    /**
     * Windows Bitmap
     */
    BMP("424D"),

    /**
     * CAD
     */
    DWG("41433130"),

    /**
     * Adobe Photoshop
     */
    PSD("38425053"),

    /**
     * Rich Text Format
     */
    RTF("7B5C727466"),

    XML("3C3F786D6C"),

    HTML("68746D6C3E"),

    /**
     * MS Word/Excel (OLE2 compound file)
     */
    XLS_DOC("D0CF11E0"),

    /**
     * Adobe Acrobat
     */
    PDF("255044462D312E"),

    ZIP("504B0304"),

    RAR("52617221"),

    /**
     * Real Audio
     */
    RAM("2E7261FD"),

    /**
     * Wave
     */
    WAV("57415645"),

    AVI("41564920"),

    /**
     * Real Media
     */
    RM("2E524D46"),

    /**
     * Quicktime
     */
    MOV("6D6F6F76"),

    /**
     * Windows Media
     */
    ASF("3026B2758E66CF11"),

    /**
     * MIDI
     */
    MID("4D546864");

    private String value;

    FileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
