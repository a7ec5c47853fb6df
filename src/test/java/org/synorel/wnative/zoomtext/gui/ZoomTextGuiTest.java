/*
 * Exercises the control dialog and the test window by clicking their buttons and checking both the
 * magnifier state and the labels. Private Swing fields are reached by reflection through the field
 * helper. The close-box test runs this class's own main in a separate JVM through
 * ZoomTextWrapperTest.freshJvm and inspects its output.
 */
package org.synorel.wnative.zoomtext.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.containsString;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;
import org.synorel.wnative.zoomtext.ZoomTextWrapper;
import org.synorel.wnative.zoomtext.ZoomTextWrapperTest;

/**
 * The dialog and the test window against the magnifier stand-in of stubs/; they need a display.
 */
public class ZoomTextGuiTest {

    @Before
    public void stopMagnifier() {
        // Makes sure no test begins with the magnifier already running; the result is ignored
        // since it is false when nothing was running.
        ZoomTextWrapper.stopZoomText();
    }

    @Test
    public void dialogExampleStartsTheMagnifierAndZooms() throws Exception {
        assertNull(ZoomTextWrapper.getLoadException());
        // The dialog's main is expected to start the magnifier and open an owner frame with the
        // title searched below.
        ADAControlDialog.main(new String[0]);
        assertTrue(ZoomTextWrapper.zoomTextIsMagnifying());
        Frame frame = Arrays.stream(Frame.getFrames())
                .filter(f -> f.getTitle().equals("ADAControlDialog Test Frame")).findFirst().get();
        // Assumes the dialog is the first window the frame owns.
        ADAControlDialog dialog = (ADAControlDialog) frame.getOwnedWindows()[0];
        JLabel level = field(dialog, "magnificationLevel");
        assertEquals("1x", level.getText());
        this.<JButton>field(dialog, "zoomInButton").doClick();
        assertEquals(125, ZoomTextWrapper.getZoomPower());
        // At power 125 the label is expected to read 1.2x, and at 100 it reads 1x.
        assertEquals("1.2x", level.getText());
        this.<JButton>field(dialog, "zoomOutButton").doClick();
        assertEquals(100, ZoomTextWrapper.getZoomPower());
        assertEquals("1x", level.getText());
        frame.dispose();
    }

    @Test
    public void testWindowStartsAndTogglesZoom() throws Exception {
        ZoomTextWrapperGUI window = new ZoomTextWrapperGUI();
        JButton start = field(window, "btnActivate");
        assertEquals("Start ZoomText", start.getText());
        // The start button doubles as a stop button, so its text must change once the magnifier
        // runs.
        start.doClick();
        assertTrue(ZoomTextWrapper.zoomTextIsMagnifying());
        assertEquals("Stop ZoomText", start.getText());
        assertTrue(this.<JButton>field(window, "btnZoomIn").isEnabled());
        assertTrue(this.<JButton>field(window, "btnZoomOut").isEnabled());
        JButton zoom = field(window, "btnZoomActivate");
        zoom.doClick();
        assertFalse(ZoomTextWrapper.isZoomActive());
        assertEquals("Zoom On", zoom.getText());
        zoom.doClick();
        assertTrue(ZoomTextWrapper.isZoomActive());
        assertEquals("Zoom Off", zoom.getText());
        this.<JButton>field(window, "btnZoomIn").doClick();
        JComboBox<?> colors = field(window, "cbColor");
        // A non-default color selection, so the reset below has something to restore.
        colors.setSelectedIndex(2);
        this.<JButton>field(window, "btnResetScreen").doClick();
        assertEquals(100, ZoomTextWrapper.getZoomPower());
        // Reset must restore both the power and the first color entry.
        assertEquals(0, colors.getSelectedIndex());
        window.dispose();
    }

    @Test
    public void testWindowCloseBoxStopsTheMagnifierAndExits() throws Exception {
        File output = File.createTempFile("window", ".log");
        output.deleteOnExit();
        Process process = ZoomTextWrapperTest.freshJvm(ZoomTextGuiTest.class)
                .redirectErrorStream(true).redirectOutput(output).start();
        boolean exited = process.waitFor(30, TimeUnit.SECONDS);
        // Kills the child if it did not exit within the wait; this is harmless when it already
        // exited.
        process.destroyForcibly();
        assertTrue(exited);
        // The output must contain this line, showing that closing the window led to a stop call.
        assertThat(Files.readString(output.toPath()), containsString("stopZoomText() -> 1"));
    }

    /**
     * Run in a fresh JVM by testWindowCloseBoxStopsTheMagnifierAndExits: opens the test window,
     * starts the magnifier and closes the window by its close box.
     */
    public static void main(String[] args) {
        // Starting the magnifier only after the window exists means the close box has something to
        // stop.
        ZoomTextWrapperGUI.main(args);
        ZoomTextWrapper.startZoomText();
        for (Frame frame : Frame.getFrames()) {
            // Posting WINDOW_CLOSING on the event queue acts like a close-box click on each frame;
            // main then returns, so the child exits only if the window's close handling ends it.
            Toolkit.getDefaultToolkit().getSystemEventQueue()
                    .postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so inherited fields are not
        // found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked; a wrong T shows up as a ClassCastException where the caller uses
        // the result.
        return (T) field.get(owner);
    }
}
