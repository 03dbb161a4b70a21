/*
 * Binds each activity of this kind to BackgroundCountService in onCreate and makes the activity
 * the service's max-stay-time listener. The listener is set both when the connection arrives and
 * on each onResume, since binding completes asynchronously. onDestroy clears the listener and
 * unbinds, and the listener callback itself is left to subclasses.
 */
package com.gensee.glivesdk.glive;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.gensee.utils.GenseeLog;

public abstract class BaseServiceActivity extends BaseActivity implements BackgroundCountService.OnMaxStayTimeListener {
    protected BackgroundCountService backgroudCountService;
    /**
     * Holds what Context.bindService returned, so unbinding happens only after a successful bind
     * and only once.
     */
    private boolean isServiceBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService();
    }

    protected void bindService() {
        isServiceBound = bindService(new Intent(this, BackgroundCountService.class), conn,
                Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        // Until the connection arrives the service field is null and this does nothing;
        // onServiceConnected registers the listener at that point instead.
        setMaxTimeStayListener();
        super.onResume();
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            backgroudCountService = ((BackgroundCountService.MyBinder) service).getService();
            setMaxTimeStayListener();

        }
    };


    public void unbindService() {
        if (backgroudCountService != null) {
            // Cleared first so the service keeps no reference back to this activity once it is
            // gone.
            backgroudCountService.setOnMaxStayTimeListener(null);
        }

        if (isServiceBound && conn != null) {
            GenseeLog.i(TAG, "unbindService backgroudCountService...");
            // Reset before unbinding so a second call skips the unbind.
            isServiceBound = false;
            unbindService(conn);
        }
    }

    protected void setMaxTimeStayListener() {
        if (backgroudCountService != null) {
            backgroudCountService.setOnMaxStayTimeListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService();
    }

}
