package org.synorel.wnative.zoomtext;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.synorel.util.os.OSEnvironment;
import org.synorel.util.stream.StreamPump;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JNI wrapper to ZoomText 9. For working on Windows environments only.
 * 
 */
public final class ZoomTextWrapper {

    /** SLF4j logger. */
    private static final Logger LOG = LoggerFactory.getLogger(ZoomTextWrapper.class);

    /** The reg exe path. */
    private static String regExePath;

    /** Exception thrown upon zoomtext DLL failing to load. */
    private static Throwable loadException;

    /**
     * The installed flags are set only by checkInstalledVersions. They stay false if any library
     * fails to load, because the check is then skipped.
     */
    private static boolean zt920Installed;

    private static boolean zt919Installed;

    private static boolean zt914Installed;

    /**
     * This holds the last reply of the command processor, shared by all callers and overwritten on
     * every call.
     */
    private static boolean statusFlag;

    /**
     * Like statusFlag, this keeps the most recent raw reply only.
     */
    private static int lastStatus;

    static {
        // The libraries load in this order, and a failure stops the rest. Catching Throwable also
        // covers UnsatisfiedLinkError, which is not an Exception.
        try {
            LOG.info("Start loading Zoomtext dlls...");
            System.loadLibrary("msvcr71");
            System.loadLibrary("ZxCmdSet");
            System.loadLibrary("ZoomTextWrapper");
            LOG.info("Zoomtext dlls successfully loaded.");
            // This runs only after all three libraries have loaded, because it calls native
            // registry readers. It may replace loadException with a ZoomTextParamsException.
            checkInstalledVersions();
        } catch (Throwable e) {
            LOG.error("Error loading zoomtext dlls. Error message is: {}",
                    e.getMessage());
            loadException = e;
        }
    }

    /**
     * Default private constructor.
     */
    private ZoomTextWrapper() {
        super();
    }

    /**
     * checkInstalledVersions will attempt to determine if either version 9.14
     * or version 9.19 of zoomtext is installed on this PC and record the
     * detected version in local member attributes. The goal here is to generate
     * a comprehensive error message that the user can use to fix whatever is
     * wrong with the local ZoomText installation.
     */
    private static void checkInstalledVersions() {
        LOG.info("Checking for installed ZoomText versions.");

        // To start with, assume everything will be all right
        int versionNum = 0;
        // Only 9.12 and 9.03 are collected here. They still count in versionNum, so finding them
        // gives the unsupported message rather than the not-installed one.
        ArrayList<String> invalidVersions = new ArrayList<String>();

        String stringValue;

        // First look for ZoomText 9.19
        stringValue = queryRegistryValue(
                "HKLM\\Software\\Ai Squared\\ZoomText Xtra\\9.1\\Settings\\Reader",
                "Software Version");

        String prefix = "9.19.";
        // This compares only the leading characters of the registry string, ignoring case.
        if (stringValue != null
                && 0 == stringValue.substring(0, prefix.length())
                        .compareToIgnoreCase(prefix)) {
            LOG.info("ZoomText version 9.19 is installed");
            zt919Installed = true;
            ++versionNum;
        }

        // Now check for ZoomText 9.20
        stringValue = queryRegistryValue(
                "HKLM\\Software\\Ai Squared\\ZoomText Xtra\\9.2\\Settings\\Reader",
                "Software Version");

        if (stringValue != null
                && 0 == stringValue.substring(0, "9.20.0.".length())
                        .compareToIgnoreCase("9.20.0.")) {
            LOG.info("ZoomText version 9.20 is installed");
            zt920Installed = true;
            ++versionNum;
        }

        // Now check for ZoomText 9.14 or 9.12
        stringValue = getZT91VersionFromReg();
        // 9.14 is tested before 9.12. Only one of them can match, since a value starts with just
        // one of these prefixes.
        if (stringValue != null) {
            if (stringValue.startsWith("9.14")) {
                LOG.info("ZoomText version 9.14 is installed");
                zt914Installed = true;
                ++versionNum;
            } else if (stringValue.startsWith("9.12")) {
                LOG.info("ZoomText version 9.12 is installed");
                ++versionNum;
                invalidVersions.add("9.12");
            }
        }

        // Now check for ZoomText 9.03
        stringValue = getZT90VersionFromReg();
        if (stringValue != null && stringValue.startsWith("9.03")) {
            LOG.info("ZoomText version 9.03 is installed");
            ++versionNum;
            invalidVersions.add("9.03");
        }

        LOG.info("Total number of installed ZoomText versions = {}", versionNum);
        LOG.info("Total number of unsupported installed ZoomText versions = {}",
                invalidVersions.size());

        // Generate an appropriate error message if something is found wrong
        // with the local ZoomText Installation.
        if (versionNum == 0) {
            final String errorMsg = "ZoomText is not installed on this machine."
                    + "   Please install ZoomText version 9.14 or 9.19";
            LOG.error(errorMsg);
            recordLoadError(errorMsg);

        } else if (invalidVersions.size() > 0) {
            // For example, 9.12 and 9.03 together give: "The following unsupported versions of
            // ZoomText are installed on your PC: 9.12, 9.03. Please uninstall these versions and
            // install version 9.14 or 9.19."
            StringBuilder errorMessage = new StringBuilder();
            if (invalidVersions.size() > 1) {
                errorMessage
                        .append("The following unsupported versions of ZoomText are installed on your PC: ");
            } else {
                errorMessage
                        .append("The following unsupported version of ZoomText is installed on your PC: ");
            }
            // The list is non-empty in this branch, so the first entry is always present and the
            // loop adds the rest with separators.
            errorMessage.append(invalidVersions.get(0));

            for (int i = 1; i < invalidVersions.size(); i += 1) {
                errorMessage.append(", ").append(invalidVersions.get(i));
            }

            if (invalidVersions.size() > 1) {
                errorMessage.append(". Please uninstall these versions ");
            } else {
                errorMessage.append(". Please uninstall this version ");
            }
            errorMessage.append("and install version 9.14 or 9.19.");

            LOG.error(errorMessage.toString());
            recordLoadError(errorMessage.toString());
        } else {
            LOG.error("Valid ZoomText version detected");
        }
    }

    /**
     * Wraps the specified message in a ZoomTextParamsException and records it
     * for later use. This exception will be retrieved by a later call to
     * getLoadException()
     * 
     * @param msg - the message to wrap in an exception.
     */
    private static void recordLoadError(String msg) {
        // This replaces any earlier value. In the static block it is reached only when loading
        // succeeded, so a load failure is never overwritten.
        loadException = new ZoomTextParamsException(msg);
    }

    /**
     * isZT920Installed will return true if this PC has ZoomText version 9.20
     * installed. In order to get a complete picture of the installed ZoomText
     * versions on the PC, isZT920Installed should only be called after calling
     * checkInstalledVersions.
     * 
     * @return True if version 9.20 of ZoomText is installed on this PC.
     *         Otherwise false.
     */
    public static boolean isZT920Installed() {
        return zt920Installed;
    }

    /**
     * isZT919Installed will return true if for this PC has ZoomText version
     * 9.19.x installed. In order to get a complete picture of the installed
     * ZoomText versions on the PC, isZT919Installed should only be called
     * after calling checkInstalledVersions.
     * 
     * @return True if version 9.19.x of ZoomText is installed on this PC.
     *         Otherwise false.
     */
    public static boolean isZT919Installed() {
        return zt919Installed;
    }

    /**
     * isZT914Installed will return true if for this PC has ZoomText version
     * 9.14.x installed. In order to get a complete picture of the installed
     * ZoomText versions on the PC, isZT914Installed should only be called
     * after calling checkInstalledVersions.
     * 
     * @return True if version 9.14.x of ZoomText is installed on this PC.
     *         Otherwise false.
     */
    public static boolean isZT914Installed() {
        return zt914Installed;
    }

    /**
     * Checks if is ZT914 version installed.
     * 
     * @return true, if is ZT914 version installed
     */
    public static native boolean isZT914VersionInstalled();

    /**
     * Checks if is zt912 version installed.
     * 
     * @return true, if is zt912 version installed
     */
    public static native boolean isZT912VersionInstalled();

    /**
     * Checks if is ZT903 version installed.
     * 
     * @return true, if is ZT903 version installed
     */
    public static native boolean isZT903VersionInstalled();

    /**
     * Gets the zT91 version from reg.
     * 
     * @return the zT91 version from reg
     */
    public native static String getZT91VersionFromReg();

    /**
     * Gets the zT90 version from reg.
     * 
     * @return the zT90 version from reg
     */
    public native static String getZT90VersionFromReg();

    /**
     * Call to DLL to launch the ZoomText software.
     * 
     * @return True if successful, false otherwise.
     */
    public native static boolean startZoomText();

    /**
     * Stops Zoom Text.
     * 
     * @return True if successful, false otherwise.
     */
    public native static boolean stopZoomText();


    /**
     * Checks if zoom text is magnifying.
     * 
     * @return true, if zoom text is magnifying
     */
    public native static boolean zoomTextIsMagnifying();

    /**
     * Returns a code for the ZoomText version running.
     * 
     * @return the int
     */
    public native static int zoomTextVersionRunning();

    /**
     * Send the command with the given value to the Zoom Text Command Processor.
     * 
     * @param cmd the cmd
     * @param value - the value to send to the processor along with the command
     * @return The value returned from the processor.
     */
    public native static int zxCommandApi(int cmd, int value);

    /**
     * Zx command api rect.
     * 
     * @param cmd - The command to execute.
     * @param top - The top  of the screen rectangle to apply the command to.
     * @param left - The left side of the screen rectangle to apply the command to
     * @param bottom - The bottom of the screen rectangle to apply the command to
     * @param right - The right side of the screen rectangle to apply the command to.
     * 
     * @return the int
     */
    public native static int zxCommandApiRect(int cmd, int top, int left,
            int bottom, int right);

    /**
     * Zx cmd set power.
     * 
     * @param value
     *            the value
     */
    public native static void zxCommandSetPower(String value);

    /**
     * Native method that actually calls into the external ZoomText controller
     * DLL to perform the requested color filtering operation.
     * 
     * @param isEnabled - When true, color filtering is enabled.
     * @param foreRed - The red component of the text color
     * @param foreGreen - The green component of the text color
     * @param foreBlue - The blue component of the text color
     * @param backRed - The red component of the text background
     * @param backGreen - The green component of the text background
     * @param backBlue - The blue component of the text background
     * @return 1 for successful execution, 0 for failure
     */
    private native static int zxColorFiltering(boolean isEnabled, int foreRed,
            int foreGreen, int foreBlue, int backRed, int backGreen,
            int backBlue);

    /**
     * Gets the load exception.
     * 
     * @return the load exception
     */
    public static Throwable getLoadException() {
        return loadException;
    }

    /**
     * Is zoom active.
     * 
     * @return true, if zoomed on, false if zoomed off.
     */
    public static boolean isZoomActive() {
        // Only a reply of exactly 1 counts as active; any other value is reported as off.
        statusFlag = (zxCommandApi(ZoomTextConstants.ZTC_GETZOOM, 0) == 1);
        LOG.info("Zoomtext: Is Active-> Status: {}", statusFlag);
        return statusFlag;
    }

    /**
     * Gets the zoom power.
     * 
     * @return the zoom power
     */
    public static int getZoomPower() {
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_GETPOWER, 1);
        LOG.info("Zoomtext: Power-> Status: {}", lastStatus);
        return lastStatus;
    }

    /**
     * Sets the zoom power.
     * 
     * @param power the new zoom power
     */
    public static void setZoomPower(int power) {
        // Arrays.binarySearch needs SUPPORTED_MAGNIFICATION_LEVELS sorted in ascending order, so
        // new levels must keep that order. Values not listed are rejected, for example 250.
        if (Arrays.binarySearch(ZoomMode.SUPPORTED_MAGNIFICATION_LEVELS, power) < 0) {
            throw new IllegalArgumentException(
                    "Unsupported magnification level: " + power
                            + ", level must be between 100 and 1600");
        }
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_SETPOWER, power);
        LOG.info("Zoomtext: Setting Power to-> Status: {}", lastStatus);
        // This re-centers the view on the mouse after the power changes. lastStatus then holds
        // this reply, not the set-power reply.
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_VIEWTOMOUSE, 0);
    }

    /**
     * Zoom in to the next zoom level.
     */
    public static void zoomIn() {
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_GETPOWER, 1);
        LOG.info("Zoomtext.zoomIn():Getting current power-> {}", lastStatus);

        // max power on zoomtext 9.19 = 1600
        if (!zt919Installed || lastStatus < 1600) {
            lastStatus = zxCommandApi(ZoomTextConstants.ZTC_MAGNIFYPLUS, 0);
            LOG.info("Zoomtext.zoomIn(): Zooming in to next zooming level-> {}", lastStatus);
            // As in the other view-changing methods, the view is re-centered on the mouse, and the
            // reply is ignored.
            zxCommandApi(ZoomTextConstants.ZTC_VIEWTOMOUSE, 0);
        }
    }

    /**
     * Zoom out to the next zoom level.
     */
    public static void zoomOut() {
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_MAGNIFYMINUS, 0);
        LOG.info("Zoomtext: Zooming out to next zooming level-> Status: {}",lastStatus);
        zxCommandApi(ZoomTextConstants.ZTC_VIEWTOMOUSE, 0);
    }

    /**
     * Turn zoom on.
     */
    public static void zoomOn() {
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_ZOOMON, 0);
        LOG.info("Zoomtext: Is set to zoom on-> Status: {}", lastStatus);
    }

    /**
     * Turn zoom off.
     */
    public static void zoomOff() {
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_ZOOMOFF, 0);
        LOG.info("Zoomtext: Is set to zoom off-> Status: {}", lastStatus);
    }

    /**
     * Activate full running mode.
     */
    public static void activateFullMode() {
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_ZWINFULL, 0);
        LOG.info("Zoomtext: Set to operate in full mode-> Status: {}", lastStatus);
        zxCommandApi(ZoomTextConstants.ZTC_VIEWTOMOUSE, 0);
    }

    /**
     * Activate overlay running mode.
     */
    public static void activateOverlayMode() {
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_ZWINOVERLAY, 0);
        LOG.info("Zoomtext: Set to operate in overlay mode-> Status: {}", lastStatus);
        zxCommandApi(ZoomTextConstants.ZTC_VIEWTOMOUSE, 0);
    }

    /**
     * Activate lens running mode.
     */
    public static void activateLensMode() {
        lastStatus = zxCommandApi(ZoomTextConstants.ZTC_ZWINLENS, 0);
        LOG.info("Zoomtext: Set to operate in lens mode-> Status: {}", lastStatus);
        zxCommandApi(ZoomTextConstants.ZTC_VIEWTOMOUSE, 0);
    }

    /**
     * Activate <code>zoomMode</code> zoom mode.
     * 
     * @param zoomMode
     *            the zoom mode
     */
    public static void activateZoomMode(ZoomMode zoomMode) {
        // A null zoomMode throws NullPointerException here, before any command is sent.
        lastStatus = zxCommandApi(zoomMode.getMode(), 0);
        LOG.info("Zoomtext: Activate zoom mode-> Status: {}", lastStatus);
        zxCommandApi(ZoomTextConstants.ZTC_VIEWTOMOUSE, 0);
    }

    /**
     * Sets the lens size.
     * 
     * @param top
     *            the top edge
     * @param left
     *            the left edge
     * @param bottom
     *            the bottom edge
     * @param right
     *            the right edge
     */
    public static void setLensSize(int top, int left, int bottom, int right) {
        // Arguments go to the native call in top, left, bottom, right order, which differs from
        // the usual x, y, width, height.
        lastStatus = zxCommandApiRect(ZoomTextConstants.ZTC_SETWNDPOS, top, left, bottom, right);
        LOG.info("Zoomtext: Set Lens Size-> Status: {}", lastStatus);
    }

    /**
     * Resets the color filtering in zoomtext.
     * 
     * @return true, if successful.
     */
    public static boolean resetColorFiltering() {
        // The color arguments are still passed while filtering is disabled; only a native reply of
        // 1 counts as success.
        statusFlag = (zxColorFiltering(false, 0, 0, 0, 1, 1, 1) == 1);
        LOG.info("Zoomtext: reset color filtering-> Status: {}", statusFlag);
        return statusFlag;
    }

    /**
     * Switch on/off color filtering.
     * 
     * @param isEnabled - When true, color filtering is enabled.
     * @param foreground - The color to use for the text foreground when filtering is enabled
     * @param background - The color to use for the background of text when filtering is enabled
     * 
     * @return true, if successful
     */
    public static boolean colorFiltering(boolean isEnabled, Color foreground,
            Color background) {

        // Both colors must be non-null. Each component comes from Color and lies in 0 to 255;
        // alpha is not passed.
        statusFlag = (zxColorFiltering(isEnabled, foreground.getRed(),
                foreground.getGreen(), foreground.getBlue(), background.getRed(),
                background.getGreen(), background.getBlue()) == 1);
        LOG.info("Zoomtext: color filtering-> Status: {}", statusFlag);
        return statusFlag;
    }

    /**
     * Colors filtering using the specified ZoomColorScheme.
     * @param isEnabled - When true, color filtering is enabled.
     * @param scheme - the ZoomColorScheme to use for color filtering.
     * @return true if successful
     */
    public static boolean colorFiltering(boolean isEnabled,
            ZoomColorScheme scheme) {
        return colorFiltering(isEnabled, scheme.getForeground(),
                scheme.getBackground());
    }

    /**
     * Query registry value.
     * 
     * @param key
     *            the key
     * @param valueName
     *            the value name
     * @return the string
     */
    private static String queryRegistryValue(final String key,
            final String valueName) {
        // Any failure, including a non-zero exit from reg.exe or a missing reg.exe, is logged and
        // gives null, so callers must handle null.
        String result = null;

        try {
            String regExe = getRegExePath();

            StringBuilder cmdBuilder = new StringBuilder();
            // The command takes the form: reg.exe query "key" /v "valueName"
            cmdBuilder.append(regExe);
            cmdBuilder.append(" query ");
            cmdBuilder.append('"');
            cmdBuilder.append(key);
            cmdBuilder.append('"');
            cmdBuilder.append(" /v ");
            cmdBuilder.append('"');
            cmdBuilder.append(valueName);
            cmdBuilder.append('"');
            final String command = cmdBuilder.toString();
            LOG.info("reg query cmd = {}", command);
            result = runCommand(command);

            // parse registry query result
            for (String line : result.split("\n")) {
                // A matching output line holds the value name, the type and the data. For example,
                // "Software Version    REG_SZ    9.19.x" yields "9.19.x" after the text following
                // REG_SZ is trimmed.
                if (line.indexOf(valueName) != -1
                        && line.indexOf("REG_SZ") != -1) {
                    result = line.substring(line.indexOf("REG_SZ")
                            + "REG_SZ".length()).trim();
                    return result;
                }
            }
            // If the command succeeds but no line has both the name and REG_SZ, the result is
            // null, not the raw output.
            result = null;
        } catch (Exception e) {
            LOG.error(e.toString());
        }

        return result;
    }

    /**
     * Returns the windows reg exe full path.
     * 
     * @return reg.exe full path
     * @throws Exception
     *             the exception
     */
    private static String getRegExePath() throws Exception {
        // The path is computed once and cached in a static field for later queries.
        if (regExePath == null) {
            // C:\Windows\System32\reg.exe
            regExePath = OSEnvironment.getEnvProperty("SystemRoot")
                    + "\\System32\\reg.exe";

            if (!new File(regExePath).exists()) {
                throw new Exception("Cannot locate reg.exe");
            }
        }

        return regExePath;
    }

    /**
     * Run command.
     * 
     * @param command
     *            the command
     * @return the string
     * @throws Exception
     *             the exception
     */
    private static String runCommand(final String command) throws Exception {
        // Both streams are drained by pumps before the process is waited on, so the child cannot
        // stall on a full output pipe.
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();

        // The command is split on single spaces into separate arguments, so each space-separated
        // token becomes its own argument.
        String[] parts = command.split(" ");

        LOG.info("Executing command : {}", command);
        Process process = Runtime.getRuntime().exec(parts);

        StreamPump outPump = new StreamPump(stdout, process.getInputStream());
        StreamPump errPump = new StreamPump(stderr, process.getErrorStream());

        try {
            outPump.waitFor();
            errPump.waitFor();
            process.waitFor();
        } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown as an IOException carrying the original text.
            throw new IOException(
                    "InterruptedException while waiting for process:" + e);
        }

        stdout.close();
        stderr.close();

        // The bytes are decoded with the platform default charset, with stderr text appended after
        // stdout.
        String output = new String(stdout.toByteArray())
                + new String(stderr.toByteArray());

        // A non-zero exit code throws, with the combined output as the message, so callers never
        // see partial output as a result.
        if (process.exitValue() != 0) {
            throw new Exception(output);
        }

        return output;
    }
}
