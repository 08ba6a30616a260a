/*
 * Static helpers for the survey screens and flow: bar heights, a blurred wallpaper background, a
 * per-user suffix, resource IDs looked up by name, reporting through an optional class, and the
 * end-of-survey transitions. Most helpers reach platform or optional classes by reflection and
 * fall back to 0, null or an empty string when the lookup fails, logging through UsersurveyHWLog.
 * submitRejected and submitSuccess read the request counter from UserSurveyInnitialCommom to pick
 * a log message and then reset state.
 */
package com.huawei.usersurvey.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.huawei.android.app.WallpaperManagerEx;
import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 问卷调查的工具方法
 */
public class UsersurveyUtility {
    public static final String TAG = "UsersurveyUtility";

    /**
     * Resolves actionBarSize from the current theme and converts the complex dimension to pixels
     * using the display metrics; returns 0 when the theme does not define it.
     */
    public static int getActionBarHeight(Context context) {
        int result = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            result =
                TypedValue.complexToDimensionPixelSize(tv.data, context.getResources()
                    .getDisplayMetrics());
        }
        return result;
    }

    /**
     * Returns null when the optional wallpaper extension class is absent. Rect takes left, top,
     * right and bottom, so width and height act as the right and bottom edges: top 100, width 1080
     * and height 1920 blur rows 100 to 1920 across the full width.
     */
    public static Drawable getBlurBitmap(Context context, int top, int width, int height) {
        BitmapDrawable mCacheBlurBg = null;
        // 根据项目定制指定平台是否可调用相关背景模糊类
        boolean bBackgound = classExists("com.huawei.android.app.WallpaperManagerEx");

        if (bBackgound) {
            Rect blur_rect = new Rect(0, top, width, height);
            Bitmap blurBitmap =
                WallpaperManagerEx.getBlurBitmap(WallpaperManager.getInstance(context), blur_rect);
            mCacheBlurBg = new BitmapDrawable(blurBitmap);

        }
        return mCacheBlurBg;
    }

    /**
     * Reads the status_bar_height field of the internal R$dimen class by reflection to get a
     * resource ID, then resolves its pixel size; returns 0 if any of the reflective steps fails.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resId = 0;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field value is turned into text and parsed back to get the integer resource ID.
            resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (ClassNotFoundException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (InstantiationException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (IllegalAccessException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (NoSuchFieldException e) {
            UsersurveyHWLog.logException(e, TAG);
        }
        return statusBarHeight;
    }

    /**
     * 通过UserHandle.myUserId()获取用户userId，主用户或获取失败时返回空字符串
     * 
     * @return userId
     */
    public static String getUserId() {
        Class<?> clz = null;
        Method method = null;
        // Integer.MAX_VALUE marks a failed lookup, so the check below can tell it apart from a
        // real ID.
        int userId = Integer.MAX_VALUE;
        try {
            clz = Class.forName("android.os.UserHandle");
            method = clz.getDeclaredMethod("myUserId");
        } catch (ClassNotFoundException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (NoSuchMethodException e) {
            UsersurveyHWLog.logException(e, TAG);
        }
        if (null != method) {
            try {
                userId = (Integer) method.invoke(clz);
            } catch (IllegalAccessException e) {
                UsersurveyHWLog.logException(e, TAG);
            } catch (IllegalArgumentException e) {
                UsersurveyHWLog.logException(e, TAG);
            } catch (InvocationTargetException e) {
                UsersurveyHWLog.logException(e, TAG);
            }
        }
        UsersurveyHWLog.i(TAG, "getUserId = " + userId);
        // A failed lookup and user 0 both give an empty string; any other user gets an underscore
        // prefix, e.g. 10 becomes "_10".
        if ((userId == Integer.MAX_VALUE) || (userId == 0)) {
            return "";
        } else {
            return "_" + String.valueOf(userId);
        }
    }

    /**
     * 根据平台差异判断可否调用相关接口，如：背景模糊，版本，IMEI等
     * 
     * @param className
     *            带包名的类名
     * @return 根据传入的类是否存在，存在返回true
     */
    public static boolean classExists(String className) {
        // Class.forName also initializes the class when it is found; only ClassNotFoundException
        // turns the result false.
        boolean exists = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            exists = false;
        }
        return exists;
    }

    /**
     * 需要包名.R内部类
     */
    public static int reflectId(Context context, ResType type, String fieldName) {
        Class<?> R;
        int id = 0;
        try {
            // Builds the inner R class name from the package and the ResType text, e.g. package
            // com.example with RES_TYPE_LAYOUT gives com.example.R$layout.
            R = Class.forName(context.getPackageName() + ".R$" + type.toString());
            Field f = R.getField(fieldName);
            // Resource ID fields are static, so the object passed to get is ignored; any listed
            // failure leaves id at 0.
            id = Integer.parseInt(f.get(f.getName()).toString());
        } catch (ClassNotFoundException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (NoSuchFieldException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (NumberFormatException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (IllegalAccessException e) {
            UsersurveyHWLog.logException(e, TAG);
        } catch (IllegalArgumentException e) {
            UsersurveyHWLog.logException(e, TAG);
        }
        return id;
    }

    /**
     * 调用后台日志上报接口
     * 
     * @param context
     *            上下文环境
     * @param methdName
     *            接口方法名
     * @param content
     *            传递的参数
     */
    public static void report(Context context, String methdName, String content) {
        // Finds a public static method named methdName taking (Context, String) on an optional
        // class and calls it; every failure is only logged at error level, and nothing is thrown
        // to the caller.
        UsersurveyHWLog.e("lucky", "will reportSubmit");
        Class<?> clz = null;
        Method method = null;
        try {
            UsersurveyHWLog.e("lucky", "will getMethod");
            clz =
                Class.forName("com.huawei.phoneservice.logic.hianalytics.Reportusersurvey");
            method = clz.getMethod(methdName, Context.class, String.class);
            method.invoke(clz, context, content);
        } catch (ClassNotFoundException e) {
            UsersurveyHWLog.e("lucky", "report ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            UsersurveyHWLog.e("lucky", "report NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            UsersurveyHWLog.e("lucky", "report IllegalArgumentException");
        } catch (IllegalAccessException e) {
            UsersurveyHWLog.e("lucky", "report IllegalAccessException");
        } catch (InvocationTargetException e) {
            UsersurveyHWLog.e("lucky", "report InvocationTargetException");
        }
    }

    /**
     * With a request count of 2 or 1 a matching message is logged, and other counts log nothing;
     * in every case clearData wipes the stored content and answers and sets the status to
     * inactive.
     */
    public static void submitRejected(Context context) {
        if (2 == UserSurveyInnitialCommom.getReqTimes(context)) {
            UsersurveyHWLog.i(UsersurveyUtility.TAG, "第二次拒绝");
            UsersurveyHWLog.i(UsersurveyUtility.TAG, "问卷调查结束");
        } else if (1 == UserSurveyInnitialCommom.getReqTimes(context)) {
            UsersurveyHWLog.i(UsersurveyUtility.TAG, "第一次拒绝,180天后提示");
        }
        UserSurveyInstance.getInstance().clearData(context);
    }

    /**
     * Unlike submitRejected, only the status is reset here; the stored survey content and the
     * in-memory answers are kept, and the counter only chooses the log line.
     */
    public static void submitSuccess(Context context) {
        if (1 == UserSurveyInnitialCommom.getReqTimes(context)) {
            UsersurveyHWLog.i(UsersurveyUtility.TAG, "第一次问卷调查结束");
        } else {
            UsersurveyHWLog.i(UsersurveyUtility.TAG, "问卷调查结束");
        }
        UserSurveyInnitialCommom.setCurrentStatus(context, UsersurveyGlobalConstant.CURRENT_STATUS_INACTIVE);
    }

    /**
     * Each constant carries the lower-case R inner-class name that reflectId appends after "R$".
     */
    public enum ResType {
        RES_TYPE_ID("id"), RES_TYPE_LAYOUT("layout"), RES_TYPE_STRING("string"),
                RES_TYPE_DRAWABLE("drawable"), RES_TYPE_COLOR("color"), RES_TYPE_XML(
                    "xml"), RES_TYPE_PLURALS("plurals");

        private String type;

        private ResType(String type) {
            this.type = type;
        }

        /**
         * Returns that inner-class name rather than the constant name, which is what reflectId
         * relies on.
         */
        @Override
        public final String toString() {
            return type;
        }
    }
}
