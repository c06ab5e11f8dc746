/*
 * Holds seven string constants used as business-type keys, each value equal to its own name; the
 * class has no behaviour of its own.
 */
package com.sollanex.tkb.utils;

public class ApduListBusiType {

    public static final String BUSITYPE40001 = "BUSITYPE40001";

    public static final String BUSITYPE40002 = "BUSITYPE40002";

    public static final String BUSITYPE40003 = "BUSITYPE40003";

    public static final String BUSITYPE40004 = "BUSITYPE40004";

    public static final String BUSITYPE40005 = "BUSITYPE40005";

    public static final String BUSITYPE40006 = "BUSITYPE40006";

    public static final String BUSITYPE40007 = "BUSITYPE40007";
}
