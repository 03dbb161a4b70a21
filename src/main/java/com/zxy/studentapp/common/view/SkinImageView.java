/*
 * Image view that, when inflated from XML, reads a drawable name from the first skinAttrs
 * attribute, finds that drawable by name in the app package, and shows a copy tinted with the
 * default image colour. A view built in code with only a Context skips this and keeps a plain
 * image.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.alritec.commonlib.constants.GlobalConstants;
import com.alritec.commonlib.utils.DisplayUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.utils.StringUtils;

/**
 * Description: 换肤 ImageView
 */
public class SkinImageView extends AppCompatImageView {
    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        changeColor(context,attrs);
    }

    private void changeColor(Context context, AttributeSet attrs) {
        TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.skinAttrs);
        String img = typedArray.getString(0);
        // An empty attribute recycles the array and returns early.
        if(StringUtils.isEmpty(img)){
            typedArray.recycle();
            return;
        }
        // The name is resolved at run time, so the XML attribute holds a plain drawable name
        // rather than a resource reference.
        int imgSrc = context.getResources().getIdentifier(img, "drawable", context.getPackageName());
        Bitmap bitmap = DisplayUtils.transImgColor(context, imgSrc, GlobalConstants.DEFAULT_IMG_COLOR);
        setImageBitmap(bitmap);
        // Recycling returns the TypedArray to the framework; both exit paths do this.
        typedArray.recycle();
    }


}
