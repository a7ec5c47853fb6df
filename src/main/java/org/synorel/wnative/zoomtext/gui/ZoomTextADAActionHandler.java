package org.synorel.wnative.zoomtext.gui;

import org.synorel.wnative.zoomtext.ZoomColorScheme;
import org.synorel.wnative.zoomtext.ZoomMode;
import org.synorel.wnative.zoomtext.ZoomTextWrapper;

/**
 * This class is a bridge between the {@link ADAControlDialog} and
 * ZoomText.  The ADA control dialog uses this class to achieve the
 * actual ZoomText functionality.
 *
 */
public class ZoomTextADAActionHandler implements ADAActionHandler {

	public boolean startZoomText() {
		// The result is passed through so callers can tell whether ZoomText started; the zoom
		// power is reset only when it did.
		boolean result = ZoomTextWrapper.startZoomText();
		if (result) {
			// reset magnification to the default level after zoom text starts
			ZoomTextWrapper.setZoomPower(ADAActionHandler.DEFAULT_MAGNIFICATION_LEVEL);
		}
		return result;
	}

	public void stopZoomText() {
		ZoomTextWrapper.stopZoomText();
	}

	public void activateZoomMode(ZoomMode zoomMode) {
		ZoomTextWrapper.activateZoomMode(zoomMode);
	}

	public void deactivateColorFilter() {
		ZoomTextWrapper.resetColorFiltering();
	}

	public void activateColorFilter(ZoomColorScheme colorScheme) {
		ZoomTextWrapper.colorFiltering(true,colorScheme);
	}

	public void zoomIn() {
		ZoomTextWrapper.zoomIn();
	}

	public void zoomOut() {
		ZoomTextWrapper.zoomOut();
	}

	public void setZoomLevel(int zoomLevelMagnitude) {
		ZoomTextWrapper.setZoomPower(zoomLevelMagnitude);
	}

	public int getZoomLevel() {
		// The dialog formats this value with 100 meaning 1x, the same scale as
		// DEFAULT_MAGNIFICATION_LEVEL.
		return ZoomTextWrapper.getZoomPower();
	}

}
