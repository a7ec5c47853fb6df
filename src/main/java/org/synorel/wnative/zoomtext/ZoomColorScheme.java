/*
 * Defines named pairs of text and paper colors for ZoomText color filtering, plus a preset list of
 * twelve schemes built from six shared colors. The constructor refuses a pair whose text and paper
 * colors are equal. ZoomTextWrapper.colorFiltering takes a scheme and sends the red, green and
 * blue parts of both colors to the native filter.
 */
package org.synorel.wnative.zoomtext;

import java.awt.Color;

public class ZoomColorScheme {

    public static final Color BLACK = new Color(0x00, 0x00, 0x00);

    public static final Color WHITE = new Color(0xff, 0xff, 0xff);

    public static final Color YELLOW = new Color(0xfd, 0xfe, 0x88);

    public static final Color LIGHT_BLUE = new Color(0xc1, 0xc2, 0xff);

    public static final Color DARK_BLUE = new Color(0x00, 0x35, 0x9b);

    public static final Color PINK = new Color(0xff, 0x99, 0x99);

    /**
     * Every preset pairs two different colors, so building this array during class initialization
     * never throws.
     */
    public static final ZoomColorScheme[] COLOR_SCHEMES = {
            new ZoomColorScheme("Black letters on white paper", BLACK, WHITE),
            new ZoomColorScheme("Yellow letters on black paper", YELLOW, BLACK),
            new ZoomColorScheme("White letters on black paper", WHITE, BLACK),
            new ZoomColorScheme("Black letters on pink paper", BLACK, PINK),
            new ZoomColorScheme("Pink letters on black paper", PINK, BLACK),
            new ZoomColorScheme("Black letters on yellow paper", BLACK, YELLOW),
            new ZoomColorScheme("Black letters on light blue paper", BLACK, LIGHT_BLUE),
            new ZoomColorScheme("Dark blue letters on white paper", DARK_BLUE, WHITE),
            new ZoomColorScheme("Dark blue letters on yellow paper", DARK_BLUE, YELLOW),
            new ZoomColorScheme("Light blue letters on black paper", LIGHT_BLUE, BLACK),
            new ZoomColorScheme("White letters on dark blue paper", WHITE, DARK_BLUE),
            new ZoomColorScheme("Yellow letters on dark blue paper", YELLOW, DARK_BLUE) };

    private String name;
    private Color foreground;
    private Color background;

    public ZoomColorScheme(String name, Color foreground, Color background)
            throws IllegalArgumentException {
        this.name = name;
        this.foreground = foreground;
        this.background = background;

        // Color.equals compares color values, not identity, so WHITE against new Color(255, 255,
        // 255) is rejected. A null foreground fails here with NullPointerException instead of
        // IllegalArgumentException.
        if (foreground.equals(background)) {
            throw new IllegalArgumentException(
                    "Foreground and background colors are the same.");
        }
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getBackground() {
        return background;
    }

    public String getName() {
        return name;
    }

    /**
     * Returning the name means any list or text that shows the scheme displays its label.
     */
    @Override
    public String toString() {
        return getName();
    }
}
