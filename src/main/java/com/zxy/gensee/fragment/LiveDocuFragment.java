/*
 * Creates a document view for the documents tab and hands it to the host activity's room
 * implementation; the host must be a LiveDetailActivity for the cast to hold.
 */
package com.zxy.gensee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gensee.view.GSDocViewGx;
import com.zxy.gensee.activity.LiveDetailActivity;

/**
 * The documents tab: the room's document view.
 */
public class LiveDocuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GSDocViewGx docView = new GSDocViewGx(getActivity());
        docView.showAdaptViewWidthAlignTop();
        ((LiveDetailActivity) getActivity()).getSimpleImpl().setGSDocViewGx(docView);
        return docView;
    }
}
