package cn.tellanor.pauisdk.Entity;

/** The pages PaActivity shows. */
public enum PaPageTypeEnum {
    /**
     * UNKNOW is declared first, so its ordinal is 0.
     */
    UNKNOW, FRONTPAGE, PLAYVIDEO, PLAYGAME, BEHINDPAGE
}
