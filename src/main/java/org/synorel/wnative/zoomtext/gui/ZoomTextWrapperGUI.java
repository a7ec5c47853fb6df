/*
 * A Swing test window that drives the static calls of ZoomTextWrapper. Every control reports to
 * this frame's actionPerformed. That method passes the event to actionPerformedImpl, which picks a
 * branch by the event's source, and then calls updateState. updateState reads the wrapper's state
 * again and sets the labels, check boxes and enabled flags from it. main builds the window only
 * when ZoomTextWrapper.getLoadException returns null.
 */
package org.synorel.wnative.zoomtext.gui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.synorel.wnative.zoomtext.ZoomColorScheme;
import org.synorel.wnative.zoomtext.ZoomMode;
import org.synorel.wnative.zoomtext.ZoomTextWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZoomTextWrapperGUI extends JFrame implements ActionListener {
    private static final Logger LOG = LoggerFactory.getLogger(ZoomTextWrapperGUI.class);

    private JButton btnActivate;
    private JButton btnSetLensSize;
    private JButton btnZoomIn;
    private JButton btnZoomOut;
    private JButton btnExit;
    private JButton btnResetScreen;
    private JButton btnZoomActivate;

    private JCheckBox chkActive;
    private JCheckBox chkZoomed;
    private JLabel version;

    private JComboBox cbZoomType;
    private JComboBox cbColor;

    /**
     * Nothing is cached here: each refresh asks the wrapper again. Controls are enabled by one of
     * two tests, zoomTextIsMagnifying or a nonzero zoomTextVersionRunning. With version 0 and no
     * magnifying, the button reads "Start ZoomText", and the lens button, the colour box and the
     * zoom toggle are all disabled.
     */
    private void updateState(){
        chkActive.setSelected(ZoomTextWrapper.zoomTextIsMagnifying());
        chkZoomed.setSelected(ZoomTextWrapper.isZoomActive());
        btnActivate.setText((ZoomTextWrapper.zoomTextIsMagnifying() || ZoomTextWrapper.zoomTextVersionRunning() != 0)
                ? "Stop ZoomText" : "Start ZoomText");
        // Built by string concatenation: a power of 2 and version 11 give "2x v.11".
        version.setText(""+ZoomTextWrapper.getZoomPower()+"x v."+ZoomTextWrapper.zoomTextVersionRunning());

        cbZoomType.setEnabled(ZoomTextWrapper.zoomTextIsMagnifying());
        cbColor.setEnabled(ZoomTextWrapper.zoomTextVersionRunning() != 0);
        btnSetLensSize.setEnabled(ZoomTextWrapper.zoomTextVersionRunning() != 0);
        btnZoomIn.setEnabled(ZoomTextWrapper.zoomTextIsMagnifying());
        btnZoomOut.setEnabled(ZoomTextWrapper.zoomTextIsMagnifying());
        btnZoomActivate.setText(ZoomTextWrapper.zoomTextIsMagnifying() ? "Zoom Off" : "Zoom On");
        btnZoomActivate.setEnabled(ZoomTextWrapper.zoomTextVersionRunning() != 0);

        log("ZoomTextWrapper.zoomTextIsMagnifying(): "+ZoomTextWrapper.zoomTextIsMagnifying());
        log("ZoomTextWrapper.Version(): "+ZoomTextWrapper.zoomTextVersionRunning());

        // Packed again because the new label texts can change the preferred size.
        this.pack();
    }

    /**
     * The setEnabled(false) calls and the "Unknown" label are only a first state, since
     * updateState runs at the end and replaces them. setEnabled does not fire action events, so
     * building the window calls nothing on the wrapper through the listeners.
     */
    public ZoomTextWrapperGUI() {
        this.setTitle("ZoomTextWrapper Test GUI");
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        btnActivate = new JButton();
        btnActivate.addActionListener(this);
        buttonPanel.add(btnActivate);

        cbZoomType = new JComboBox(ZoomMode.ZOOM_MODES);
        cbZoomType.addActionListener(this);
        buttonPanel.add(cbZoomType);

        btnSetLensSize = new JButton("Reset Lens");
        btnSetLensSize.addActionListener(this);
        btnSetLensSize.setEnabled(false);
        buttonPanel.add(btnSetLensSize);

        // The Default entry is placed first, so index 0 in cbColor means no colour filter in
        // actionPerformedImpl. The schemes from COLOR_SCHEMES follow it in their own order.
        ArrayList<ZoomColorScheme> colors = new ArrayList<>();
        colors.add(new ZoomColorScheme("Default", Color.black,new Color(0,10,0)));
        for(ZoomColorScheme color: ZoomColorScheme.COLOR_SCHEMES){
            colors.add(color);
        }
        cbColor = new JComboBox(colors.toArray());
        cbColor.addActionListener(this);
        cbColor.setEnabled(false);
        buttonPanel.add(cbColor);


        btnResetScreen = new JButton("Reset Screen");
        btnResetScreen.addActionListener(this);
        btnResetScreen.setEnabled(true);
        buttonPanel.add(btnResetScreen);


        btnZoomIn = new JButton("Zoom In");
        btnZoomIn.addActionListener(this);
        btnZoomIn.setEnabled(false);
        buttonPanel.add(btnZoomIn);

        btnZoomOut = new JButton("Zoom Out");
        btnZoomOut.addActionListener(this);
        btnZoomOut.setEnabled(false);
        buttonPanel.add(btnZoomOut);

        btnExit = new JButton("Exit");
        btnExit.addActionListener(this);
        buttonPanel.add(btnExit);

        btnZoomActivate = new JButton("Unknown");
        btnZoomActivate.addActionListener(this);
        buttonPanel.add(btnZoomActivate);

        chkActive = new JCheckBox("Active");
        chkActive.setEnabled(false);
        buttonPanel.add(chkActive);

        chkZoomed = new JCheckBox("Zoomed");
        chkZoomed.setEnabled(false);
        buttonPanel.add(chkZoomed);

        version = new JLabel("Version "+ZoomTextWrapper.zoomTextVersionRunning());
        buttonPanel.add(version);

        getContentPane().add(buttonPanel);
        // The close box exits as the Exit button does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // doClick sends the event through actionPerformed, so closing the window runs the
                // Exit branch, including its stop call.
                btnExit.doClick();
            }
        });

        this.pack();
        updateState();
    }

    /**
     * A Throwable from the wrapper is caught and printed so the Swing event thread goes on. When
     * actionPerformedImpl throws, updateState is skipped and the display keeps its previous state.
     */
    public void actionPerformed(ActionEvent evt){
        try{
            actionPerformedImpl(evt);
            updateState();
        }
        catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Buttons are matched by identity and the combo boxes by equals. Any other source matches no
     * branch and does nothing.
     */
    public void actionPerformedImpl(ActionEvent evt) {
        Object trigger = evt.getSource();
        if(trigger == btnActivate){
            // The same test as the button's label in updateState.
            if (ZoomTextWrapper.zoomTextIsMagnifying() || ZoomTextWrapper.zoomTextVersionRunning() != 0) {
                log("Deactivating ZoomText");
                ZoomTextWrapper.stopZoomText();
            } else {
                log("Activating ZoomText");
                ZoomTextWrapper.startZoomText();
            }
        }
        else if (trigger == btnSetLensSize) {
            // Fixed arguments 0, 0, 100, 300, whatever the screen.
            ZoomTextWrapper.setLensSize(0,0,100,300);
        }
        else if (trigger == btnZoomIn) {
            // The state is checked again even though updateState disables this button when the
            // wrapper is not magnifying.
            if(ZoomTextWrapper.zoomTextIsMagnifying()) {
                log("Clicked zoom in button");
                ZoomTextWrapper.zoomIn();
            }
        }
        else if(trigger == btnZoomOut) {
            if(ZoomTextWrapper.zoomTextIsMagnifying()) {
                log("Clicked zoom out button");
                ZoomTextWrapper.zoomOut();
            }
        }
        else if(trigger == btnExit) {
            log("Clicked exit button");
            // ZoomText is stopped before exiting, so it does not stay on after the window is gone.
            if(ZoomTextWrapper.zoomTextIsMagnifying() || ZoomTextWrapper.zoomTextVersionRunning() != 0) {
                ZoomTextWrapper.stopZoomText();
            }
            // The process ends here, so the updateState after this call never runs.
            System.exit(0);
        }
        else if(trigger == btnResetScreen){
            // Back to the default magnification and, through the Default entry, no filter.
            ZoomTextWrapper.setZoomPower(ADAActionHandler.DEFAULT_MAGNIFICATION_LEVEL);
            // JComboBox fires its action event on setSelectedIndex, so this call runs the cbColor
            // branch through a nested actionPerformed, which calls resetColorFiltering and a
            // nested updateState.
            cbColor.setSelectedIndex(0);
        }
        else if(trigger == btnZoomActivate){
            // Toggles on the current state, matching the "Zoom Off"/"Zoom On" label set in
            // updateState.
            if(ZoomTextWrapper.zoomTextIsMagnifying()){
                ZoomTextWrapper.zoomOff();
            }
            else {
                ZoomTextWrapper.zoomOn();
            }
        }
        else if(trigger.equals(cbZoomType)){
            // The cast holds because the box was filled from ZoomMode.ZOOM_MODES.
            ZoomTextWrapper.activateZoomMode((ZoomMode)cbZoomType.getSelectedItem());
        }
        else if(trigger.equals(cbColor)){
            // Filtering is reset on every change. A scheme is applied afterwards only when the
            // index is not 0, so choosing Default leaves only the reset.
            ZoomTextWrapper.resetColorFiltering();
            if(cbColor.getSelectedIndex() != 0){
                ZoomTextWrapper.colorFiltering(true,(ZoomColorScheme)cbColor.getSelectedItem());
            }
        }
    }

    private void log(final String msg){
        LOG.info(msg);
    }

    /**
     * No window is shown when the wrapper reports a load exception, and failures while building
     * the window are printed under "Init error".
     */
    public static void main(String[] args) {
        try {
            Throwable t = ZoomTextWrapper.getLoadException();
            if (t == null) {
                (new ZoomTextWrapperGUI()).setVisible(true);
            }
            else {
                LOG.info("Load Error");
                t.printStackTrace();
            }
        }
        catch (Throwable t){
            LOG.info("Init error");
            t.printStackTrace();
        }
    }
}
