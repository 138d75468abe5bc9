/*
 * Checks ObbUtil under Robolectric: where it expects the main obb, whether it sees one, and what
 * unZipObb does with a good archive, with no archive and with a cut-short archive. unZipObb
 * returns at once and works on a thread named unZipObb. It hands its script call to the UI thread,
 * and that call runs only once the test idles the main looper. Each test therefore calls
 * awaitExtraction before checking the folder or the script log.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObbUtilTest {
    /**
     * Target folder res under the app's files directory; each test passes its path with a trailing
     * slash.
     */
    private File output;

    @Before
    public void launch() {
        // Launching the activity sets the context that Cocos2dxActivity.getContext returns.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        output = new File(activity.getFilesDir(), "res");
    }

    /**
     * Writes three entries: a bare directory entry, script/main.js holding "main", and an entry
     * named ../x whose path points above the target folder. The first test expects the first two
     * to be unpacked and ../x not to be written next to the folder.
     */
    private static void writeObb(File obb) throws IOException {
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("img/"));
            zip.putNextEntry(new ZipEntry("script/main.js"));
            zip.write("main".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write("out".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Waits for the thread that unZipObb starts, then runs what it handed to the UI thread. */
    private static void awaitExtraction() throws InterruptedException {
        // A thread that has already finished is no longer listed, so nothing is joined for it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("unZipObb")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpacksTheObbInsideTheFolderAndTellsTheScript() throws Exception {
        File obb = new File(ObbUtil._getObbPath());
        // The version code here is 1, so the file is main.1.<package>.obb under
        // Android/obb/<package>.
        assertTrue(obb.getPath().endsWith("/Android/obb/org.cocos2dx.javascript/main.1.org.cocos2dx.javascript.obb"));
        assertFalse(ObbUtil.isObbExists());
        writeObb(obb);
        assertTrue(ObbUtil.isObbExists());

        ObbUtil.unZipObb(output.getPath() + "/");
        // The UI thread is free while the archive is read: nothing has run on it yet.
        assertTrue(AppActivityTest.logs("Cocos2dxJavascriptJavaBridge").isEmpty());
        awaitExtraction();

        assertTrue(new File(output, "img").isDirectory());
        assertArrayEquals("main".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(output, "script/main.js").toPath()));
        assertFalse(new File(output.getParentFile(), "x").exists());
        assertEquals(List.of("sdkApi.next();"), AppActivityTest.logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void withoutTheObbNothingIsUnpackedAndTheScriptIsNotTold() throws Exception {
        ObbUtil.unZipObb(output.getPath() + "/");
        awaitExtraction();

        assertFalse(output.exists());
        assertTrue(AppActivityTest.logs("Cocos2dxJavascriptJavaBridge").isEmpty());
    }

    @Test
    public void aCorruptObbStillTellsTheScriptToContinue() throws Exception {
        File obb = new File(ObbUtil._getObbPath());
        obb.getParentFile().mkdirs();
        // 10000 random bytes from a fixed seed barely compress, so the stored entry stays near
        // that size and the cut at 5000 falls inside its data on every run.
        byte[] image = new byte[10000];
        new Random(1).nextBytes(image);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("img/bg.png"));
            zip.write(image);
        }
        // Cut off inside the entry's data, as by a copy that stopped.
        Files.write(obb.toPath(), Arrays.copyOf(Files.readAllBytes(obb.toPath()), 5000));

        ObbUtil.unZipObb(output.getPath() + "/");
        awaitExtraction();

        assertEquals(List.of("sdkApi.next();"), AppActivityTest.logs("Cocos2dxJavascriptJavaBridge"));
    }
}
