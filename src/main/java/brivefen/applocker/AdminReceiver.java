package brivefen.applocker;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that settings' switch adds; its policies are in res/xml/device_admin.xml.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
