package com.app.bailingo2o;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.app.bailingo2o.permission.JPUSH_MESSAGE";
    }
}
