/* Stand-in for EasyPermissions on the platform's runtime-permission calls: checks and requests
 * permissions, and hands a request's result to the PermissionCallbacks receivers, running their
 * @AfterPermissionGranted method of that request code when everything was granted. */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * This calls checkSelfPermission with no check of the API level, whereas the library reports
     * every permission as granted below Android 6.0.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Shows the rationale first when the system says it should be shown. */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
            final String... perms) {
        // This always asks the system, even when everything is already held; the library then
        // answers at once with all granted. Its rationale dialog also offers a cancel button that
        // reports the permissions as denied, and this one has no such button.
        for (String perm : perms) {
            if (activity.shouldShowRequestPermissionRationale(perm)) {
                new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (d, w) -> activity.requestPermissions(perms, requestCode))
                        .show();
                return;
            }
        }
        activity.requestPermissions(perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
            Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                if (!denied.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
                    for (Method m : c.getDeclaredMethods()) {
                        AfterPermissionGranted a = m.getAnnotation(AfterPermissionGranted.class);
                        // Annotated methods that take parameters are skipped silently here,
                        // whereas the library throws for them.
                        if (a != null && a.value() == requestCode && m.getParameterCount() == 0) {
                            try {
                                m.setAccessible(true);
                                m.invoke(receiver);
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        }
    }

    /** A denied permission whose rationale the system would no longer show was denied for good. */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!activity.shouldShowRequestPermissionRationale(perm)) return true;
        }
        return false;
    }
}
