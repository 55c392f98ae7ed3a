/*
 * Receives a broadcast and reads the intent's action, then returns without doing anything further.
 */
package com.app.bailingo2o.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetChangeReceive extends BroadcastReceiver {
    private static final String TAG = "NetChangeReceive";
    long sendTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }
}
