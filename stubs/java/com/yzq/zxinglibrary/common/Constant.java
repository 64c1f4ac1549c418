package com.yzq.zxinglibrary.common;

/**
 * Stand-in for the yzq ZxingLibrary (not served by Maven Central): the extra keys the scanner
 * reads its configuration from and writes its result under.
 */
public class Constant {
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
    public static final String CODED_CONTENT = "codedContent";
}
