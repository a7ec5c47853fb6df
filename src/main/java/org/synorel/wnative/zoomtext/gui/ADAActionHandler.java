package org.synorel.wnative.zoomtext.gui;

import org.synorel.wnative.zoomtext.ZoomColorScheme;
import org.synorel.wnative.zoomtext.ZoomMode;

/**
 * This interface defines the action handler that the
 * {@link ADAControlDialog} uses to interact with ZoomText.
 *
 */
public interface ADAActionHandler {
	
	
	/** Default magnification level. */
	public static final int DEFAULT_MAGNIFICATION_LEVEL = 100;
	
	
	/** Start ZoomText. */
	public boolean startZoomText();
	
	/** Stop ZoomText. */
	public void stopZoomText();
	
	/** Activate a ZoomText zoom mode. */
	public void activateZoomMode(ZoomMode zoomMode);
	
	/** Deactivate ZoomText color filter. */
	public void deactivateColorFilter();
	
	/** Activate ZoomText color filter. */
	public void activateColorFilter(ZoomColorScheme colorScheme);
	
	/** Zoom in by one step. */
	public void zoomIn();
	
	/** Zoom out by one step. */
	public void zoomOut();
	
	/** Set zoom level. */
	public void setZoomLevel(int zoomLevelMagnitude);
	
	/** Retrieve the current zoom level. */
	public int getZoomLevel();
	
}
