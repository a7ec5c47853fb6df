package org.synorel.wnative.zoomtext;

/**
 * The Class ZoomMode.
 */
public class ZoomMode {

    /** The supported magnification levels. */
    public static final int[] SUPPORTED_MAGNIFICATION_LEVELS = { 100, 125, 150,
            175, 200, 300, 400, 500, 600, 700, 800, 1000, 1200, 1400, 1600 };

    /** The zoom modes. */
    public static final ZoomMode[] ZOOM_MODES = { new ZoomMode("Full", ZoomTextConstants.ZTC_ZWINFULL),
            new ZoomMode("Overlay", ZoomTextConstants.ZTC_ZWINOVERLAY), new ZoomMode("Lens", ZoomTextConstants.ZTC_ZWINLENS) };

    /** The name. */
    private String name;

    /** The mode. */
    private int mode;

    /**
     * Instantiates a new zoom mode.
     * 
     * @param name
     *            the name
     * @param mode
     *            the mode
     */
    private ZoomMode(final String name, final int mode) {
        // The constructor is private, so the three ZOOM_MODES entries are the only instances.
        this.name = name;
        this.mode = mode;
    }

    /**
     * Returns the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the mode.
     * 
     * @return the mode
     */
    public int getMode() {
        // This is one of the ZTC_ZWIN command codes, and activateZoomMode sends it unchanged.
        return mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getName();
    }
}
