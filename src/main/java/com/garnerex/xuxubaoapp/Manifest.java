/*
 * Declares the app's custom permission name as a string constant.
 */
package com.garnerex.xuxubaoapp;

public final class Manifest { 
    public static final class permission { 
        public static final String JPUSH_MESSAGE="com.garnerex.xuxubaoapp.permission.JPUSH_MESSAGE";
    } 
}
