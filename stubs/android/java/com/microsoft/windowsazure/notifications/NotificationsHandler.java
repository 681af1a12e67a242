/*
 * Stand-in for the unserved library's NotificationsHandler: the app's subclass receives each push.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {
    public void onReceive(Context context, Bundle bundle) {
    }
}
