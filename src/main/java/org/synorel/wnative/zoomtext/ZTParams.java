package org.synorel.wnative.zoomtext;

/**
 * This class contains the paths to dll files required for ZoomText. It also
 * contains the functionality for setting those paths and providing them back to
 * the ZoomText controller to connect specific versions of the dlls.
 * 
 */
public final class ZTParams {

    /** MSCVR Dll */
    private String mscvrDLL;

    /** ZxCmdSet Dll */
    private String zxCmdSetDLL;

    /** ZoomText Wrapper Dll */
    private String zoomTextWrapperDLL;

    /** The zoomtext path. */
    private String zoomTextPath;

    /** The ZoomText version. */
    private String version;

    /**
     * Default private constructor.
     */
    private ZTParams() {
        // Being private, this constructor cannot be called from outside, so every instance comes
        // from the five-argument constructor.
        super();
    }

    /**
     * Instantiates a new ZT params.
     * 
     * @param zoomTextPath the zoom text path
     * @param version the version
     * @param mscvrDLL the mscvr dll
     * @param zxCmdSetDLL the zx cmd set dll
     * @param zoomTextWrapperDLL the zoom text wrapper dll
     */
    public ZTParams(String zoomTextPath, String version, String mscvrDLL,
            String zxCmdSetDLL, String zoomTextWrapperDLL) {
        // Values are stored as given with no checks, so any of them may be null or empty.
        this.zoomTextPath = zoomTextPath;
        this.version = version;
        this.mscvrDLL = mscvrDLL;
        this.zxCmdSetDLL = zxCmdSetDLL;
        this.zoomTextWrapperDLL = zoomTextWrapperDLL;
    }

    /**
     * Returns the full path of the msvcr dll.
     * 
     * @return MSCVR Dll
     */
    public String getMscvrDLL() {
        return mscvrDLL;
    }

    /**
     * Sets the full path of the msvcr dll.
     * 
     * @param mscvrDLL the msvcr dll
     */
    public void setMscvrDLL(String mscvrDLL) {
        // Changing a path here alters only this object; any dll that has already been loaded stays
        // loaded.
        this.mscvrDLL = mscvrDLL;
    }

    /**
     * Returns the full path of ZxCmdSet dll.
     * 
     * @return ZxCmdSet Dll
     */
    public String getZxCmdSetDLL() {
        return zxCmdSetDLL;
    }

    /**
     * Sets the full path of ZxCmdSet dll.
     * 
     * @param zxCmdSetDLL the zx cmd set dll
     */
    public void setZxCmdSetDLL(String zxCmdSetDLL) {
        this.zxCmdSetDLL = zxCmdSetDLL;
    }

    /**
     * Returns the full path of ZoomtTextWrapper dll.
     * 
     * @return ZoomTextWrapper Dll
     */
    public String getZoomTextWrapperDLL() {
        return zoomTextWrapperDLL;
    }

    /**
     * Sets the full path of ZoomtTextWrapper dll.
     * 
     * @param zoomTextWrapperDLL the new zoom text wrapper dll
     */
    public void setZoomTextWrapperDLL(String zoomTextWrapperDLL) {
        this.zoomTextWrapperDLL = zoomTextWrapperDLL;
    }
}
