/*
 * Integer message codes, offset from BASE_ID, that AlixPay's handler switches on.
 */
package com.melrerex.ldlc.utils;

public final class AlixId
{
    public final static int BASE_ID = 0x00;
    
    public final static int RQF_PAY = BASE_ID + 1;
    
    public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
