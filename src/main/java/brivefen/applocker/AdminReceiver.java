package brivefen.applocker;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that settings' switch adds, so the app can't be removed without turning it off
 * first.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
