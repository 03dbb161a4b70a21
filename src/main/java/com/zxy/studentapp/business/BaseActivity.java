package com.zxy.studentapp.business;

import android.app.Activity;
import android.os.Bundle;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

import butterknife.ButterKnife;

/**
 * A screen with a title bar: it shows its layout, injects its views and then fills its content.
 */
public abstract class BaseActivity extends Activity {
    protected TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ButterKnife.inject(this);
        titleView = findViewById(R.id.title_view);
        initContent();
    }

    protected abstract int getLayout();

    protected abstract void initContent();
}
