/*
 * Wraps android.util.Log with static switches and null guards, and reads system properties with
 * defaults through reflection. d and v print only when hwDbg is set, i only when hwFlow is set,
 * and e and w always print. All four return without logging if the tag or message is null.
 * logException writes an exception's message at error level and is the failure path for the
 * reflective helpers in this package.
 */
package com.huawei.usersurvey.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 增加对log控制
 */
public class UsersurveyHWLog {
    /**
     * Tag used when the property readers below log their own reflection failures.
     */
    public static final String HWTAG = "UsersurveyHWLog_";

    /**
     * 控制总开关
     */
    private static boolean hwLog = true;

    /**
     * 控制模块间log开关
     */
    private static boolean hwModuleLog = true;

    /**
     * 控制信息级别log开关, true:为可打印所有、关键的、重要的信息级别log
     */
    private static boolean hwInfo = true;

    /**
     * 控制流程级别log开关
     */
    private static boolean hwFlow = true;

    /**
     * 控制调试级别log开关
     */
    private static boolean hwDbg = true;

    /**
     * 打印 DBG级别的log
     * 
     * @param tag
     *            标记
     * @param log
     *            日志信息
     */
    public static void d(String tag, String log) {
        // A null tag or message is dropped silently instead of being passed to Log.
        if (null == tag || null == log) {
            return;
        }

        // Debug output shares the hwDbg switch with v.
        if (hwDbg) {
            Log.d(tag, log);
        }
    }

    /**
     * 打印error级别的log
     * 
     * @param tag
     *            标记
     * @param log
     *            日志信息
     */
    public static void e(String tag, String log) {
        if (null == tag || null == log) {
            return;
        }

        // Error output has no switch; only the null guard can suppress it.
        Log.e(tag, log);
    }

    /**
     * 打印info级别的log
     * 
     * @param tag
     *            标记
     * @param log
     *            日志信息
     */
    public static void i(String tag, String log) {
        if (null == tag || null == log) {
            return;
        }

        // Info output is gated by hwFlow, not hwInfo.
        if (hwFlow) {
            Log.i(tag, log);
        }
    }

    /**
     * Logs only the message, never the stack trace; an exception whose message is null produces no
     * output at all.
     */
    public static void logException(Exception e, String tag) {
        if (null != e && null != e.getMessage()) {
            Log.e(tag, e.getMessage());
        }
    }

    /**
     * Calls SystemProperties.get(key, def) by reflection; def is returned unchanged when the class
     * or method cannot be found or the call throws.
     */
    public static String systemPropertiesGet(String key, String def) {
        Class<?> clz = null;
        Method get = null;
        String value = def;
        try {
            clz = Class.forName("android.os.SystemProperties");
            get = clz.getDeclaredMethod("get", String.class, String.class);
        } catch (ClassNotFoundException e) {
            UsersurveyHWLog.logException(e, HWTAG);
        } catch (NoSuchMethodException e) {
            UsersurveyHWLog.logException(e, HWTAG);
        }
        if (get != null) {
            try {
                // clz is passed as the receiver, which invoke ignores because get is static.
                value = (String) get.invoke(clz, key, def);
            } catch (IllegalAccessException e) {
                UsersurveyHWLog.logException(e, HWTAG);
            } catch (IllegalArgumentException e) {
                UsersurveyHWLog.logException(e, HWTAG);
            } catch (InvocationTargetException e) {
                UsersurveyHWLog.logException(e, HWTAG);
            }
        }
        return value;
    }

    /**
     * Boolean variant that calls getBoolean(String, boolean) by reflection; def is boxed for
     * invoke and is also the result on any lookup or call failure.
     */
    public static boolean systemPropertiesGetBoolean(String key, boolean def) {
        Class<?> clz = null;
        Method get = null;
        boolean value = def;
        try {
            clz = Class.forName("android.os.SystemProperties");
            get = clz.getDeclaredMethod("getBoolean", String.class, boolean.class);
        } catch (ClassNotFoundException e) {
            UsersurveyHWLog.logException(e, HWTAG);
        } catch (NoSuchMethodException e) {
            UsersurveyHWLog.logException(e, HWTAG);
        }
        if (get != null) {
            try {
                // The boxed Boolean result is unboxed into the primitive return value.
                value = (Boolean) get.invoke(clz, key, def);
            } catch (IllegalAccessException e) {
                UsersurveyHWLog.logException(e, HWTAG);
            } catch (IllegalArgumentException e) {
                UsersurveyHWLog.logException(e, HWTAG);
            } catch (InvocationTargetException e) {
                UsersurveyHWLog.logException(e, HWTAG);
            }
        }
        return value;
    }

    /**
     * 打印verbose级别的log
     * 
     * @param tag
     *            标记
     * @param log
     *            日志信息
     */
    public static void v(String tag, String log) {
        if (null == tag || null == log) {
            return;
        }

        if (hwDbg) {
            Log.v(tag, log);
        }
    }

    /**
     * 打印warn级别的log
     * 
     * @param tag
     *            标记
     * @param log
     *            日志信息
     */
    public static void w(String tag, String log) {
        if (null == tag || null == log) {
            return;
        }

        // Warning output, like e, has no switch.
        Log.w(tag, log);
    }
}
