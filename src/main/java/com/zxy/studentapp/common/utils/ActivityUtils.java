/*
 * Wraps activity launches. Each helper builds an Intent from a class, a component class name, a
 * reflective class lookup, a Bundle, a Map of extras or a Uri. Most of them end in
 * startActivity(Context, Intent), which launches and then calls AnimUtils.inAnim, and
 * finishActivity pairs finishing with AnimUtils.outAnim. The two startActivityByClassName methods,
 * and startActivityWithData when given a Uri, call context.startActivity directly, so AnimUtils is
 * not called for them.
 */
package com.zxy.studentapp.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.Serializable;
import java.util.Map;

/**
 * Description:封装startActivity方法
 */
public class ActivityUtils {


    /**
     * 启动到指定路径的Activity
     *
     * @param absolutePath Activity路径
     */

    public static void startActivityByAbsolutePath(Activity context, String absolutePath) {
        // The component is this app's package name plus absolutePath, so absolutePath must be a
        // fully qualified activity class name, and only activities of this application can be
        // reached.
        ComponentName componentName = new ComponentName(context.getPackageName(),
                absolutePath);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        startActivity(context, intent);
    }


    /**
     * 启动到指定路径的Activity
     *
     * @param absolutePath Activity路径
     */

    public static void startActivityByIntent(Activity context, String absolutePath, Intent intent) {
        ComponentName componentName = new ComponentName(context.getPackageName(),
                absolutePath);
        // Sets the component on the caller's intent in place, replacing any target already set and
        // keeping its extras.
        intent.setComponent(componentName);
        startActivity(context, intent);
    }


    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

    /**
     * 启动Activity传递Bundle
     */
    public static void startActivity(Activity context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startActivity(context, intent);
    }

    public static void startActivity(Activity context, Class<?> cls, Intent intent) {
        startActivity(context, intent);
    }

    /**
     * 无参启动页面
     * activity
     */
    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    /**
     * 根据传递过来的Map类进行启动页面
     */
    public static void startActivity(Context context, Class<?> cls, Map<String, Object> data) {
        startActivity(context, setIntent(context, cls, data));
    }

    public static Intent setIntent(Context context, Class<?> cls, Map<String, Object> data) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        // A null or empty map still yields an intent, with an empty Bundle of extras.
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                // Branch order matters. String and the boxed numbers are also Serializable, so
                // they must be tested before the Serializable branch. A value of any other type,
                // or a null value, is skipped without error.
                if (data.get(key) instanceof String) {
                    bundle.putString(key, ((String) data.get(key)));
                } else if (data.get(key) instanceof Integer) {
                    bundle.putInt(key, ((Integer) data.get(key)));
                } else if (data.get(key) instanceof Boolean) {
                    bundle.putBoolean(key, ((Boolean) data.get(key)));
                } else if (data.get(key) instanceof Double) {
                    bundle.putDouble(key, ((Double) data.get(key)));
                } else if (data.get(key) instanceof Long) {
                    bundle.putLong(key, ((Long) data.get(key)));
                } else if (data.get(key) instanceof Float) {
                    bundle.putFloat(key, ((Float) data.get(key)));
                } else if (data.get(key) instanceof Double) {
                    bundle.putDouble(key, ((Double) data.get(key)));
                } else if (data.get(key) instanceof Serializable) {
                    bundle.putSerializable(key, ((Serializable) data.get(key)));
                } else if (data.get(key) instanceof Parcelable) {
                    bundle.putParcelable(key, ((Parcelable) data.get(key)));
                }
            }
        }
        return intent.putExtras(bundle);
    }

    public static void startActivity(Context context, Intent intent) {
        // AnimUtils.inAnim is called right after the launch, on the same context.
        context.startActivity(intent);
        AnimUtils.inAnim(context);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int reqCode) {
        activity.startActivityForResult(intent, reqCode);
        AnimUtils.inAnim(activity);
    }

    public static void finishActivity(Context context) {
        ((Activity) context).finish();
        AnimUtils.outAnim(context);
    }

    public static void startActivityByClassName(Context context, String className, Bundle bundle) {
        Class<?> serviceClass = null;
        // An unknown class name only prints the stack trace and returns; nothing is launched and
        // the caller is not told.
        try {
            serviceClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivityByClassName(Context context, String className) {
        Class<?> serviceClass = null;
        try {
            serviceClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        context.startActivity(intent);
    }

    public static void startActivityWithData(Context mContext, Class<?> aClass, Uri data) {
        // A null Uri falls back to the animated plain launch. A non-null Uri is set as the intent
        // data and launched without AnimUtils.
        if (data == null) {
            startActivity(mContext, aClass);
        } else {
            Intent intent = new Intent(mContext, aClass);
            intent.setData(data);
            mContext.startActivity(intent);
        }
    }
}
