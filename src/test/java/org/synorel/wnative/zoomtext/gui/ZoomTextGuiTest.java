package org.synorel.wnative.zoomtext.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;
import org.synorel.wnative.zoomtext.ZoomTextWrapper;

/**
 * The dialog and the test window against the magnifier stand-in of stubs/; they need a display.
 */
public class ZoomTextGuiTest {

    @Before
    public void stopMagnifier() {
        ZoomTextWrapper.stopZoomText();
    }

    @Test
    public void dialogExampleStartsTheMagnifierAndZooms() throws Exception {
        assertNull(ZoomTextWrapper.getLoadException());
        ADAControlDialog.main(new String[0]);
        assertTrue(ZoomTextWrapper.zoomTextIsMagnifying());
        Frame frame = Arrays.stream(Frame.getFrames())
                .filter(f -> f.getTitle().equals("ADAControlDialog Test Frame")).findFirst().get();
        ADAControlDialog dialog = (ADAControlDialog) frame.getOwnedWindows()[0];
        JLabel level = field(dialog, "magnificationLevel");
        assertEquals("1x", level.getText());
        this.<JButton>field(dialog, "zoomInButton").doClick();
        assertEquals(125, ZoomTextWrapper.getZoomPower());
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
        window.dispose();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
