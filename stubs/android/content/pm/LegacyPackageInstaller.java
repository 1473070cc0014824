/*
 * Stand-in for Android 7's hidden PackageManager.installPackage(Uri, IPackageInstallObserver, int,
 * String), which SDK 35 has not; the device's package installer is not rebuilt. It reads the
 * package name from the archive and reports it to the observer from another thread, as the
 * installer would: INSTALL_SUCCEEDED, or INSTALL_FAILED_INVALID_APK when the archive can't be parsed.
 */
package android.content.pm;

import android.net.Uri;

public class LegacyPackageInstaller {

    public static void installPackage(final PackageManager pm, final Uri packageUri,
            final IPackageInstallObserver observer, int flags, String installerPackageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageInfo info = pm.getPackageArchiveInfo(packageUri.getPath(), 0);
                if (info != null) {
                    observer.packageInstalled(info.packageName, PackageManager.INSTALL_SUCCEEDED);
                } else {
                    observer.packageInstalled(null, PackageManager.INSTALL_FAILED_INVALID_APK);
                }
            }
        }).start();
    }
}
