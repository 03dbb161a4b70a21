package com.gensee.glivesdk.app;

import android.content.Context;
import android.support.v7.app.AppCompatViewInflater;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;

/**
 * The view inflater of the SDK's screens (theme attribute viewInflaterClass of gl_AppTheme).
 * The app builds one resource table for the support library and its androidx twin, whose
 * AppCompat layouts name the androidx widgets; the SDK's activities use the support library, so
 * those widgets are made from their support twins.
 */
public class GLiveViewInflater extends AppCompatViewInflater {
    private static final String[][] PACKAGES = {
            {"androidx.appcompat.", "android.support.v7."},
            {"androidx.core.widget.", "android.support.v4.widget."},
    };

    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        for (String[] pkg : PACKAGES) {
            if (name.startsWith(pkg[0])) {
                try {
                    Class<? extends View> clazz = Class.forName(pkg[1] + name.substring(pkg[0].length()))
                            .asSubclass(View.class);
                    Constructor<? extends View> constructor = clazz.getConstructor(Context.class, AttributeSet.class);
                    return constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    throw new IllegalStateException("No support twin for " + name, e);
                }
            }
        }
        return null;
    }
}
