/*
 * Finds APK archives in a fixed download directory and installs the ones that
 * Utils.checkApkInstall reports as needed, one at a time. Each start command launches a scanner
 * thread. That thread adds every accepted path to the shared queue. One install thread, created on
 * the first start, takes paths from that queue. For each path it checks the archive again and
 * hands it to the legacy installer. It then waits on mLock until the install observer calls back,
 * so the next path is not taken until the current install reports its result.
 */
package com.oppo.setupwizard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.LegacyPackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ApkInstallService extends Service {

    private static final String TAG = "ApkInstallService";

    private Context mContext;

    /**
     * Unbounded queue fed by scanner threads and drained by the single install thread. Repeated
     * starts can queue the same path twice, but installApplication checks again, so a path is
     * installed only if it is still needed when dequeued.
     */
    private BlockingQueue <String> mInstallQueue = new LinkedBlockingQueue <String>();
    private Thread mInstallThread;
    private LoadPathsThread mLoadPathsThread;
    /**
     * Monitor shared by installApplication's wait and the observer's notifyAll.
     */
    private Object mLock = new Object();
    /**
     * Set to false while a scan runs and to true when it ends; every scanner thread writes it.
     */
    private boolean isLoadPathsFinish = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service runs only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        mContext = this.getBaseContext();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w(TAG , "onStartCommand");
        // The install thread is created once per service instance, and later start commands reuse
        // it.
        if (mInstallThread == null)
            startInstallThread();
        // Every start command makes a fresh scanner, so the directory is scanned again on each
        // command.
        mLoadPathsThread = new LoadPathsThread(mContext);
        try {
            mLoadPathsThread.start();
        } catch (IllegalThreadStateException e) {
            // If start() throws, the scan runs synchronously on the thread that delivered the
            // start command.
            mLoadPathsThread.run();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public class LoadPathsThread extends Thread {

        private static final String APK_SUFFIX = ".apk";
        private static final String APK_PATH = "/storage/sdcard0/Download/";
        private Context mContext;

        public LoadPathsThread (Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            isLoadPathsFinish = false;
            addPathToQueue();
            isLoadPathsFinish = true;
        }

        private void addPathToQueue() {
            Log.v(TAG, "addPathToQueue()");
            File dir = new File(APK_PATH);
            // list() gives null when the directory is missing or unreadable, and then nothing is
            // queued.
            String[] fileList = dir.list();

            if (fileList != null && fileList.length > 0) {
                for (String file : fileList) {
                    // The suffix test is case-sensitive, so a file named app.APK is skipped.
                    if (file != null && file.endsWith(APK_SUFFIX)) {
                        String path = APK_PATH + file;
                        if (new File(path).exists()) {
                            if (Utils.checkApkInstall(mContext, path)) {
                                Log.v(TAG, "addPathToQueue  path=" + path);
                                mInstallQueue.add(path);
                            }
                        }
                    }
                }
            }

        }
    }

    private void startInstallThread() {
        mInstallThread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    // take() blocks while the queue is empty. An interrupt there throws and ends
                    // the thread through the empty catch.
                    while(!Thread.interrupted()) {
                        Log.v(TAG, "mInstallThread run()");
                        String path = mInstallQueue.take();
                        if (path != null) {
                            installApplication(path);
                        }
                        Thread.sleep(100);
                    }
                    Log.v(TAG, "mInstallThread run() end");
                } catch (InterruptedException e) {
                }
            }
        });

        mInstallThread.start();
    }

    private void installApplication(String path) {
        Log.v(TAG, "installApplication  path=" + path);
        PackageManager pm = mContext.getPackageManager();

        File file = new File(path);
        // The file may have been deleted between the scan and this dequeue.
        if (file.exists()) {
            try {
                // The lock is held from the install call until wait() releases it. The observer
                // must take the same lock to notify, so its callback cannot fire before this
                // thread is waiting.
                synchronized (mLock) {
                    Log.v(TAG, "installApplication synchronized (mLock)");
                    // The package state may have changed since the path was queued, for example by
                    // an earlier install of the same archive.
                    if (Utils.checkApkInstall(mContext, path)) {
                        Log.v(TAG, "uninstall path = " + path);
                        PackageInstallObserver observer = new PackageInstallObserver();
                        // INSTALL_REPLACE_EXISTING lets the archive replace an installed package
                        // with the same name.
                        LegacyPackageInstaller.installPackage(pm, Uri.fromFile(file), observer, PackageManager.INSTALL_REPLACE_EXISTING, null);
                        // Wait until the observer reports the install result
                        mLock.wait();
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and swallowed, and the loop then moves on to the next
                // path.
                Log.v(TAG,e.toString());
                e.printStackTrace();
            }

        } else {
            Log.d(TAG,"file do not exist!");
        }

    }
    /**
     * Called through Binder once an install ends. It wakes the waiting install thread whatever
     * returnCode is, so failures show only in the log.
     */
    private class PackageInstallObserver extends IPackageInstallObserver.Stub {
        public void packageInstalled(String packageName, int returnCode) {
            Log.d(TAG, "Install application observer::[PACKAGE]"+packageName+" [CODE]"+returnCode);
            try {
                synchronized (mLock) {
                    mLock.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
