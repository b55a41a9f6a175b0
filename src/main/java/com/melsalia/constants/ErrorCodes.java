/*
 * Numeric result codes, each named after its own value, grouped in a 10000 block and a 20000
 * block; only the numbers are defined here, with no messages attached.
 */
package com.melsalia.constants;

public class ErrorCodes {
    public static final int CODE_10000 = 10000;
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10100 = 10100;
    public static final int CODE_10101 = 10101;
    public static final int CODE_10102 = 10102;
    /**
     * Declared out of numeric order; position in the class has no effect on the value.
     */
    public static final int CODE_10105 = 10105;
    public static final int CODE_10103 = 10103;
    public static final int CODE_10104 = 10104;
    public static final int CODE_20000 = 20000;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20003 = 20003;
}
