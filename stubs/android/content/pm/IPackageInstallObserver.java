/*
 * Stand-in for Android 7's hidden android.content.pm.IPackageInstallObserver, which SDK 35 has
 * not: the package installer reports each install's package name and result code to it.
 */
package android.content.pm;

public interface IPackageInstallObserver {
    void packageInstalled(String packageName, int returnCode);

    abstract class Stub implements IPackageInstallObserver {
    }
}
