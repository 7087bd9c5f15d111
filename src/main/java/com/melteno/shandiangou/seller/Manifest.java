/*
 * Holds two permission name strings as constants in the nested permission class for code to
 * reference.
 */
package com.melteno.shandiangou.seller;

public final class Manifest { 
    public static final class permission { 
        public static final String MIPUSH_RECEIVE = "com.melteno.shandiangou.seller.permission.MIPUSH_RECEIVE"; 
        public static final String seller = "getui.permission.GetuiService.com.melteno.shandiangou.seller";
    } 
}
