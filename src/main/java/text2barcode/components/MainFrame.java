/*
 * Builds the application's single main window: a dark navigation column on the left and a white
 * content area on the right that shows one section panel at a time. The constructor creates the
 * Swing widgets, caches one instance of each section panel and shows the template list first. It
 * then subscribes to the main-frame update event. Clicks on the navigation labels call showPanel,
 * which swaps the cached panel into the content area and refreshes it. When the window opens,
 * updateComponent paints the license label from LicenseConfig, and one-time dialogs may follow.
 */
package text2barcode.components;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import juno.concurrent.EventMessage;

import org.apache.commons.lang3.SystemUtils;

import text2barcode.Dock;
import text2barcode.components.commons.NavbarMenu;
import text2barcode.config.LicenseConfig;
import text2barcode.db.Pref;
import text2barcode.events.Events;
import text2barcode.lib.Img;
import text2barcode.lib.Lang;
import text2barcode.utils.Log;
import text2barcode.utils.Sys;

public class MainFrame extends javax.swing.JFrame {

    /**
     * Holds the single frame created by getInstance; stays null until the first call.
     */
    private static MainFrame instance;
    /**
     * Maps each section panel class to the one instance built in the constructor, so switching
     * sections reuses panels and keeps their state. Only the four classes put here can ever be
     * shown.
     */
    private final Map<Class<?>, TabPanel> panels = new HashMap<>();

    /**
     * Private, so getInstance is the only way to build the frame.
     */
    private MainFrame() {
        initComponents();
        // Runs after initComponents, so this formatted title replaces the bundle title set there;
        // the version label is likewise overwritten on the next line.
        setTitle(String.format("%s %s%s", "Text2 Barcode LD", "v", "5.1.6"));
        lblVersion.setText(String.format("v%s", "5.1.6"));

        // Panels are built eagerly here, before any is shown, so showPanel only has to look them
        // up.
        panels.put(TemplateListPanel.class, new TemplateListPanel());
        panels.put(LabelForCsvPanel.class, new LabelForCsvPanel());
        panels.put(ToolsPanel.class, new ToolsPanel());
        panels.put(WebApiPanel.class, new WebApiPanel());

        // The four section labels form one navbar whose selected label is drawn in the highlight
        // green; this instance is kept so the initial selection can be set below.
        NavbarMenu navbar = new NavbarMenu.Builder()
                .foreground(new Color(204, 204, 204))
                .selectedForeground(Color.decode("#18C69C"))
                .items(lblServices, lblLabelForCsv, lblTools, lblWebApi)
                .build();

        // The help, buy and about labels get a second builder whose selected and normal colours
        // are equal, so picking one of them shows no highlight; the built value is not stored.
        new NavbarMenu.Builder()
                .foreground(new Color(204, 204, 204))
                .selectedForeground(new Color(204, 204, 204))
                .items(lblHelpCenter, lblBuy, lblAbout)
                .build();

        // Selecting the services label here and showing TemplateListPanel on the next line keep
        // the initial highlight and the visible panel in step.
        navbar.setSelectedItem(lblServices);
        showPanel(TemplateListPanel.class);
        // Registered last, so an update event can only reach a frame whose labels and panels
        // already exist.
        registerReceivers();
    }

    /**
     * Builds the frame lazily on the first call; every later call returns the same object, so
     * panels, navbars and the event receiver are set up exactly once.
     */
    public static MainFrame getInstance() {
        if (instance == null) {
            instance = new MainFrame();
        }
        return instance;
    }

    /**
     * Each main-frame update event re-runs updateComponent, which repaints the license label and
     * the buy link from the current LicenseConfig.
     */
    private void registerReceivers() {
        Events.registerMainFrameUpdate((EventMessage message) -> {
            MainFrame.this.updateComponent();
        });
    }

    /**
     * initComponents passes this value to setIconImage, so the window icon comes from Img.ICON_64
     * rather than a bundled resource path.
     */
    @Override
    public java.awt.Image getIconImage() {
        return Img.ICON_64.image();
    }

    /**
     * Creates and styles every widget, wires the mouse and window listeners, and lays out the
     * navigation column with GroupLayout. Label texts come from the text2barcode/lang/string
     * bundle, and the constructor later overrides the title and version text.
     */
    @SuppressWarnings({"unchecked", "Convert2Lambda"})
    private void initComponents() {//GEN-BEGIN:initComponents
        tabsPanel = new javax.swing.JPanel();
        lLogo = new javax.swing.JLabel();
        lblServices = new javax.swing.JLabel();
        lblLabelForCsv = new javax.swing.JLabel();
        lblTools = new javax.swing.JLabel();
        lblWebApi = new javax.swing.JLabel();
        lblHelpCenter = new javax.swing.JLabel();
        lblAbout = new javax.swing.JLabel();
        lblVersion = new javax.swing.JLabel();
        lblLicense = new javax.swing.JLabel();
        lblBuy = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        lblBuyConsumable = new javax.swing.JLabel();
        containerPanel = new javax.swing.JPanel();
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("text2barcode/lang/string"); // NOI18N
        setTitle(bundle.getString("MainFrame.title")); // NOI18N
        // Uses the getIconImage override defined above.
        setIconImage(getIconImage());
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowIconified(java.awt.event.WindowEvent evt) {
                formWindowIconified(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // The navigation column's dark background; the 230-pixel preferred width fixes the column
        // width under BorderLayout.WEST.
        tabsPanel.setBackground(new java.awt.Color(35, 47, 52));
        tabsPanel.setPreferredSize(new java.awt.Dimension(230, 691));

        lLogo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lLogo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/text2barcode/img/logo_192_2.png"))); // NOI18N

        lblServices.setFont(new java.awt.Font("Helvetica Neue", 0, 18)); // NOI18N
        lblServices.setText(bundle.getString("MainFrame.lblServices.text")); // NOI18N
        lblServices.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));
        lblServices.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblServicesMousePressed(evt);
            }
        });

        lblLabelForCsv.setFont(new java.awt.Font("Helvetica Neue", 0, 18)); // NOI18N
        lblLabelForCsv.setForeground(new java.awt.Color(204, 204, 204));
        lblLabelForCsv.setText(bundle.getString("MainFrame.lblLabelForCsv.text")); // NOI18N
        lblLabelForCsv.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));
        lblLabelForCsv.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblLabelForCsvMousePressed(evt);
            }
        });

        lblTools.setFont(new java.awt.Font("Helvetica Neue", 0, 18)); // NOI18N
        lblTools.setForeground(new java.awt.Color(204, 204, 204));
        lblTools.setText(bundle.getString("MainFrame.lblTools.text")); // NOI18N
        lblTools.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));
        lblTools.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblToolsMousePressed(evt);
            }
        });

        lblWebApi.setFont(new java.awt.Font("Helvetica Neue", 0, 18)); // NOI18N
        lblWebApi.setForeground(new java.awt.Color(204, 204, 204));
        lblWebApi.setText(bundle.getString("MainFrame.lblWebApi.text")); // NOI18N
        lblWebApi.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));
        lblWebApi.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblWebApiMousePressed(evt);
            }
        });

        lblHelpCenter.setFont(new java.awt.Font("Helvetica Neue", 0, 18)); // NOI18N
        lblHelpCenter.setForeground(new java.awt.Color(204, 204, 204));
        lblHelpCenter.setText(bundle.getString("MainFrame.lblHelpCenter.text")); // NOI18N
        lblHelpCenter.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));
        lblHelpCenter.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        lblHelpCenter.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblHelpCenterMousePressed(evt);
            }
        });

        lblAbout.setFont(new java.awt.Font("Helvetica Neue", 0, 16)); // NOI18N
        lblAbout.setForeground(new java.awt.Color(204, 204, 204));
        lblAbout.setText(bundle.getString("MainFrame.lblAbout.text")); // NOI18N
        lblAbout.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));
        lblAbout.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblAboutMousePressed(evt);
            }
        });

        lblVersion.setForeground(new java.awt.Color(153, 153, 153));
        lblVersion.setText(bundle.getString("MainFrame.lblVersion.text")); // NOI18N
        lblVersion.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));

        lblLicense.setFont(new java.awt.Font("Helvetica Neue", 0, 16)); // NOI18N
        lblLicense.setForeground(new java.awt.Color(204, 204, 204));
        lblLicense.setIcon(new javax.swing.ImageIcon(getClass().getResource("/text2barcode/img/key_24.png"))); // NOI18N
        lblLicense.setText(bundle.getString("MainFrame.lblLicense.text")); // NOI18N
        lblLicense.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));
        lblLicense.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblLicenseMousePressed(evt);
            }
        });

        lblBuy.setFont(new java.awt.Font("Helvetica Neue", 0, 16)); // NOI18N
        lblBuy.setForeground(new java.awt.Color(204, 204, 204));
        lblBuy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/text2barcode/img/credit_card_24.png"))); // NOI18N
        lblBuy.setText(bundle.getString("MainFrame.lblBuy.text")); // NOI18N
        lblBuy.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12));
        lblBuy.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblBuyMousePressed(evt);
            }
        });

        jSeparator2.setForeground(new java.awt.Color(102, 102, 102));

        lblBuyConsumable.setBackground(new java.awt.Color(198, 163, 42));
        lblBuyConsumable.setFont(new java.awt.Font("Helvetica Neue", 0, 16)); // NOI18N
        lblBuyConsumable.setForeground(new java.awt.Color(255, 255, 255));
        lblBuyConsumable.setIcon(new javax.swing.ImageIcon(getClass().getResource("/text2barcode/img/buy_consumable_24.png"))); // NOI18N
        lblBuyConsumable.setText(bundle.getString("MainFrame.lblBuyConsumable.text")); // NOI18N
        // A 1-pixel rounded black line around the usual 4/12 padding sets this label apart as a
        // button. setOpaque(true) on the next line is what makes its gold background actually
        // paint.
        lblBuyConsumable.setBorder(javax.swing.BorderFactory.createCompoundBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0),1,true), javax.swing.BorderFactory.createEmptyBorder(4, 12, 4, 12)));
        lblBuyConsumable.setOpaque(true);
        lblBuyConsumable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblBuyConsumableMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblBuyConsumableMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblBuyConsumableMousePressed(evt);
            }
        });

        javax.swing.GroupLayout tabsPanelLayout = new javax.swing.GroupLayout(tabsPanel);
        tabsPanel.setLayout(tabsPanelLayout);
        // Section labels stretch to the column width after a 6-pixel inset. On the about row the
        // flexible gap pushes lblVersion to the right edge.
        tabsPanelLayout.setHorizontalGroup(
            tabsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabsPanelLayout.createSequentialGroup()
                .addGroup(tabsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lLogo, javax.swing.GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)
                    .addGroup(tabsPanelLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(tabsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblHelpCenter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblWebApi, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblTools, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblLabelForCsv, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lblServices, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, tabsPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(lblAbout)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(lblVersion))
                    .addGroup(tabsPanelLayout.createSequentialGroup()
                        .addContainerGap()                        
                        .addComponent(lblBuy, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(tabsPanelLayout.createSequentialGroup()
                        .addContainerGap()                        
                        .addGroup(tabsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblBuyConsumable, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jSeparator2)
                            .addComponent(lblLicense, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // The gap after lblHelpCenter starts at 270 pixels and may grow without limit. This pins
        // license, buy, consumable, separator and about/version to the bottom as the window grows
        // taller.
        tabsPanelLayout.setVerticalGroup(
            tabsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(tabsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lLogo, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(lblServices)
                .addGap(6, 6, 6)
                .addComponent(lblLabelForCsv)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblTools)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblWebApi)
                .addGap(6, 6, 6)
                .addComponent(lblHelpCenter)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 270, Short.MAX_VALUE)
                .addComponent(lblLicense)
                .addGap(8, 8, 8)
                .addComponent(lblBuy)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblBuyConsumable)
                .addGap(12, 12, 12)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addGroup(tabsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblAbout)
                    .addComponent(lblVersion))
                .addGap(10, 10, 10))
        );

        // BorderLayout.WEST gives the column its preferred width; the CENTER content panel takes
        // all remaining space.
        getContentPane().add(tabsPanel, java.awt.BorderLayout.WEST);

        containerPanel.setBackground(new java.awt.Color(255, 255, 255));
        // CardLayout shows one child at a time; showPanel keeps at most one child in it.
        containerPanel.setLayout(new java.awt.CardLayout());
        getContentPane().add(containerPanel, java.awt.BorderLayout.CENTER);

        // Starts at 987 by 750 pixels; setLocationRelativeTo(null) then centres the window on the
        // screen.
        setSize(new java.awt.Dimension(987, 750));
        setLocationRelativeTo(null);
    }//GEN-END:initComponents
   
    /**
     * Order matters: the license label is refreshed first, then the try-pro dialog may appear,
     * then the effective-date check runs.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        updateComponent();
        openTryProVersionIfNesesary();
        openEffectiveDateIfNesesary();
    }//GEN-LAST:event_formWindowOpened

    /**
     * Only on Windows, shows the localized formWindowsClosing text through Dock. No default close
     * operation is set here, so JFrame's default of hiding the window applies.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        if( SystemUtils.IS_OS_WINDOWS) {
            Dock.get().displayMessage("Text2 Barcode LD", Lang.get("formWindowsClosing"));
        }
    }//GEN-LAST:event_formWindowClosing

    /**
     * On Windows, minimizing disposes the frame. The singleton reference is kept, so getInstance
     * still returns this frame. The message on the following line is shown on every system.
     */
    private void formWindowIconified(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowIconified
        if( SystemUtils.IS_OS_WINDOWS) {
            this.dispose();   
        }
        Dock.get().displayMessage("Text2 Barcode LD", Lang.get("formWindowsClosing"));
    }//GEN-LAST:event_formWindowIconified

    private void lblAboutMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblAboutMousePressed
        openLicencia(false);
    }//GEN-LAST:event_lblAboutMousePressed

    private void lblHelpCenterMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblHelpCenterMousePressed
        Sys.openUrl("https://help.vendor.example/category/text2-barcode/");
    }//GEN-LAST:event_lblHelpCenterMousePressed

    private void lblWebApiMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblWebApiMousePressed
        showPanel(WebApiPanel.class);
    }//GEN-LAST:event_lblWebApiMousePressed

    private void lblToolsMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblToolsMousePressed
        showPanel(ToolsPanel.class);
    }//GEN-LAST:event_lblToolsMousePressed

    private void lblLabelForCsvMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblLabelForCsvMousePressed
        showPanel(LabelForCsvPanel.class);
    }//GEN-LAST:event_lblLabelForCsvMousePressed

    private void lblServicesMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblServicesMousePressed
        showPanel(TemplateListPanel.class);
    }//GEN-LAST:event_lblServicesMousePressed

    private void lblLicenseMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblLicenseMousePressed
        // getInstance returns this same frame, so this acts like the about label, opening the
        // dialog with openPay false.
        getInstance().openLicencia(false);
    }//GEN-LAST:event_lblLicenseMousePressed

    private void lblBuyMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuyMousePressed
        Sys.openUrl("https://portal.vendor.example");
    }//GEN-LAST:event_lblBuyMousePressed

    private void lblBuyConsumableMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuyConsumableMousePressed
        boolean result;
        // Opens the store dialog modally over this frame; its boolean result is read but nothing
        // follows from it.
        StoreDialog dlg = new StoreDialog(this, true);
        result = dlg.showDialog(this.rootPane);
        if (result) {
        }
    }//GEN-LAST:event_lblBuyConsumableMousePressed

    private void lblBuyConsumableMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuyConsumableMouseEntered
        // A null background makes AWT report the parent's colour, so the opaque label takes the
        // dark column colour while hovered.
        lblBuyConsumable.setBackground( null);
        lblBuyConsumable.repaint();
    }//GEN-LAST:event_lblBuyConsumableMouseEntered

    private void lblBuyConsumableMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuyConsumableMouseExited
        lblBuyConsumable.setBackground( null);
        // Restores the gold colour set in initComponents; keep the two values equal or the button
        // changes colour after its first hover.
        lblBuyConsumable.setBackground( new java.awt.Color(198,163,42));
        lblBuyConsumable.repaint();
    }//GEN-LAST:event_lblBuyConsumableMouseExited

    /**
     * Swaps the content area to the cached panel for classPanel and refreshes that panel. A class
     * not in the map leaves the area empty, with no error.
     */
    public void showPanel(Class<?> classPanel) {
        // Removing first keeps at most one child in the CardLayout container, which
        // updateContainer relies on.
        containerPanel.removeAll();

        TabPanel tabPanel = panels.get(classPanel);
        if (tabPanel != null) {
            containerPanel.add((Component) tabPanel);
            // Each show refreshes the panel, so data changed while it was hidden is reloaded.
            tabPanel.updateComponent();
        }
        // Re-installs the container's UI delegate, which also causes the removed and added
        // children to be laid out and painted again.
        containerPanel.updateUI();
    }

    /**
     * Refreshes the panel currently shown, if any, without swapping it; does nothing when the area
     * is empty.
     */
    void updateContainer() {
        Component component;
        for (int i = 0; i < containerPanel.getComponentCount(); i++) {
            component = containerPanel.getComponent(i);
            if (component instanceof TabPanel) {
                TabPanel tabPanel = (TabPanel) component;
                tabPanel.updateComponent();
                // Stops at the first TabPanel, since showPanel never leaves more than one child.
                break;
            }

        }
    }

    /**
     * For example, canTry() returning true paints the label in PRO_COLOR with the pro_subscription
     * text and hides lblBuy; false gives FREE_COLOR, free_subscription and a visible buy link.
     */
    public void updateComponent() {
        boolean tryProVersion = LicenseConfig.get().canTry();
        lblLicense.setForeground(tryProVersion ? UI.PRO_COLOR : UI.FREE_COLOR);
        lblLicense.setText(tryProVersion ? Lang.get("pro_subscription") : Lang.get("free_subscription"));

        lblBuy.setVisible(!tryProVersion);
    }

    /**
     * Offers the pro trial only while canTry() is false and the user preference has not been
     * cleared.
     */
    private void openTryProVersionIfNesesary() {
        Log.d("MainFrame.openTryProVersionIfNesesary");
        final Pref prefs = Pref.user();
        // The preference defaults to true, so a new user sees the dialog on first open.
        if (!LicenseConfig.get().canTry() && prefs.getBool("openTryProVersionDialog", true)) {
            TryProVersionDialog dlg = new TryProVersionDialog(this, true);
            if (dlg.showDialog(rootPane)) {
                updateComponent();
            }
            // Cleared and committed whatever the dialog returned, so the offer appears at most
            // once per user preference store.
            prefs.put("openTryProVersionDialog", false);
            prefs.commit();
        }
    }

    /**
     * Shows the welcome dialog only while the welcomeRememberWhenOpening preference (default true)
     * holds and WelcomeDialog reports zero openings. A true result refreshes the visible panel.
     */
    private void openWelcomeIfNesesary() {
        Log.d("MainFrame.openWelcomeIfNesesary");
        final Pref prefs = Pref.user();
        if (prefs.getBool("welcomeRememberWhenOpening", true) && WelcomeDialog.getOpenings() == 0) {
            WelcomeDialog dlg = new WelcomeDialog(this, true);
            if (dlg.showDialog(rootPane)) {
                updateContainer();
            }
        }
    }
    
    /**
     * A new EffectiveDateFrame is made on each call; whether it appears is decided inside
     * showFrameIfNesesary, with this frame as its owner.
     */
    private void openEffectiveDateIfNesesary() {
        Log.d("MainFrame.openEffectiveDateIfNesesary");
        EffectiveDateFrame efectiveDateFrame = new EffectiveDateFrame();      
        efectiveDateFrame.showFrameIfNesesary(this);
    }

    /**
     * openPay is passed straight to AboutDialog.mostrarAcercaDe. The license label is refreshed
     * after that call returns, so it reflects the LicenseConfig state at that point.
     */
    public void openLicencia(boolean openPay) {
        Log.d("MainFrame.openLicencia()");
        AboutDialog.mostrarAcercaDe(openPay);
        updateComponent();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel containerPanel;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lLogo;
    private javax.swing.JLabel lblAbout;
    private javax.swing.JLabel lblBuy;
    private javax.swing.JLabel lblBuyConsumable;
    private javax.swing.JLabel lblHelpCenter;
    private javax.swing.JLabel lblLabelForCsv;
    private javax.swing.JLabel lblLicense;
    private javax.swing.JLabel lblServices;
    private javax.swing.JLabel lblTools;
    private javax.swing.JLabel lblVersion;
    private javax.swing.JLabel lblWebApi;
    private javax.swing.JPanel tabsPanel;
    // End of variables declaration//GEN-END:variables
}
