/*
 * Builds a Swing dialog that lets the user choose a colour scheme and/or a magnification mode and
 * step the zoom level, and forwards each choice to an ADAActionHandler. The two shorter
 * constructors chain into the full one, which stores the look-and-feel settings in fields and then
 * calls buildPanel, which reads those fields. A single ControlListener instance receives events
 * from every control and works out which one fired by comparing the event source with the
 * component fields. After each zoom step the readout label is refreshed by asking the handler for
 * its level and formatting it as hundredths. The main method is a manual test harness that uses
 * the ZoomText-backed handler when ZoomTextWrapper loaded, and a console-printing stub otherwise.
 */
package org.synorel.wnative.zoomtext.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;

import org.synorel.wnative.zoomtext.ZoomColorScheme;
import org.synorel.wnative.zoomtext.ZoomMode;
import org.synorel.wnative.zoomtext.ZoomTextWrapper;

/**
 * ADAControl dialog provides the GUI controlling ZoomText.
 *
 */
public class ADAControlDialog extends JDialog {

    /// UI strings

    final static String ADA_DIALOG_TITLE                     = "Adjust Display Settings";
    
    /// UI ids
    
    final static String ADA_DIALOG_NAME                       = "ADAOptions";
    /**
     * Component names assigned with setName to the panels built in buildPanel, so code that walks
     * the component tree can find each control group by name.
     */
    final static String ADA_MAGNIFICATION_CONTROL_NAME        = "MagnificationControl";
    final static String ADA_MAGNIFICATION_MODE_CONTROL_NAME   = "MagnificationModeControl";
    final static String ADA_COLOR_FILTERING_CONTROL_NAME      = "ColorFilteringControl";

    /// UI components
    private JComboBox<ZoomMode> cbMagnificationMode;           // zoom mode combo box
    /**
     * Stays null when colour filtering is disabled; the listener's equals checks then never match
     * it.
     */
    private JComboBox<ZoomColorScheme> cbColorFiltering;	   // color filtering combo box
    /**
     * Either supplied by the caller through the full constructor or created in buildPanel, and
     * only when magnification is allowed.
     */
    private JButton zoomInButton;							   // +
    private JButton zoomOutButton; 							   // -
    /**
     * Created only in the magnification section; its text comes from formatMagnification.
     */
    private JLabel magnificationLevel;						   // magnification level
    
    ///
    
    private ADAActionHandler adaActionHandler;				   // ADA functionality wrapper object

    /// Look & feel

    // control features

    private boolean allowColorFiltering;
    /**
     * Passed in as allowZooming by the custom-look constructor.
     */
    private boolean allowMagnification;
    /**
     * Read only in the constructor, where it is passed to setUndecorated.
     */
    private boolean undecorated;

    // colors

    private Color backgroundColor;
    /**
     * The label colour and font style the section headings and the default zoom buttons; the data
     * colours and font style the combo boxes and the magnification readout.
     */
    private Color labelColor;
    private Font labelFont;
    private Color dataBackgroundColor;
    /**
     * The renderer uses this as the colour of the 2-pixel border around the selected entry, not as
     * a fill colour.
     */
    private Color dataSelectionHighlightColor;
    private Color dataColor;
    private Font dataFont;

    /**
     * Initializes the ADA control dialog with defaults.
     */
    public ADAControlDialog(JFrame parent,ADAActionHandler adaActionHandler, boolean allowColorFiltering, boolean allowMagnification) {
        // Defaults: decorated window, white background, black bold 18-point Arial labels, white
        // data background, black selection border and text, and plain 14-point Arial data.
        this(parent,
            adaActionHandler,
            allowColorFiltering, allowMagnification,
            false,
            Color.WHITE, Color.BLACK, new Font("Arial", Font.BOLD, 18),
            Color.WHITE, Color.BLACK, Color.BLACK, new Font("Arial", Font.PLAIN,14)
            );
    }

    /**
     * Initializes the ADA control dialog with custom look.
     */
    public ADAControlDialog(JFrame parent, ADAActionHandler adaActionHandler, boolean allowColorFiltering, boolean allowZooming,
                            boolean undecorated, Color backgroundColor, Color labelColor, Font labelFont, Color dataBackgroundColor, Color dataSelectionHighlightColor,  Color dataColor, Font dataFont) {

        // Passes null for both extra buttons, so buildPanel creates its own zoom buttons.
        this(parent,
            adaActionHandler,
            allowColorFiltering, allowZooming,
            undecorated, backgroundColor, labelColor, labelFont, dataBackgroundColor, dataSelectionHighlightColor, dataColor, dataFont,
            null, null
            );
    }

    /**
     * Initializes the ADA control dialog.
     */
    public ADAControlDialog(JFrame parent,
                            ADAActionHandler adaActionHandler,
                            boolean allowColorFiltering, boolean allowMagnification,
                            boolean undecorated, Color backgroundColor, Color labelColor, Font labelFont, Color dataBackgroundColor,
                            Color dataSelectionHighlightColor, Color dataColor, Font dataFont, JButton extraZoomInButton, JButton extraZoomOutButton) {

        // The frame becomes the dialog's owner; no modality is requested.
        super(parent);

        // Every field must be set before buildPanel runs below, because the panel is built from
        // these values.
        this.adaActionHandler = adaActionHandler;
        this.allowColorFiltering = allowColorFiltering;
        this.allowMagnification = allowMagnification;

        this.backgroundColor = backgroundColor;
        this.labelColor = labelColor;
        this.labelFont = labelFont;
        this.dataBackgroundColor = dataBackgroundColor;
        this.dataColor = dataColor;
        this.dataSelectionHighlightColor = dataSelectionHighlightColor;

        this.dataFont = dataFont;

        this.undecorated = undecorated;

        // zoom in/out button overrides
        this.zoomInButton = extraZoomInButton;
        // When non-null, buildPanel keeps the caller's text, colours and border and only adds
        // alignment, fixed size and the shared listener.
        this.zoomOutButton = extraZoomOutButton;

        // Initialize the dialog
        super.setVisible(false); // hide the dialog till it is needed

        // The title is visible only when the dialog is decorated.
        this.setTitle(ADA_DIALOG_TITLE);
        this.setName(ADA_DIALOG_NAME);

        // This must come before pack, because pack makes the dialog displayable and Swing refuses
        // to change decoration after that.
        this.setUndecorated(undecorated);

        // Add the main panel
        add(buildPanel());

        // Sizes the dialog to the preferred size of the built panel.
        pack();
    }

    /**
     * Builds the main panel of the dialog.
     */

    private JPanel buildPanel() {

        // main panel
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // The raised bevel frames the panel, which matters most when the dialog is undecorated.
        mainPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        mainPanel.setBackground(backgroundColor);
        mainPanel.setOpaque(true);

        // listener shared by all controls
        ControlListener listener = new ControlListener();

        // The next free grid column, so the magnification section shifts one column right when the
        // colour section is present.
        int gridColumn = 0;

        // Color Scheme

        if (allowColorFiltering) {

            // color scheme label
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.setOpaque(false);

            JLabel label = new JLabel("Color Scheme:");
            label.setFont(labelFont);
            label.setForeground(labelColor);

            panel.add(label);

            // color filtering combo box
            JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            controlPanel.setName(ADA_COLOR_FILTERING_CONTROL_NAME);
            controlPanel.setOpaque(false);

            // Create Color Filtering combo box
            ArrayList<ZoomColorScheme> items = new ArrayList<ZoomColorScheme>(Arrays.asList(ZoomColorScheme.COLOR_SCHEMES));
            // An extra "Default" entry goes at index 0; the listener treats index 0 as no filter,
            // so it only resets and never activates a scheme for it.
            items.add(0,new ZoomColorScheme("Default",Color.BLACK,null));

            // The list is converted back to an array because this JComboBox constructor takes an
            // array.
            cbColorFiltering = new JComboBox<ZoomColorScheme>(items.toArray(new ZoomColorScheme[0]));
            cbColorFiltering.setBackground(dataBackgroundColor);
            cbColorFiltering.setForeground(dataColor);
            cbColorFiltering.setFont(dataFont);
            cbColorFiltering.setRenderer(new ComboBoxRenderer(dataBackgroundColor, dataColor, dataSelectionHighlightColor, SwingConstants.LEFT));
            // The listener is added after construction, so the combo's initial selection of index
            // 0 fires no event.
            cbColorFiltering.addActionListener(listener);

            cbColorFiltering.setEditable(false);
            // One more than the scheme count because of the inserted Default entry; for example, 5
            // schemes give 6 visible rows with no scrollbar.
            cbColorFiltering.setMaximumRowCount(ZoomColorScheme.COLOR_SCHEMES.length+1);

            controlPanel.add(cbColorFiltering);

            // A vertical weight of 1.0 with a SOUTHWEST anchor pushes the heading down onto the
            // combo in row 1 when the dialog is taller than needed.
            mainPanel.add(panel, new GridBagConstraints(gridColumn,0,1,1,1.0,1.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            mainPanel.add(controlPanel, new GridBagConstraints(gridColumn,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,5),0,0));

           // The magnification section starts in the column after this one.
           gridColumn++;
        }

        // Magnification

        if (allowMagnification) {

            // magnification mode label
            JLabel label = new JLabel("Magnification:");
            label.setFont(labelFont);
            label.setForeground(labelColor);

            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.setOpaque(false);
            panel.add(label);

            // magnification control panel

            JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            controlPanel.setName(ADA_MAGNIFICATION_CONTROL_NAME);
            controlPanel.setOpaque(false);

            // magnification mode
            JPanel magnificationModePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            magnificationModePanel.setName(ADA_MAGNIFICATION_MODE_CONTROL_NAME);
            magnificationModePanel.setOpaque(false);

            // The first mode is selected when the combo is created, before the listener exists, so
            // the handler hears about a mode only after the user changes it.
            cbMagnificationMode = new JComboBox<ZoomMode>(ZoomMode.ZOOM_MODES);
            cbMagnificationMode.setBackground(dataBackgroundColor);
            cbMagnificationMode.setForeground(dataColor);
            cbMagnificationMode.setFont(dataFont);
            cbMagnificationMode.setRenderer(new ComboBoxRenderer(dataBackgroundColor, dataColor, dataSelectionHighlightColor, SwingConstants.LEFT));
            cbMagnificationMode.addActionListener(listener);

            cbMagnificationMode.setEditable(false);
            // Shows every mode without a scrollbar.
            cbMagnificationMode.setMaximumRowCount(ZoomMode.ZOOM_MODES.length);
            magnificationModePanel.add(cbMagnificationMode);
            magnificationModePanel.setAlignmentY(Component.CENTER_ALIGNMENT);

            // magnification levels
            JPanel magnificationLevelPanel = new JPanel(new BorderLayout());
            magnificationLevelPanel.setOpaque(false);

            // The starting text comes from the default level of 100 ("1x"), not from the handler,
            // so it matches the handler's level only once a zoom button is pressed.
            magnificationLevel = new JLabel(formatMagnification(ADAActionHandler.DEFAULT_MAGNIFICATION_LEVEL), SwingConstants.CENTER);
            magnificationLevel.setOpaque(true);
            magnificationLevel.setFont(dataFont);
            magnificationLevel.setBackground(dataBackgroundColor);
            magnificationLevel.setForeground(dataColor);
            magnificationLevel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            Dimension prefSize = magnificationLevel.getPreferredSize();
            // Doubles the width measured for "1x" so longer readouts such as "12.5x" fit without
            // resizing the layout.
            magnificationLevel.setPreferredSize(new Dimension(prefSize.width*2,prefSize.height));

            magnificationLevelPanel.add(magnificationLevel,BorderLayout.CENTER);

            // zoom controls: create the buttons
            Border insideBorder;
            CompoundBorder buttonBorder;

            // Passed as the first argument to createCompoundBorder, so this line in the label
            // colour is the outer border and the raised bevel sits inside it.
            insideBorder = BorderFactory.createLineBorder(labelColor);

            // create composite border
            buttonBorder = BorderFactory.createCompoundBorder(insideBorder,BorderFactory.createBevelBorder(BevelBorder.RAISED));

            // A default button is created only when the caller supplied none.
            if (zoomInButton == null) {

                zoomInButton = new JButton(" + ");
                zoomInButton.setBackground(backgroundColor);
                zoomInButton.setForeground(labelColor);
                zoomInButton.setFont(dataFont.deriveFont(Font.BOLD));

                // add border
                zoomInButton.setBorder(buttonBorder);
            }

            zoomInButton.setHorizontalAlignment(SwingConstants.CENTER);
            // The zoom-in button's preferred size is used as both minimum and maximum for both
            // buttons, so BoxLayout keeps them identical and unstretched even if a caller-supplied
            // zoom-out button is larger.
            Dimension buttonSize = zoomInButton.getPreferredSize();
            zoomInButton.setMinimumSize(buttonSize);
            zoomInButton.setMaximumSize(buttonSize);

            zoomInButton.addActionListener(listener);

            if (zoomOutButton == null) {

                zoomOutButton = new JButton(" - ");
                zoomOutButton.setBackground(backgroundColor);
                zoomOutButton.setForeground(labelColor);
                zoomOutButton.setFont(dataFont.deriveFont(Font.BOLD));

                // add border
                zoomOutButton.setBorder(buttonBorder);
            }
            zoomOutButton.setHorizontalAlignment(SwingConstants.CENTER);
            zoomOutButton.setMinimumSize(buttonSize);
            zoomOutButton.setMaximumSize(buttonSize);

            zoomOutButton.addActionListener(listener);

            // "zoom" buttons
            Box buttonBox = Box.createVerticalBox();
            buttonBox.add(zoomInButton);
            buttonBox.add(Box.createVerticalStrut(3));
            buttonBox.add(zoomOutButton);

            // display components
            Box box = Box.createHorizontalBox();
            box.add(magnificationLevelPanel);
            box.add(Box.createHorizontalStrut(5));
            box.add(buttonBox);

            controlPanel.add(box);

            // The label spans to the end of row 0, above both the mode combo and the zoom controls.
            mainPanel.add(panel, new GridBagConstraints(gridColumn, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            // The mode combo sits in row 1 under the heading, in the same column.
            mainPanel.add(magnificationModePanel, new GridBagConstraints(gridColumn, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

            gridColumn++;
            // The readout and buttons take the next column through to the end of row 1, with 2
            // pixels of extra internal width.
            mainPanel.add(controlPanel, new GridBagConstraints(gridColumn, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 2, 0));
        }

        return mainPanel;
    }

    /**
     * Formats magnification level.
     */
    private String formatMagnification(int zoomPower) {
        // format in integer.fractional format
        int w = zoomPower/100;
        int f = (zoomPower % 100)/10;

        // Examples: 100 gives w=1, f=0 and "1x"; 250 gives "2.5x"; 125 gives f=2 and "1.2x".
        return (f == 0 ? w+"x" : w+"."+f+"x");
    }

    /**
     * A single instance serves every control, so each branch matches the event source against one
     * component field.
     */
    private class ControlListener implements ActionListener {

        public void actionPerformed(ActionEvent a) {

            // source
            Object src = a.getSource();

            // Fields for disabled sections are null, so src.equals never matches them.
            if (src.equals(zoomInButton)) { // zoom in

                // The readout is refreshed from getZoomLevel after the step instead of being
                // computed here, so it shows whatever level the handler reports.
                adaActionHandler.zoomIn();

                // get the power
                magnificationLevel.setText(formatMagnification(adaActionHandler.getZoomLevel()));

            } else if (src.equals(zoomOutButton)) { // zoom out

                adaActionHandler.zoomOut();

                // get the power
                magnificationLevel.setText(formatMagnification(adaActionHandler.getZoomLevel()));

            } else if (src.equals(cbMagnificationMode)) { // change zoom mode combo box

                // The cast holds because this combo is filled only from ZoomMode.ZOOM_MODES.
                adaActionHandler.activateZoomMode((ZoomMode) cbMagnificationMode.getSelectedItem());

            } else if (src.equals(cbColorFiltering)) { // color filtering: change color scheme

                // The current filter is always reset first, so moving from one scheme to another
                // goes through a reset, and choosing Default at index 0 leaves the filter off.
                adaActionHandler.deactivateColorFilter();
                if (cbColorFiltering.getSelectedIndex() != 0) {
                	ZoomColorScheme colorScheme = (ZoomColorScheme) cbColorFiltering.getSelectedItem();
                	adaActionHandler.activateColorFilter(colorScheme);
                }
            }
        }
    }

    // combo box renderer

    private class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        /**
         * Colours are fixed when the renderer is created and reused for every cell.
         */
        private Color backgroundColor, forgroundColor, selectionBorderColor;

        /**
         * A 1-pixel empty border used until the first render replaces it with a 2-pixel line
         * border.
         */
        private final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        public ComboBoxRenderer(Color bgColor, Color fgColor, Color selectionBorderColor, int horizontalAlignment) {
            setVerticalAlignment(SwingConstants.CENTER);

            this.backgroundColor = bgColor;
            this.forgroundColor = fgColor;
            this.selectionBorderColor = selectionBorderColor;

            setHorizontalAlignment(horizontalAlignment);

            // Opacity is required for the background colour to be painted.
            setOpaque(true);
            setBorder(noFocusBorder);
        }

        // Renders the value as text; the selected entry gets a highlighted border

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            // Follows the list's orientation so right-to-left layouts render correctly.
            setComponentOrientation(list.getComponentOrientation());

            // The shown text is the toString of the ZoomMode or ZoomColorScheme entry.
            setText( value.toString() );

            setFont( list.getFont() );

            setBackground(backgroundColor);
            setForeground(forgroundColor);

            // Unselected cells get a 2-pixel border in the background colour, so every cell has
            // the same size and the text does not shift when the selection moves.
            setBorder(isSelected ? new LineBorder(selectionBorderColor,2) : new LineBorder(backgroundColor,2));

            // The list's selection colours are set to the normal ones, leaving the border as the
            // only selection cue.
            list.setSelectionBackground(backgroundColor);
            list.setSelectionForeground(forgroundColor);

            // The same label instance is returned for every cell and reconfigured on each call.
            return this;
        }
    }

    // A test
    public static void main(String[] args) {

		// use ZoomText if it could be loaded
		
		ADAActionHandler adaActionHandler;
		// A null result means the native ZoomText support loaded.
		Throwable ex = ZoomTextWrapper.getLoadException();
		
		if (ex == null) {
			System.out.println("ZoomText is installed; full ZoomText functionality is available.");
			
			adaActionHandler = new ZoomTextADAActionHandler();
			
		} else {
			ex.printStackTrace();
			// The user is told why there is no ZoomText support before the stub handler is used.
			JOptionPane.showMessageDialog(null,ex.getMessage()+"\n\nGUI-only mode, no ZoomText funtionality is available.");
		
			adaActionHandler = new ADAActionHandler() {
				
				// The stub keeps the level in hundredths like the real handler; one zoom-in from
				// 100 gives 200, which the readout shows as "2x".
				private int zoomLevel = DEFAULT_MAGNIFICATION_LEVEL;
								
				public boolean startZoomText() {
					System.out.println("Start zoom text.");
					return true;
				}
				
				public void stopZoomText() {
					System.out.println("Stop zoom text.");
				}
				
				public void activateZoomMode(ZoomMode zoomMode) {
					System.out.println("Activate zoom mode: "+zoomMode);					
				}

				public void activateColorFilter(ZoomColorScheme colorScheme) {
					System.out.println("Activate color filter: "+colorScheme);
				}
				
				public void deactivateColorFilter() {
					System.out.println("Deactivate color filter.");
				}
				
				public void zoomIn() {
					zoomLevel += 100;
					System.out.println("Zoom in.");
				}
				
				public void zoomOut() {
					// No lower bound is applied; one step out from 100 gives 0, shown as "0x".
					zoomLevel -= 100;
					System.out.println("Zoom out.");
				}
				
				public void setZoomLevel(int zoomLevelMagnitude) {
					zoomLevel = zoomLevelMagnitude;
					System.out.println("Set magnification level: "+zoomLevelMagnitude);
				}
				
				public int getZoomLevel() {
					System.out.println("Get magnification level.");
					return zoomLevel;
				}
			};			
		}
		
		// Called before the dialog is built; the boolean result is not checked here.
		adaActionHandler.startZoomText();

    	// Catches any Throwable, including exceptions thrown by invokeAndWait, and prints it.
    	try {

            // Create a main frame
            final JFrame frame = new JFrame("ADAControlDialog Test Frame");
            frame.setSize(200,150);

            // Add a window listener
            frame.addWindowListener(
                    new WindowAdapter() {
                        // The handler is stopped before System.exit ends the JVM.
                        public void windowClosing(WindowEvent e) {
                            // Stop ZoomText
                        	adaActionHandler.stopZoomText();
                        	
                            // Exit
                            System.exit(0);
                        }
                    }
                    );

            // create ADA dialog
            final ADAControlDialog dialog = new ADAControlDialog(
                    frame,
                    adaActionHandler,true,true,
                    false, Color.WHITE, Color.BLACK, new Font("Arial", Font.BOLD, 18),
                    Color.WHITE, Color.BLACK, Color.BLACK, new Font("Arial", Font.PLAIN,14));

            final JPanel p = new JPanel();
            JButton btn = new JButton("ADA Settings");
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Each click toggles the non-modal dialog between shown and hidden.
                    dialog.setVisible(!dialog.isVisible());
                }
            });

            // Add panel
            p.add(btn);

            // Add main panel
            frame.add(p);

            // The frame is shown on the event dispatch thread, and main blocks until that has
            // happened.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.setVisible(true);
                }
            });

        } catch (Throwable e) {
            System.out.println("Init error");
            e.printStackTrace();
        }
    }
}
