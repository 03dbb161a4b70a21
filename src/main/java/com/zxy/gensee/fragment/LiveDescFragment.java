/*
 * Builds the description tab as a padded text view showing the domain, class number and nickname
 * from the join parameters held in DemoConfig.
 */
package com.zxy.gensee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.entity.InitParam;
import com.zxy.gensee.R;
import com.zxy.gensee.utils.DemoConfig;

/**
 * The description tab: the class joined.
 */
public class LiveDescFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setPadding(24, 24, 24, 24);
        InitParam param = DemoConfig.getIns().getInitParam();
        // With no join parameters held, the tab stays blank.
        if (param != null) {
            // A class given by live id instead of number still shows an identifier.
            String number = param.getNumber() != null ? param.getNumber() : param.getLiveId();
            text.setText(getString(R.string.live_desc, param.getDomain(), number, param.getNickName()));
        }
        return text;
    }
}
