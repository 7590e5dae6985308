/*
 * Drives AppActivity through Robolectric's launch lifecycle and checks the files and logs that
 * PrepareSdkUtils leaves behind. Each test calls start(), which runs prepare and then loadSo, and
 * then inspects the _zx_res directory, the private library path, the "sdk" log tag or captured
 * System.err. Together the tests pin down four rules: the asset archive is copied and unpacked
 * once per version code, an archive already in the files dir is used instead of the asset, library
 * load failures are printed rather than thrown, and prepare(null) throws.
 */
package hfaw.aiwan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.cocos2dx.lib.PrepareSdkUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Starts AppActivity as the launcher does and checks what PrepareSdkUtils did. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The code under test writes here: the archive copy and its extracted entries go under
     * _zx_res, and a private library copy is looked for under _zx_lib.
     */
    private final File res = new File(context.getFilesDir(), "_zx_res");
    private final File so = new File(context.getFilesDir(), "_zx_lib/libcocos2dcpp.so");

    /**
     * setup() runs onCreate, so each call repeats prepare and loadSo against the same files dir.
     */
    private void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(res, name).toPath()), StandardCharsets.UTF_8);
    }

    private boolean logged(String message) {
        return ShadowLog.getLogsForTag("sdk").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void firstStartCopiesAndExtractsTheAssetArchive() throws IOException {
        start();

        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/baidu")),
                Files.readAllBytes(new File(res, "baidu").toPath()));
        assertTrue(new File(res, "lib").isDirectory());
        assertEquals("game data", read("lib/game.dat"));
        assertEquals("root file", read("root.txt"));
    }

    @Test
    public void extractsOnceForEachVersionCode() throws Exception {
        File root = new File(res, "root.txt");
        start();
        // Deleting an extracted file and starting again shows whether extraction reruns; with an
        // unchanged version code it must not.
        assertTrue(root.delete());
        start();
        assertFalse(root.exists());

        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Reinstalling the package with versionCode 2 must trigger exactly one fresh extraction,
        // as the later delete-and-restart shows.
        info.versionCode = 2;
        shadowOf(context.getPackageManager()).installPackage(info);
        start();
        assertEquals("root file", read("root.txt"));
        assertTrue(root.delete());
        start();
        assertFalse(root.exists());
    }

    @Test
    public void archiveInFilesDirWinsOverTheAssetOne() throws IOException {
        assertTrue(res.mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(res, "baidu")))) {
            zip.putNextEntry(new ZipEntry("own.txt"));
            zip.write("own".getBytes(StandardCharsets.UTF_8));
        }

        start();

        assertEquals("own", read("own.txt"));
        // root.txt comes only from the asset archive, so its absence proves the asset was not
        // extracted over the existing archive.
        assertFalse(new File(res, "root.txt").exists());
    }

    @Test
    public void loadSoLoadsThePrivateCopyByPath() throws IOException {
        assertTrue(so.getParentFile().mkdirs());
        // A real shared library from the running JDK, so loading it by path can succeed on the
        // host.
        Files.copy(Paths.get(System.getProperty("java.home"), "lib", "libsyslookup.so"), so.toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        start();

        assertTrue(logged("加载加固后的so"));
    }

    @Test
    public void loadSoFailuresAreOnlyPrinted() throws IOException {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Load failures are only printed, so System.err is captured to see them, and it is
        // restored in finally.
        System.setErr(new PrintStream(printed, true, "UTF-8"));
        try {
            start();
            // With no private copy, the printed failure comes from loading by name.
            assertTrue(printed.toString("UTF-8").contains("java.library.path"));

            printed.reset();
            assertTrue(so.getParentFile().mkdirs());
            Files.write(so.toPath(), "not a library".getBytes(StandardCharsets.UTF_8));
            start();
        } finally {
            System.setErr(err);
        }
        String failure = printed.toString("UTF-8");
        assertTrue(failure.contains(so.getAbsolutePath()));
        // Once the private file exists, the printed failure names that path and not
        // java.library.path, and the success message is not logged.
        assertFalse(failure.contains("java.library.path"));
        assertFalse(logged("加载加固后的so"));
    }

    @Test(expected = RuntimeException.class)
    public void prepareWithoutContextThrows() {
        PrepareSdkUtils.prepare(null);
    }
}
