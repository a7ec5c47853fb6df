package org.synorel.wnative.zoomtext;

/**
 * Zoom text-related exception.
 */
public class ZoomTextParamsException extends Exception {

    /**
     * Construtor.
     */
    public ZoomTextParamsException() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param msg
     *            exception message.
     */
    public ZoomTextParamsException(String msg) {
        // ZoomTextWrapper uses this to hold a readable installation error that getLoadException
        // hands back.
        super(msg);
    }
}
