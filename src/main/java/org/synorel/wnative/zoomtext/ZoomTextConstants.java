package org.synorel.wnative.zoomtext;

/**
 * The Interface ZoomTextConstants.
 */
public interface ZoomTextConstants {

    /** The Constant ZTC_ZOOMON. */
    public static final int ZTC_ZOOMON = 34;

    /** The Constant ZTC_ZOOMOFF. */
    public static final int ZTC_ZOOMOFF = 35;

    /** The Constant ZTC_MAGNIFYPLUS. */
    public static final int ZTC_MAGNIFYPLUS = 36;

    /** The Constant ZTC_MAGNIFYMINUS. */
    public static final int ZTC_MAGNIFYMINUS = 37;

    /** The Constant ZTC_SETPOWER. */
    public static final int ZTC_SETPOWER = 204;

    /** The Constant ZTC_GETPOWER. */
    public static final int ZTC_GETPOWER = 205;

    /** The Constant ZTC_GETZOOM. */
    public static final int ZTC_GETZOOM = 214;

    /** The Constant ZTC_ZWINFULL. */
    public static final int ZTC_ZWINFULL = 215;

    /** The Constant ZTC_ZWINOVERLAY. */
    public static final int ZTC_ZWINOVERLAY = 216;

    /** The Constant ZTC_ZWINLENS. */
    public static final int ZTC_ZWINLENS = 217;

    /** The Constant ZTC_SETWNDPOS. */
    public static final int ZTC_SETWNDPOS = 222;

    /** The Constant ZTC_VIEWTOMOUSE. */
    public static final int ZTC_VIEWTOMOUSE = 63;
}
