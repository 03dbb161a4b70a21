/*
 * Base of the chat and question tabs: it inflates a log text view with an input line, takes the
 * room's RtSdk from the host LiveDetailActivity, and has the subclass register its callbacks. The
 * send button passes non-empty input to the subclass's send, and subclasses add lines to the log
 * through show.
 */
package com.zxy.gensee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.room.RtSdk;
import com.zxy.gensee.R;
import com.zxy.gensee.activity.LiveDetailActivity;

/**
 * A tab of the live room: the lines the room said, and a line to say something to it.
 */
abstract class LiveListFragment extends Fragment {

    private TextView listView;

    protected RtSdk rtSdk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_tab_list, container, false);
        listView = (TextView) view.findViewById(R.id.live_tab_list_tv);
        final EditText input = (EditText) view.findViewById(R.id.live_tab_input_et);
        // Fetched before register, since subclasses register their callbacks on this object.
        rtSdk = ((LiveDetailActivity) getActivity()).getSimpleImpl().getRtSdk();
        register();
        view.findViewById(R.id.live_tab_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Empty input is ignored; the field is cleared right after sending, whatever the
                // room later answers.
                if (text.length() > 0) {
                    send(text);
                    input.setText("");
                }
            }
        });
        return view;
    }

    /** Registers this tab for the room's events. */
    protected abstract void register();

    /**
     * Each subclass sends the text to its own part of the room.
     */
    protected abstract void send(String text);

    /** Adds a line, from any thread. */
    protected void show(final String line) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.append(line + "\n");
            }
        });
    }
}
