/*
 * Checks the network type before joining. For the direct-join code it calls join at once; with no
 * network it shows an error whose button exits; for other codes it shows a 2G/3G/4G warning
 * offering exit or continue, and continue joins. Subclasses supply join and exit and call
 * registerAppReceiver to listen for connectivity changes. onDestroy unregisters the receiver after
 * the superclass has unbound the service.
 */
package com.gensee.glivesdk.glive;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.utils.GenseeLog;

public abstract class NetStatusActivity extends BaseServiceActivity implements
        ConnectionReceiver.OnNetSwitchListener {

    private ConnectionReceiver connectionReceiver;
    /**
     * Last network code read by joinCheckNetwork; it starts at 4, the direct-join value.
     */
    protected int netStatus = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void showDialogByNet(String msg,
                                   DialogInterface.OnClickListener continueClickListener) {
        showErrMsg(null, msg, getString(R.string.gl_exit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exit();
            }
        }, getString(R.string.gl_continues), continueClickListener, null);
    }


    protected void registerAppReceiver() {
        // The null check keeps repeated calls from registering a second receiver.
        if (null == connectionReceiver) {
            connectionReceiver = new ConnectionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, filter);
        }
    }

    protected void unRegisterReceiver() {
        GenseeLog.d(TAG, "unRegisterReceiver");
        if (null != connectionReceiver) {
            unregisterReceiver(connectionReceiver);
            // Cleared so a later call does nothing instead of unregistering twice, and so
            // registerAppReceiver can register again.
            connectionReceiver = null;
        }
    }

    protected abstract void join();

    public abstract void exit();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    /**
     * Maps codes 1, 2 and 3 to the 2G, 3G and 4G tips and 5 to the disconnected tip; any other
     * code falls back to the 2G tip.
     */
    protected String getNetTip(int netType) {
        switch (netType) {
            case 1:
                return getString(R.string.gl_net_2g);
            case 2:
                return getString(R.string.gl_net_3g);
            case 3:
                return getString(R.string.gl_net_4g);
            case 5:
                return getString(R.string.gl_net_disconnect);
            default:
                return getString(R.string.gl_net_2g);
        }
    }


    protected void joinCheckNetwork() {
        GenseeLog.i(TAG, "joinCheckNetwork");
        netStatus = ConnectionReceiver.getNetType(this);
        // 4: joins directly, 5: no network
        if (netStatus == 4) {
            join();
        } else if (netStatus == 5) {
            showErrDialog(getString(R.string.gl_net_no_network),getString(R.string.gl_i_known));
        } else {
            // For example, code 2 shows the 3G tip: continue calls join, while the exit button
            // dismisses the dialog and calls exit.
            showDialogByNet(getNetTip(netStatus), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    join();
                }
            });
        }
    }

         public void showErrDialog(String msg,String btnText) {
            showErrMsg("", msg, btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exit();
                }
            });
        }

}
