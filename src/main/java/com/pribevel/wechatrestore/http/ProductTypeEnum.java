/*
 * Maps the server's numeric product type codes to named constants, each with a display label.
 */
package com.pribevel.wechatrestore.http;

//1000	会员
//2000	咨询服务
//3000	图片恢复服务
//4000	视频恢复服务
public enum ProductTypeEnum {
    TYPE_VIP(1000,"会员"),
    TYPE_ZIXUN(2000,"咨询服务"),
    TYPE_IMAGE_RECOVER(3000,"图片恢复服务"),
    TYPE_VIDEO_RECOVER(4000,"视频恢复服务"),
    UNKOWN(9999999,"未知类型");


    private final int typeno;
    private final String typeDesc;

    ProductTypeEnum(int typeno, String typeDesc) {
        this.typeno = typeno;
        this.typeDesc = typeDesc;
    }

    public int getTypeno() {
        return typeno;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    /**
     * Finds a constant by its code with a linear scan and returns UNKOWN instead of null for any
     * code not listed. For example, 5000 gives UNKOWN.
     */
    public static ProductTypeEnum valueOfNo(int typeno){
        for (ProductTypeEnum pte: ProductTypeEnum.values()
                ) {
            if (pte.getTypeno()==typeno){
                return pte;
            }
        }

        return UNKOWN;

    }
}
