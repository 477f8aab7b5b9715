package com.norvoza.swing;

import com.norvoza.core.util.HexCodec;
import com.norvoza.core.util.ObjectUtil;
import com.norvoza.core.util.ProfileStore;
import com.norvoza.core.util.StorageException;
import com.norvoza.swing.plaf.SxToolBarPaneUI;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * A container of ToolBars.
 * <p>
 * Features:
 * <li> Change orientations globally. 
 * <li> Position tool bars in lines.
 * <li> Show/hide tool bars.
 * <li> Lock/unlock all tool bars.
 * <li> Save and restore the layout, visibility and lock-state of tool bars.
 * 
 */
public class JSxToolBarPane extends JComponent implements SwingConstants {
    

    // ----------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------

    /**
     * PROP_ORIENTATION. 
     */
    public static final String PROP_ORIENTATION = "orientation";
    /**
     * PROP_LOCKED. 
     */
    public static final String PROP_LOCKED = "locked";
    /**
     * PROP_ROLLOVER.
     */
    public static final String PROP_ROLLOVER = "rollover";
    /**
     * PROP_SHOW_TOOLBAR_GRID. 
     */
    public static final String PROP_SHOW_TOOLBAR_GRID = "showToolBarGrid";
    
    /**
     * RELATIVE. Used as a marker for defining relative position.
     */
    public final static  int RELATIVE = -1;

    // a Class object initialized by classForName(String)
    static Class lookAndFeelClass;

    static {
        try {
            // Class.forName initializes SxLookAndFeel before this pane is used. The result is
            // cached in lookAndFeelClass.
            Class cls = JSxToolBarPane.lookAndFeelClass == null ? 
                    (JSxToolBarPane.lookAndFeelClass = classForName("com.norvoza.swing.plaf.SxLookAndFeel"))
                    : JSxToolBarPane.lookAndFeelClass;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------
    // Property definition
    // ----------------------------------------------------------------

    /**
     * Orientation of tool bar pane.
     */
    private int orientation = HORIZONTAL;
    
    /**
     * Whether to show the popup menu.
     */
    private boolean showPopupMenu = true;
    
    /**
     * if lock or unlock tool bars.
     */
    private boolean locked = false;
    
    /**
     * rollover state passed to the tool bars.
     */
    private boolean rollover = true;
    
    /**
     * When false, setToolBarVisible refuses to hide the last visible tool bar.
     */
    private boolean allowAllInvisible = false;
    
    /**
     * Determines whether to show the lock menu.
     */
    private boolean showLockMenu = true;
    
    /**
     * Whether to show the tool bar grid.
     */
    private boolean showToolBarGrid = true;

    /**
     * One instance serves as the container, ancestor, window and save-timer listener.
     */
    private PaneListener listener;

    /**
     * flag passed to the layout data store.
     */
    private boolean usePref = true;

    /**
     * flag to auto-persist layout whenever it changed.
     */
    private boolean autoPersistLayout = true;

    /**
     * The version of current layout. Stored layout data of another version
     * is rejected by {@link #setLayoutData(String)}.
     */
    private int layoutVersion = 1;

    /**
     * The layoutKey is used to group or separate layout data. It is the first
     * part of the layout data path, followed by "toolbarpane".
     * <p>Note: Do not start with a dot(.)!!!
     */
    private String layoutKey = "norvoza"; // always non-null

    /**
     * The name of layout data. By setting different name, 
     * you can save or load several layout data associated
     * to a single "layoutKey".
     * <p>Note: Do not start with a dot(.)!!!
     */
    private String layoutName = "default"; // always non-null

    // reference to attached Window
    private Window window = null;

    // ----------------------------------------------------------------
    // API and internal used members
    // ----------------------------------------------------------------
    
    /*
     * properties persisted with the layout data.
     */
    private static final String[] persistedProperties = {PROP_LOCKED};

    /*
     * timer used for saving layout.
     */
    private Timer saveTimer = null;
    
    /**
     * saved layout state for detecting changes and loading default layout when
     * needed. <li>(Object[]) saved property values <li> (HashMap)
     * saved constraints of each tool bar
     */
    private ArrayList savedState = null;
    
    // ----------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------
    
    public JSxToolBarPane() {
        this(HORIZONTAL);
    }

    /**
     * @param orientation One of HORIZONTAL and VERTICAL
     * @throws IllegalArgumentException if orientation is invalid.
     */
    public JSxToolBarPane(int orientation) {
        // The layout is set first because setLayout accepts only a ToolBarPaneLayout and most
        // methods here cast getLayout() to it.
        setLayout(new ToolBarPaneLayout(this));
        // Only HORIZONTAL passes. Anything else throws IllegalArgumentException and aborts
        // construction.
        checkOrientation(orientation);
        this.orientation = orientation;
        listener = new PaneListener();
        addContainerListener(listener);
        // autoPersistLayout starts true, so the ancestor listener that attaches the window
        // listener is always added here.
        if (autoPersistLayout) {
            addAncestorListener(listener);
        }
        updateUI();
    }
    
    // ----------------------------------------------------------------
    // UI related methods
    // ----------------------------------------------------------------

    /**
     * Sets the UI to be the L&F-provided UI for the current L&F.
     */
    public void updateUI() {
        // The cast requires the look and feel to map "SxToolBarPaneUI" to an SxToolBarPaneUI.
        setUI((SxToolBarPaneUI) UIManager.getUI(this));
    }
    
    /**
     * Returns the delegate which performs the actual painting.
     * 
     * @return
     */
    public SxToolBarPaneUI getUI() {
        return (SxToolBarPaneUI) ui;
    }
    
    /**
     * Set the UI which performs the actual painting.
     * 
     * @param newUI
     */
    public void setUI(SxToolBarPaneUI newUI) {
        super.setUI(newUI);
    }
    
    /*
     * Gets the UIClassID.
     */
    public String getUIClassID() {
        return "SxToolBarPaneUI";
    }
    
    /**
     * Saves the default layout state and, if auto-persist is on, loads the
     * layout data. Does nothing at design time.
     * 
     * @see javax.swing.JComponent#addNotify()
     */
    public void addNotify() {
        super.addNotify();

        // At design time no snapshot is taken and nothing is loaded, so savedState stays null and
        // isLayoutChanged reports false.
        if (SxSwingUtilities.isDesignTime(this)) {
            return;
        }
        // The snapshot is taken before loading, so isLayoutChanged and resetLayoutToDefault
        // compare against the layout built in code, not the persisted one.
        updateSavedLayout(null, true); // before loading
        if (autoPersistLayout) {
            loadLayoutData();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Container#removeNotify()
     */
    public void removeNotify() {
        super.removeNotify();
    }
    
    // ----------------------------------------------------------------
    // Property getters & setters
    // ----------------------------------------------------------------

    /**
     * @return Returns the orientation.
     */
    public int getOrientation() {
        return orientation;
    }
    
    /**
     * This will change the orientation of JSxToolBarPane; its JSxToolBars
     * follow it. Only HORIZONTAL is supported.
     *  
     * @param orientation The orientation to set.
     * @throws IllegalArgumentException if orientation is invalid.
     */
    public void setOrientation(int orientation) {
        checkOrientation(orientation);
        final int oldValue = this.orientation;
        this.orientation = orientation;
        // Nothing is fired when the value is unchanged. JSxToolBar listens for PROP_ORIENTATION
        // and copies it.
        if (this.orientation != oldValue) {
            firePropertyChange(PROP_ORIENTATION, oldValue, this.orientation);
            revalidate();
            repaint();
        }
    }
    
    /**
     * @param orientation
     * @throws IllegalArgumentException
     */
    private void checkOrientation(int orientation) {
        switch (orientation) {
        case SwingConstants.VERTICAL:
            // VERTICAL is always rejected, so HORIZONTAL is the only accepted value.
            throw new IllegalArgumentException("VERTICAL orientation is not supported yet as of this version");
            
        case SwingConstants.HORIZONTAL:
            break;

        default:
            throw new IllegalArgumentException(
                    "orientation must be one of: VERTICAL, HORIZONTAL");
        }
    }
    
    /**
     * @return Returns the locked.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @param locked The locked to set.
     */
    public void setLocked(boolean locked) {
        boolean oldValue = this.locked;
        this.locked = locked;
        if (oldValue != locked) {
            // Child JSxToolBars turn floatable off when locked and back on when unlocked.
            firePropertyChange(PROP_LOCKED, oldValue, locked);
            revalidate();
            repaint();
            // save layout change
            if (getParent() != null && autoPersistLayout) {
                scheduleSave();
            }
        }
    }

    /**
     * @return Returns the rollover.
     */
    public boolean isRollover() {
        return rollover;
    }

    /**
     * This will turn rollover on/off; its JSxToolBars follow it.
     *  
     * @param rollover The rollover to set.
     */
    public void setRollover(boolean rollover) {
        boolean oldValue = this.rollover;
        this.rollover = rollover;
        if (oldValue != rollover) {
            // No save is scheduled, because persistedProperties holds only PROP_LOCKED and rollover
            // is not persisted.
            firePropertyChange(PROP_ROLLOVER, oldValue, rollover);
            revalidate();
            repaint();
        }
    }

    /**
     * @return Returns the showPopupMenu.
     */
    public boolean isShowPopupMenu() {
        return showPopupMenu;
    }

    /**
     * This will determine whether the popup menu is displayed.
     * 
     * @param showPopupMenu The showPopupMenu to set.
     */
    public void setShowPopupMenu(boolean showPopupMenu) {
        this.showPopupMenu = showPopupMenu;
    }


    public boolean isAllowAllInvisible() {
        return allowAllInvisible;
    }


    public void setAllowAllInvisible(boolean allowAllInvisible) {
        this.allowAllInvisible = allowAllInvisible;
    }


    public boolean isShowLockMenu() {
        return showLockMenu;
    }


    public void setShowLockMenu(boolean showLockMenu) {
        this.showLockMenu = showLockMenu;
    }


    /**
     * @return the showToolBarGrid
     */
    public boolean isShowToolBarGrid() {
        return showToolBarGrid;
    }


    /**
     * @param showToolBarGrid the showToolBarGrid to set
     */
    public void setShowToolBarGrid(boolean showToolBarGrid) {
        
        if (this.showToolBarGrid == showToolBarGrid) {
            return;
        }
        
        boolean oldValue =this.showToolBarGrid; 
        this.showToolBarGrid = showToolBarGrid;
        this.firePropertyChange(PROP_SHOW_TOOLBAR_GRID, oldValue, this.showToolBarGrid);
        revalidate();
        repaint();
    }

    // ----------------------------------------------------------------
    // Persistence related methods
    // ----------------------------------------------------------------

    /**
     * @throws AWTError if the layout is not a ToolBarPaneLayout.
     * @see javax.swing.JComponent#setLayout(java.awt.LayoutManager)
     */
    public void setLayout(LayoutManager mgr) {
        // Every persistence and move method casts getLayout() to ToolBarPaneLayout, so any other
        // manager is refused with AWTError.
        if ((mgr instanceof ToolBarPaneLayout)) {
            super.setLayout(mgr); 
        } else {
            throw new AWTError("JSxToolBarPane layout must be SxToolBarPaneLayout");
        }
    }

    /**
     * @return Returns the usePref.
     */
    public boolean isUsePref() {
        return usePref;
    }

    /**
     * @param usePref the usePref to set. Default is true.
     */
    public void setUsePref(boolean usePref) {
        this.usePref = usePref;
    }

    /**
     * @return Returns the autoPersistLayout.
     */
    public boolean isAutoPersistLayout() {
        return autoPersistLayout;
    }

    /**
     * @param autoPersistLayout the autoPersistLayout to set
     */
    public void setAutoPersistLayout(boolean autoPersistLayout) {
        if (this.autoPersistLayout == autoPersistLayout) {
            return;
        }

        this.autoPersistLayout = autoPersistLayout;
        // Toggling also attaches or detaches the window listener that saves on closing.
        if (autoPersistLayout) {
            addAncestorListener(listener);
            attachWindowListener();
        } else {
            removeAncestorListener(listener);
            detachWindowListener();
        }
    }

    /**
     * @return Returns the version.
     */
    public int getLayoutVersion() {
        return layoutVersion;
    }
    
    /**
     * @param newLayoutVersion The version to set.
     */
    public void setLayoutVersion(int newLayoutVersion) {
        // Stored data written under another version is rejected by setLayoutData, and
        // loadLayoutData then removes it.
        layoutVersion = newLayoutVersion;
    }

    /**
     * @return Returns the layoutKey.
     */
    public String getLayoutKey() {
        return layoutKey;
    }

    /**
     * @param layoutKey The layoutKey to set.
     * @throws IllegalArgumentException if layoutKey is null, or starts with a
     *             dot, that is a dot is the first character.
     */
    public void setLayoutKey(String layoutKey) {
        // Keys starting with a dot are rejected, so addLeadingDot never changes a key set here.
        if (layoutKey == null || layoutKey.startsWith(".")) {
            throw new IllegalArgumentException(
                    "layoutKey is invalid! Its value is " + layoutKey);
        }

        this.layoutKey = layoutKey;
    }


    /**
     * @return Returns the layoutName.
     */
    public String getLayoutName() {
        return layoutName;
    }

    /**
     * @param layoutName the layoutName to set
     * @throws IllegalArgumentException if layoutName is null, or starts with a
     *             dot.
     */
    public void setLayoutName(String layoutName) {
        // Same rule as setLayoutKey: a name set here never starts with a dot.
        if (layoutName == null || layoutName.startsWith(".")) {
            throw new IllegalArgumentException(
                    "layoutName is invalid! Its value is " + layoutName);
        }
        
        this.layoutName = layoutName;
    }

    /**
     * This method is designed only for backup/export layout data. Use it with
     * caution!
     * <p>
     * Important: orientation is never saved!
     * 
     * @return The layout data as a string which can persist to a normal
     *         property file. It holds the locked property and the
     *         constraints of each tool bar.
     *         
     * @see #setLayoutData(String)
     */
    public String getLayoutData() {
        try {
            // Stream order: internal version, layout version, property values, tool bar count,
            // then name, lineOrder, position and visible for each tool bar. setLayoutData reads in
            // exactly this order.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            
            // only change this when the implementation changed
            final int internalVersion = 1;
            // setLayoutData accepts only internal version 1, so changing the fields written below
            // needs both places changed.
            out.writeInt(internalVersion); 
            // save layout version
            out.writeInt(getLayoutVersion());
            
            // save registered properties 
            out.writeObject(ProfileStore.getProperties(this, persistedProperties));
            
            // save number of tool bars
            final int componentCount = getToolBarCount();
            // The count lets setLayoutData reject data saved for a different number of tool bars.
            out.writeInt(componentCount);
            
            // save constraints of each tool bars
            ToolBarPaneLayout layoutManager = ((ToolBarPaneLayout) getLayout());
            for (int i = 0; i < getToolBarCount(); i++) {
                Component comp = getToolBar(i);
                // Constraints are written by component index, so the data matches tool bars by
                // their order in the pane.
                ToolBarConstraints constraints = (ToolBarConstraints) layoutManager.getConstraints(comp);
                out.writeObject(constraints.name);
                out.writeInt(constraints.lineOrder);
                out.writeInt(constraints.position);
                out.writeBoolean(constraints.visible);
            }
            
            out.flush();
            bout.flush();
            
            // ISO-8859-1 maps each byte to one char, so the hex text survives in a property file
            // and getBytes("ISO-8859-1") in setLayoutData gives back the same bytes.
            return new String(HexCodec.toHex(bout.toByteArray()), "ISO-8859-1");
        } catch (Exception e) {
            // Any failure surfaces as an Error, not a checked exception.
            throw new Error(
                    "Unable to getLayoutData: " + e.getMessage(), e);
        }
    }
    
    /**
     * This method is designed for backup/import layout data. Use it with caution!
     * <p>
     * Important: orientation is never saved!
     * 
     * @param hexTxt Result from getLayoutData() 
     * @return true if the layout data was applied, else return false to indicate error.
     * 
     * @see #getLayoutData()
     */
    public boolean setLayoutData(String hexTxt) {
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream(
                    HexCodec.fromHex(hexTxt.getBytes("ISO-8859-1")));
            ObjectInputStream in = new ObjectInputStream(bin) {
                protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only Object[], Boolean and String may be deserialized. Any other class
                    // throws InvalidClassException and makes the method return false, so persisted
                    // property values are limited to these types.
                    if (!"[Ljava.lang.Object;".equals(name)
                            && !"java.lang.Boolean".equals(name)
                            && !"java.lang.String".equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in layout data");
                    }
                    return super.resolveClass(desc);
                }
            };

            // internal version
            int savedInternalVersion = in.readInt();
            // Each mismatch returns false before any state is touched, which lets loadLayoutData
            // drop the stored entry.
            if (savedInternalVersion != 1) {
                System.err.println("Failed to setLayoutData. "
                        + "Reason: Internal Version unmatched");
                return false;
            }

            // check version
            int savedVersion = in.readInt();
            if (savedVersion != getLayoutVersion()) {
                System.err.println("Failed to setLayoutData. Reason: Version unmatched");
                return false;
            }
            
            // Object[] of saved property values
            Object[] props = (Object[]) in.readObject();
            
            // check number of components
            int savedCount = in.readInt();
            // The count must match exactly. Adding or removing a tool bar in code makes stored
            // data unusable.
            if (savedCount != getToolBarCount()) {
                System.err.println("Failed to setLayoutData. "
                        + "Reason: Component count unmatched");
                return false;
            }

            // restore constraints
            ArrayList list = new ArrayList(savedCount);
            // Every entry is read before anything is applied, so a truncated stream fails without
            // applying part of the layout.
            for (int i = 0; i < savedCount; i++) {
                ToolBarConstraints constraints = new ToolBarConstraints();
                constraints.name = (String) in.readObject();
                constraints.lineOrder = in.readInt();
                constraints.position = in.readInt();
                constraints.visible = in.readBoolean();
                
                list.add(constraints);
            }

            // restore the states
            ToolBarPaneLayout layoutManager = ((ToolBarPaneLayout) getLayout());
            
            // restore properties
            ProfileStore.setProperties(this, persistedProperties, props);
            
            // Entries are applied by index. The saved name is read but neither compared nor
            // applied.
            for (int i = 0; i < list.size(); i++) {
                Component comp = getToolBar(i);
                ToolBarConstraints constraints = (ToolBarConstraints) layoutManager.getConstraints(comp);
                // A tool bar without constraints is skipped and keeps its current layout.
                if (constraints != null) { // should be non-null
                    ToolBarConstraints saved = (ToolBarConstraints) list.get(i);
                    constraints.setLineOrder(saved.getLineOrder());
                    constraints.setPosition(saved.getPosition());
                    constraints.setVisible(saved.isVisible());
                    
                    // The live constraints object is changed in place and then handed back to the
                    // layout.
                    layoutManager.setConstraints(comp, constraints);
                }
            }
            
            revalidate();
            repaint();
            
            return true;
        } catch (Exception e) {
            System.err.println("Failed to setLayoutData. Reason:");
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Escapes a path that starts with a dot by adding another leading dot.
     * For example, ".group1" becomes "..group1"; "group1" is not changed.
     * 
     * @param path
     * @return the escaped path.
     */
    private String addLeadingDot(String path) {
        // Null and empty paths are returned unchanged. For example, "..x" becomes "...x".
        if (path != null && path.length() > 0) {
            if (path.charAt(0) == '.') {
                path = "." + path;
            }
        }
        return path;
    }

    /**
     * Strips a leading dot in the given path. For example, if given
     * ".abc.def" then it will return "abc.def".
     * 
     * @param path
     * @return
     */
    private String stripLeadingDot(String path) {
        if (path != null && path.length() > 0) {
            if (path.charAt(0) == '.') {
                // Only one dot is removed. For example, "..group1" becomes ".group1".
                path = path.substring(1);
            }
        }
        return path;
    }
    
    /**
     * @return
     */
    private String[] getLayoutPaths() {
        // The key never starts with a dot and "toolbarpane" has none, so both branches give the
        // same path. Only the usePref flag passed to ProfileStore differs.
        if (usePref) {
            return new String[] { layoutKey, "toolbarpane" };
        }
        
        return new String[] { addLeadingDot(layoutKey), addLeadingDot("toolbarpane") };
    }

    /**
     * Gets a list of available layout names for the current layout family.
     * 
     * @return The names with a leading dot stripped.
     */
    public String[] getAvailableLayoutNames() {
        String[] paths = getLayoutPaths();
        try {
            // A storage failure yields an empty array instead of an exception.
            String[] layoutNames = ProfileStore.listProfileChildren(paths, usePref);
            String[] strippedNames = new String[layoutNames.length];
            for (int i = 0; i < layoutNames.length; i++) {
                strippedNames[i] = stripLeadingDot(layoutNames[i]);
            }
            return strippedNames;
        } catch (StorageException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    /**
     * Tool bar pane automatically loads layout data. Sometimes you may call
     * this method manually.
     * <li> Loads layout data in the same profile. 
     * <li> If it cannot be applied, remove the layout data.
     * <br> Note: the default state is created in addNotify().
     * 
     * @see #getLayoutKey()
     * @see #getLayoutName()
     */
    public void loadLayoutData() {
        String[] paths = getLayoutPaths();
        try {
            String escapedName = addLeadingDot(layoutName);
            // The data lives under [layoutKey, "toolbarpane"], then the escaped layout name, with
            // value name "layoutdata".
            String txt = ProfileStore.getProfileValue(paths, escapedName, "layoutdata", null, usePref);
            // store to tool bars if found
            if (txt != null) {
                // Data that no longer applies (version, tool bar count or stream content) is
                // deleted so it is not retried on every start.
                if (!setLayoutData(txt)) {
                    System.err.println("Remove layout data because failed to setLayoutData!");
                    ProfileStore.removeProfile(paths, escapedName, usePref);
                }
            }
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves layout data manually. Usually you needn't call this method,
     * for layout data is saved a short delay after a change and when the
     * window is closing. If the layout did not change, the stored layout
     * data is removed.
     *  
     * @see #loadLayoutData()
     * @see #isLayoutChanged()
     * @see #scheduleSave()
     * @see #resetLayoutToDefault()
     */
    public void saveLayoutData() {
        String[] paths = getLayoutPaths();
        try {
            // An unchanged layout removes the stored entry, so the next start keeps the layout
            // built in code instead of reloading a copy.
            if (isLayoutChanged()) {
                String txt = getLayoutData();
                ProfileStore.setProfileValue(paths, addLeadingDot(layoutName), "layoutdata", txt, usePref);
            } else {
                ProfileStore.removeProfile(paths, addLeadingDot(layoutName), usePref);
            }
            // if timer running, stop & close it
            if (saveTimer != null && saveTimer.isRunning()) {
                saveTimer.stop();
            }
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Schedules a save event after 3 seconds.
     */
    private void scheduleSave() {
        // Each change restarts the delay, so a burst of changes ends in one save 3 seconds after
        // the last. For example, changes at 0s, 1s and 2s give one save at 5s.
        if (saveTimer == null) {
            // Non-repeating, 3000 ms. Its action is PaneListener.actionPerformed, which calls
            // saveLayoutData.
            saveTimer = new Timer(3000, listener);
            saveTimer.setRepeats(false); // will call restart() only
        }
        
        // some delay for the case of multiple actions
        saveTimer.restart();
    }
    
    /**
     * Updates the saved layout state, useful for detecting changes.
     * 
     * @param obj If null, we will perform an all update.
     * @param added If <code>obj</code> was added.
     */
    private void updateSavedLayout(Component obj, boolean added) {
        // saved properties
        Object[] saved = null;
        // saved tool bars (Map from toolbar to ToolBarConstraints)
        HashMap savedComp = null;
        try {
            // Created on the first call. Slot 0 holds the property values and slot 1 maps each
            // tool bar component to a copy of its constraints.
            if (savedState == null) {
                // create a savedState only when needed
                this.savedState = new ArrayList(2);
                savedComp = new HashMap(getToolBarCount());
                
                // save props
                saved = ProfileStore.getProperties(this, persistedProperties);
                savedState.add(saved);
                savedState.add(savedComp);
            } else {
                // save props
                saved = ProfileStore.getProperties(this, persistedProperties);
                // Property values are taken again on every call, including single add and remove
                // updates.
                savedState.set(0, saved);
                // retrieve saved map
                savedComp = (HashMap) savedState.get(1);
            }
            
            ToolBarPaneLayout layoutManager = (ToolBarPaneLayout) getLayout();
            if (obj == null) { // an initial all update
                // A full update discards the previous snapshot of tool bars.
                savedComp.clear();
                for (int i = 0; i < getToolBarCount(); i++) {
                    Component comp = getToolBar(i);
                    ToolBarConstraints constraints = (ToolBarConstraints) layoutManager.getConstraints(comp);
                    if (constraints != null) {
                        // Clones keep the snapshot independent of later in-place edits to the live
                        // constraints.
                        savedComp.put(comp, constraints.clone());
                    }
                }
            } else if (added) {
                ToolBarConstraints constraints = (ToolBarConstraints) layoutManager.getConstraints(obj);
                if (constraints != null) {
                    savedComp.put(obj, constraints.clone());
                }
            } else {
                // A removed tool bar also leaves the snapshot.
                savedComp.remove(obj);
            }
        } catch (Exception e) {
            // Failures are only printed, so the snapshot may be left partly updated.
            e.printStackTrace();
        }
    }
    
    /**
     * Checks whether this layout differs from the saved layout in this session.
     * 
     * @return true if changed, else return false.
     * 
     * @see #isPersistedLayoutChanged()
     * @see #updateSavedLayout(Component, boolean)
     * @see #resetLayoutToDefault()
     */
    public boolean isLayoutChanged() {
        // Before the first snapshot nothing counts as changed, so saveLayoutData removes the
        // stored entry.
        if (savedState == null) {
            // do not report changed because there is no active state
            return false;
        }
        
        try {
            // this should be at the beginning
            Object[] saved = (Object[]) savedState.get(0);
            
            // retrieve saved map
            HashMap savedComp = (HashMap) savedState.get(1);

            // check properties
            if (!ProfileStore.hasProperties(this, persistedProperties, saved)) {
                return true;
            }

            // check components
            ToolBarPaneLayout layoutManager = (ToolBarPaneLayout) getLayout();
            for (int i = 0; i < getToolBarCount(); i++) {
                Component comp = getToolBar(i);
                ToolBarConstraints constraints = (ToolBarConstraints) layoutManager.getConstraints(comp);
                ToolBarConstraints savedConstraints = (ToolBarConstraints) savedComp.get(comp);
                // A tool bar missing from the snapshot is compared with null, which counts as a
                // change unless it also has no constraints.
                if (!ObjectUtil.equalsNullSafe(constraints, savedConstraints)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure counts as a change, so saveLayoutData writes the data instead of
            // removing it.
            e.printStackTrace();
            // report changed on failure
            return true;
        }
        
        return false;
    }
    
    /**
     * Checks whether this layout differs from the persisted layout data. If
     * no layout data is persisted, the changes in this session are checked.
     * 
     * @return true if changed, else return false.
     * 
     * @see #isLayoutChanged()
     * @see #updateSavedLayout(Component, boolean)
     * @see #resetLayoutToDefault()
     */
    public boolean isPersistedLayoutChanged() {
        String[] paths = getLayoutPaths();
        try {
            // get last saved layoutdata
            String lastLayoutData = ProfileStore.getProfileValue(paths, addLeadingDot(layoutName), 
                    "layoutdata", null, usePref);
            
            // With no stored data, this falls back to comparing against the snapshot of this
            // session.
            if (lastLayoutData == null) {
                // return whether there are changes in current session
                return isLayoutChanged();
            } else {
                // return whether last saved layoutdata is same as current
                return !ObjectUtil.equalsNullSafe(lastLayoutData, getLayoutData());
            }
        } catch (StorageException e) {
            // A storage failure is reported as changed.
            e.printStackTrace();
        }
        
        // report changed on failure
        return true;
    }


    /**
     * Restores the layout state saved in this session.
     * <p>
     * Note: This does not load the persisted layout data.
     * 
     * @see #isLayoutChanged()
     * @see #updateSavedLayout(Component, boolean)
     * @see #isPersistedLayoutChanged()
     */
    public void resetLayoutToDefault() {
        if (savedState == null) {
            // do not need restores 
            return;
        }

        try {
            // this should be at the beginning
            Object[] saved = (Object[]) savedState.get(0);

            // retrieve saved map
            HashMap savedComp = (HashMap) savedState.get(1);

            // restore all properties
            ProfileStore.setProperties(this, persistedProperties, saved);

            // restore all components
            ToolBarPaneLayout layoutManager = (ToolBarPaneLayout) getLayout();
            for (int i = 0; i < getToolBarCount(); i++) {
                Component comp = getToolBar(i);
                ToolBarConstraints constraints = (ToolBarConstraints) layoutManager.getConstraints(comp);
                if (constraints != null) {
                    ToolBarConstraints savedConstraints = (ToolBarConstraints) savedComp.get(comp);
                    constraints.setLineOrder(savedConstraints.getLineOrder());
                    constraints.setPosition(savedConstraints.getPosition());
                    constraints.setVisible(savedConstraints.isVisible());

                    layoutManager.setConstraints(comp, constraints);
                }
            }
            
            revalidate();
            repaint();
            // save layout change 
            if (autoPersistLayout) {
                // The reset is saved like any other change. If the layout now matches the
                // snapshot, that save removes the stored entry.
                scheduleSave();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // ----------------------------------------------------------------
    // Component Commands
    // ----------------------------------------------------------------

    /**
     * Inserts a tool bar at the given component index with the given
     * constraints.
     *   
     * @param name
     * @param comp
     * @param lineOrder
     * @param lineIndex
     * @param visible
     * @param index
     * 
     * @see java.awt.Container#add(java.awt.Component, java.lang.Object, int)
     */
    public void insertToolBar(
            String name, 
            Component comp, 
            int lineOrder, 
            int lineIndex, 
            boolean visible, 
            int index) {
        // Container.add passes the constraints to the layout manager and fires componentAdded,
        // which updates the snapshot once the pane has a parent.
        add(comp, new ToolBarConstraints(name, lineOrder, lineIndex, visible), index);
    }
    
    /**
     * Appends a tool bar with the given constraints.
     * 
     * @param lineOrder
     * @param lineIndex
     * @param visible
     */
    public void addToolBar(
            String name, 
            Component toolBar, 
            int lineOrder, 
            int lineIndex, 
            boolean visible) {
        // The index equals the current component count, so the tool bar is appended.
        insertToolBar(name, toolBar, lineOrder, lineIndex, visible, getComponentCount());
    }
    
    /**
     * Adds a component in a visible state.
     * 
     * @param name
     * @param comp
     * @param lineOrder
     * @param lineIndex
     */
    public void addToolBar(
            String name, 
            Component comp, 
            int lineOrder, 
            int lineIndex) {
        addToolBar(name, comp, lineOrder, lineIndex, true);
    }
        
    /**
     * Adds the component to the specified line-order at a relative position
     * in a visible state.
     * 
     * @param name
     * @param comp
     * @param lineOrder
     */
    public void addToolBar(
            String name, 
            Component toolBar, 
            int lineOrder) {
        // RELATIVE (-1) marks a relative position within the line.
        addToolBar(name, toolBar, lineOrder, RELATIVE, true);
    }
    
    /**
     * Adds the component to line-order 0 in a visible state.
     * 
     * @param toolBar
     */
    public void addToolBar(String name, Component toolBar) {
        addToolBar(name, toolBar, 0);
    }
    
    /**
     * Removes the tool-bar if it was in this JSxToolBarPane.
     * @param toolBar
     */
    public void removeToolBar(Component toolBar) {
        int index = indexOfToolBar(toolBar);
        if (index >= 0) {
            removeToolBar(index);
        }
    }

    /**
     * Removes the tool-bar at a specified index.
     * 
     * @param index
     */
    public void removeToolBar(int index) {
        // Fires componentRemoved, which drops the tool bar from the snapshot once the pane has a
        // parent.
        remove(index);
    }
    
    /**
     * Gets the ToolBar at the specified index.
     * 
     * @param index
     * @return
     */
    public Component getToolBar(int index) {
        // Every child counts as a tool bar, and the tool bar index equals the component index.
        return getComponent(index);
    }
    
    /**
     * Gets the number of all ToolBar children.
     * 
     * @return
     */
    public int getToolBarCount() {
        return getComponentCount();
    }

    /**
     * Gets the index of the specified ToolBar child, or -1 if not found.
     * 
     * @param toolBar
     * @return
     */
    public int indexOfToolBar(Component toolBar) {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            // Compares by identity, not equals.
            if (comps[i] == toolBar) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Notifies that the tool bar <tt>comp</tt> has been dragged on the
     * position.
     * <p>
     * If the tool bar pane is locked, nothing will be moved.
     * 
     * @param comp
     * @param point
     */
    public void moveToolBar(Component comp, Point point) {
        // A locked pane ignores drags entirely, and no save is scheduled.
        if (isLocked()) {
            return;
        }
        
        ((ToolBarPaneLayout) getLayout()).moveToPoint(this, comp, point);
        revalidate();
        repaint();
    
        // save layout change
        if (autoPersistLayout) {
            scheduleSave();
        }
    }
    
    // ----------------------------------------------------------------
    // Tool bar persistence related methods
    // ----------------------------------------------------------------
    
    /**
     * Gets the name of a tool bar.
     * 
     * @param comp
     * @return
     */
    public String getToolBarName(Component comp) {
        return ((ToolBarPaneLayout) getLayout()).getToolBarName(this, comp);
    }
    
    /**
     * Sets the name of a tool bar.
     * 
     * @param comp
     * @param name
     */
    public void setToolBarName(Component comp, String name) {
        ((ToolBarPaneLayout) getLayout()).setToolBarName(this, comp, name);
        // save layout change 
        if (autoPersistLayout) {
            scheduleSave();
        }
    }
    
    /**
     * Gets the line-order of a tool bar.
     * 
     * @param comp
     * @return
     */
    public int getToolBarLineOrder(Component comp) {
        return ((ToolBarPaneLayout) getLayout()).getLineOrder(this, comp);
    }

    
    /**
     * Sets the line-order of a tool bar.
     * <p>
     * Note: It is NOT recommended use this method manually.
     * 
     * @param comp
     * @return
     */
    public void setToolBarLineOrder(Component comp, int line) {
        ((ToolBarPaneLayout) getLayout()).setLineOrder(this, comp, line);
        // revalidate
        revalidate();
        repaint();
        // save layout change 
        if (autoPersistLayout) {
            scheduleSave();
        }
    }
    
    /**
     * Returns the position of a tool bar within its line-order.
     * 
     * @param comp
     * @return
     */
    public int getToolBarPosition(Component comp) {
        return ((ToolBarPaneLayout) getLayout()).getPosition(this, comp);
    }
    
    /**
     * Sets the position of a tool bar.
     * <p>
     * Note: It is NOT recommended use this method manually.
     * 
     * @param comp
     * @return
     */
    public void setToolBarPosition(Component comp, int index) {
        ((ToolBarPaneLayout) getLayout()).setLineIndex(this, comp, index);
        
        // revalidate
        revalidate();
        repaint();
        // save layout 
        if (autoPersistLayout) {
            scheduleSave();
        }
    }
    
    /**
     * Returns the indicated visibility. 
     * 
     * @param comp
     * @return
     */
    public boolean getToolBarVisible(Component comp) {
        return ((ToolBarPaneLayout) getLayout()).isVisible(this, comp);
    }
    
    /**
     * Makes a tool bar visible or invisible.
     * <p>
     * Note: If the current tool bar is the last visible one, the invisibility
     * will not be set unless all tool bars are allowed to be invisible.
     * 
     * @param comp
     * @param visible
     */
    public void setToolBarVisible(Component comp, boolean visible) {
        // The guard applies only to hiding. At least one other child must have
        // Component.isVisible() true.
        if (!visible && !isAllowAllInvisible()) {
            boolean hasVisibleSibling = false;
            for (int i = 0; i < getToolBarCount(); i++) {
                Component other = getToolBar(i);
                if (comp != other && other.isVisible()) {
                    hasVisibleSibling = true;
                    break;
                }
            }
            
            if (!hasVisibleSibling) {
                // Hiding the last visible tool bar is ignored, with no repaint and no save.
                return;
            }
        }
    
        ((ToolBarPaneLayout) getLayout()).setVisible(this, comp, visible);
        // revalidate
        revalidate();
        repaint();
        // save layout 
        if (autoPersistLayout) {
            scheduleSave();
        }
    }

    /**
     * Finds the parent Window for this component and attach itself as its
     * first window listener.
     * @see #detachWindowListener()
     */
    private void attachWindowListener() {
        // Detaching first keeps repeated calls from leaving this listener on an earlier window.
        detachWindowListener();
        Component c = this;
        // Walks up to the nearest Window ancestor. If there is none, window stays null.
        while ((c = c.getParent()) != null
                && !(c instanceof Window))
            ;
        if (c != null) {
            window = (Window) c;

            // save other listeners and removes them
            WindowListener[] windowListeners = window.getWindowListeners();
            // Removing and re-adding the existing listeners puts this one first in AWT's
            // notification order, so it saves before they handle windowClosing.
            for (int i = 0; i < windowListeners.length; i++) {
                window.removeWindowListener(windowListeners[i]);
            }

            // set myself
            window.addWindowListener(listener);

            // add back other listeners
            for (int i = 0; i < windowListeners.length; i++) {
                window.addWindowListener(windowListeners[i]);
            }
        }
    }
    
    /**
     * Detaches from attached window's window-listener.
     * 
     * @see #attachWindowListener()
     */
    private void detachWindowListener() {
        if (window != null) {
            window.removeWindowListener(listener);
            window = null;
        }
    }
    
    /**
     * Listener to add itself to a nearest Window auto persist layout changes.
     */
    private class PaneListener extends WindowAdapter implements ContainerListener, ActionListener, AncestorListener {
        private final JSxToolBarPane pane = JSxToolBarPane.this; 

        /* (non-Javadoc)
         * @see java.awt.event.ContainerListener#componentAdded(java.awt.event.ContainerEvent)
         */
        public void componentAdded(ContainerEvent e) {
            // only when the pane has a parent
            if (pane.getParent() != null) {
                // Additions before the pane has a parent are not recorded singly. The full update
                // in addNotify captures them.
                pane.updateSavedLayout(e.getChild(), true);
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.ContainerListener#componentRemoved(java.awt.event.ContainerEvent)
         */
        public void componentRemoved(ContainerEvent e) {
            if (pane.getParent() != null) {
                pane.updateSavedLayout(e.getChild(), false);
            }
        }


        /**
         * Save layout data.
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Called by saveTimer after the 3 second delay.
            pane.saveLayoutData();
        }

        /* (non-Javadoc)
         * Just do nothing.
         */
        public void windowClosed(WindowEvent e) {
            // do nothing
        }

        /**
         * Save layout data if timer activated.
         * 
         * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
         * @see #saveLayoutData()
         * @see #isLayoutChanged()
         */
        public void windowClosing(WindowEvent e) {
            // Saves only while a delayed save is still pending, so closing within 3 seconds of a
            // change does not lose it.
            if (pane.saveTimer != null && pane.saveTimer.isRunning()) {
                pane.saveLayoutData();
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.event.AncestorListener#ancestorAdded(javax.swing.event.AncestorEvent)
         */
        public void ancestorAdded(AncestorEvent event) {
            // Added as an ancestor listener only while autoPersistLayout is on.
            pane.attachWindowListener();
        }

        /* (non-Javadoc)
         * @see javax.swing.event.AncestorListener#ancestorMoved(javax.swing.event.AncestorEvent)
         */
        public void ancestorMoved(AncestorEvent event) {
            // do nothing
        }

        /* (non-Javadoc)
         * @see javax.swing.event.AncestorListener#ancestorRemoved(javax.swing.event.AncestorEvent)
         */
        public void ancestorRemoved(AncestorEvent event) {
            // Once the pane leaves its window, that window's closing no longer triggers a save.
            pane.detachWindowListener();
        }
    }
    
    /**
     * Alternative of .class feature.
     * 
     * @param name
     * @return
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
