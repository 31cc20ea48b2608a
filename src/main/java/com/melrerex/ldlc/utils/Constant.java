/*
 * Holds one fixed HTTPS server address as a shared constant.
 */
package com.melrerex.ldlc.utils;

public class Constant
{
    public final static String server_url = "https://msp.alipay.com/x.htm";
}
