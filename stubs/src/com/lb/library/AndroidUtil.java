// Stand-in for the maker's utility library (com.lb.library), which cannot be had: only the members the app calls.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AndroidUtil {

    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Integrity check of the installed app: the hash (Signature.hashCode) of the running package's
     * first signing certificate must equal signatureHash. Otherwise, or when the certificate
     * cannot be read, the process ends itself.
     */
    public static void check(Context context, int signatureHash) {
        Integer hash = getSignatureHash(context);
        if (hash != null && hash == signatureHash) {
            return;
        }
        LogUtils.log("AndroidUtil", "signature check failed...kill");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @SuppressWarnings("deprecation")
    private static Integer getSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                return null;
            }
            return signatures[0].hashCode();
        } catch (Exception e) {
            return null;
        }
    }
}
