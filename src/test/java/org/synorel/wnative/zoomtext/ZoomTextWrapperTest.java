/*
 * Drives the wrapper's static calls end to end: each test starts from a running magnifier at power
 * 100 and is stopped again afterwards, so tests share no state beyond the loaded native library.
 * The installation check runs the test window's main in a separate JVM, because the outcome
 * depends on the registry content read at start-up; freshJvm builds that command and is shared
 * with the GUI tests.
 */
package org.synorel.wnative.zoomtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.containsString;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.synorel.wnative.zoomtext.gui.ZoomTextWrapperGUI;

/**
 * The wrapper's jobs against the magnifier stand-in of stubs/.
 */
public class ZoomTextWrapperTest {

    /**
     * Each registry line is written as key, tab, value name, tab, value; only the version number
     * after the last tab changes between cases.
     */
    private static final String VERSION_91 =
            "HKLM\\Software\\Ai Squared\\ZoomText Xtra\\9.1\\Settings\\Reader\tSoftware Version\t";

    private static final String VERSION_90 =
            "HKLM\\Software\\Ai Squared\\ZoomText Xtra\\9.0\\Settings\\Reader\tSoftware Version\t";

    @Before
    public void start() {
        // A non-null load exception means the native library failed to load, and every other call
        // here would fail for that reason, so it is checked first.
        assertNull(ZoomTextWrapper.getLoadException());
        assertTrue(ZoomTextWrapper.startZoomText());
        // Resets the power so tests do not depend on what an earlier test left behind.
        ZoomTextWrapper.setZoomPower(100);
    }

    @After
    public void stop() {
        // May return false when the test already stopped the magnifier; the result is deliberately
        // ignored.
        ZoomTextWrapper.stopZoomText();
    }

    @Test
    public void startAndStop() {
        assertTrue(ZoomTextWrapper.zoomTextIsMagnifying());
        assertTrue(ZoomTextWrapper.stopZoomText());
        assertFalse(ZoomTextWrapper.zoomTextIsMagnifying());
        // A second stop on a magnifier that is not running must report false rather than throw.
        assertFalse(ZoomTextWrapper.stopZoomText());
    }

    @Test
    public void zoomOnAndOff() {
        ZoomTextWrapper.zoomOff();
        assertFalse(ZoomTextWrapper.isZoomActive());
        ZoomTextWrapper.zoomOn();
        assertTrue(ZoomTextWrapper.isZoomActive());
    }

    @Test
    public void power() {
        ZoomTextWrapper.setZoomPower(200);
        assertEquals(200, ZoomTextWrapper.getZoomPower());
        // 250 must be rejected while 200 is accepted, and the rejected call must leave the power
        // at 200.
        assertThrows(IllegalArgumentException.class, () -> ZoomTextWrapper.setZoomPower(250));
        assertEquals(200, ZoomTextWrapper.getZoomPower());
        ZoomTextWrapper.zoomIn();
        assertEquals(300, ZoomTextWrapper.getZoomPower());
        ZoomTextWrapper.zoomOut();
        // From 300, two steps out are expected to land on 175, so the steps are not a fixed
        // amount.
        ZoomTextWrapper.zoomOut();
        assertEquals(175, ZoomTextWrapper.getZoomPower());
    }

    @Test
    public void colorFiltering() {
        assertTrue(ZoomTextWrapper.colorFiltering(true, Color.BLACK, Color.WHITE));
        assertTrue(ZoomTextWrapper.colorFiltering(true, ZoomColorScheme.COLOR_SCHEMES[1]));
        assertTrue(ZoomTextWrapper.resetColorFiltering());
        ZoomTextWrapper.stopZoomText();
        // Once the magnifier is stopped, color filtering reports failure instead of throwing.
        assertFalse(ZoomTextWrapper.colorFiltering(true, ZoomColorScheme.COLOR_SCHEMES[1]));
        assertThrows(IllegalArgumentException.class,
                () -> new ZoomColorScheme("Same", Color.BLACK, Color.BLACK));
    }

    @Test
    public void installationCheck() throws Exception {
        // An empty registry means no version was found, which the child reports as not installed.
        assertThat(startWithRegistry(""), containsString("ZoomTextParamsException: ZoomText is not"
                + " installed on this machine.   Please install ZoomText version 9.14 or 9.19\n"));
        // The value 9.12.1 is reported as 9.12, and a single version uses the singular wording.
        assertThat(startWithRegistry(VERSION_91 + "9.12.1\n"), containsString(
                "ZoomTextParamsException: The following unsupported version of ZoomText is installed"
                        + " on your PC: 9.12. Please uninstall this version and install version 9.14"
                        + " or 9.19.\n"));
        // Two unsupported versions switch to the plural wording and are listed in the order of the
        // registry lines.
        assertThat(startWithRegistry(VERSION_91 + "9.12.1\n" + VERSION_90 + "9.03.2\n"),
                containsString("ZoomTextParamsException: The following unsupported versions of"
                        + " ZoomText are installed on your PC: 9.12, 9.03. Please uninstall these"
                        + " versions and install version 9.14 or 9.19.\n"));
    }

    /**
     * Runs ZoomTextWrapperGUI.main in a fresh JVM against the given registry and returns what it
     * prints.
     */
    private static String startWithRegistry(String registry) throws Exception {
        File file = File.createTempFile("registry", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), registry);
        ProcessBuilder builder = freshJvm(ZoomTextWrapperGUI.class);
        // The child reads the registry content from the file named by this variable.
        builder.environment().put("STUB_REGISTRY", file.getPath());
        // Merges standard error into the output so the exception message printed there is
        // captured.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        // Reading all output before waiting keeps the child from blocking on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return output;
    }

    /**
     * A command that runs the main method of <code>mainClass</code> in a fresh JVM with the
     * classes and native stand-ins of this one.
     */
    public static ProcessBuilder freshJvm(Class<?> mainClass) {
        // Reuses this JVM's java binary, library path and class path so the child finds the same
        // native library and classes.
        return new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), mainClass.getName());
    }
}
