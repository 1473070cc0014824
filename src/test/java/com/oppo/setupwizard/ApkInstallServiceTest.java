/*
 * Fills the download directory with a mix of files, starts ApkInstallService, and reads the
 * service's log to check which files it installs and in what order. installs() keeps only the
 * uninstall-path and observer-result lines, which are expected in pairs. The test polls them until
 * four appear or twenty seconds pass, then checks that each path is followed by its own result.
 * Files written through make() are recorded in made and deleted after each test.
 */
package com.oppo.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallServiceTest {
    private static final File DOWNLOAD = new File("/storage/sdcard0/Download/");
    private final List<File> made = new ArrayList<>();

    private File make(String name, byte[] content) throws Exception {
        File file = new File(DOWNLOAD, name);
        Files.write(file.toPath(), content);
        made.add(file);
        return file;
    }

    @After
    public void removeFiles() {
        for (File file : made) {
            file.delete();
        }
    }

    private List<String> installs() {
        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApkInstallService")) {
            if (item.msg.startsWith("uninstall path = ") || item.msg.startsWith("Install application observer")) {
                steps.add(item.msg);
            }
        }
        return steps;
    }

    @Test
    public void installsTheMissingAndUnparseableApksOneAtATime() throws Exception {
        DOWNLOAD.mkdirs();
        // The archive must already exist under target/; the expected result for it is a success
        // with code 1.
        File missing = make("missing.apk", Files.readAllBytes(Paths.get("target/notinstalled.apk")));
        File broken = make("broken.apk", "not an archive".getBytes());
        // Exactly four steps are expected, so neither this archive nor notes.txt may produce a
        // step.
        make("installed.apk", Files.readAllBytes(Paths.get("target/resources.ap_")));
        make("notes.txt", "not an apk".getBytes());

        Intent start = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ApkInstallService.class));
        // Fails with NameNotFoundException unless the manifest declares the service.
        RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(start.getComponent(), 0);
        Robolectric.buildService(ApkInstallService.class, start).create().startCommand(0, 1);

        long deadline = System.currentTimeMillis() + 20000;
        while (installs().size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The extra half second lets any unexpected fifth step arrive before the count is checked.
        Thread.sleep(500);
        List<String> steps = installs();
        Map<String, String> results = Map.of(
                "uninstall path = " + missing, "Install application observer::[PACKAGE]com.oppo.setupwizard.notinstalled [CODE]1",
                "uninstall path = " + broken, "Install application observer::[PACKAGE]null [CODE]-2");
        assertEquals(4, steps.size());
        assertNotEquals(steps.get(0), steps.get(2));
        // For example, at i = 0 the path of missing.apk must be followed by its success line; at i
        // = 2 the path of broken.apk must be followed by a null package with code -2. A step that
        // is not a path key makes the lookup return null, so the assertion fails.
        for (int i = 0; i < steps.size(); i += 2) {
            assertEquals(results.get(steps.get(i)), steps.get(i + 1));
        }
    }
}
