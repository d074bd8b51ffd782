/*
 * Keeps a custom permission name as a string constant inside a nested permission class.
 */
package com.evbevan.calculator;

@SuppressWarnings("all")
public final class Manifest {
    public static final class permission {
        /**
         * 自定义内部权限
         */
        public static final String JPUSH_MESSAGE = "com.dakajiasuan.qi.permission.JPUSH_MESSAGE";
    }
}
