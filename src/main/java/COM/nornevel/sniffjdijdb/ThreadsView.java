/*
 * Builds a frame that shows thread groups, threads, stack frames and local variables in four
 * lists. Each list is created with the one before it, so a selection in one refreshes the next
 * through the selection listeners. Open windows are kept in the static tvList, and a new view is
 * only built when every existing one has its Frozen box checked; otherwise the first unfrozen
 * window comes to the front. All menu items and header buttons report to one
 * VwThreadActionListener. run is a polling loop that refreshes the thread group list at the
 * interval set by the auto-update mode.
 */
package COM.nornevel.sniffjdijdb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * ThreadsView
 *       Threadsview
 */

public class ThreadsView extends JFrame implements Runnable {
    /**
     * Initial frame size; SetComponents gives each of the four list panels a preferred size of
     * sizeX/4 by sizeY, which is 150 by 350.
     */
    int sizeX = 600;
    int sizeY= 350;


    // checkbox at the bottom of the frame
    JCheckBox check;

    // static list of all Tool windows
    static Vector tvList = null;

    // lists for threadgroups, threads, stackframes and local variables
    ThreadsViewThreadgroupsList tvThreadgroups;
    /**
     * The chain runs from groups to threads to stack to variables; each listener refreshes the
     * next list only while that list is non-null and doUpdate is set on the source list.
     */
    ThreadsViewThreadsList tvThreads;
    ThreadsViewStackList tvStack;
    ThreadsViewVariableList tvVariables;

    /**
     * Shared by every menu item, check item and header button; it must exist before SetComponents,
     * which registers it on each of them.
     */
    VwThreadActionListener actionListener;

    // thread
    Thread updateThread = null;

    // checkbox menu items for different autoupdate modes
    JCheckBoxMenuItem autoUpdate[] = new JCheckBoxMenuItem[3];
    // set default mode to off
    int autoUpdateSelected = 0;

    /**
     * True only while AutoUpdateSetChecked changes the check items, whose setSelected calls fire
     * item events to actionListener; it marks those events as coming from that method.
     */
    boolean doAutoUpdateSetChecked = false;

    boolean doUpdate=false;

    Container pane = getContentPane();

    public ThreadsView() throws Exception {
        super("ThreadsView");

        // The first view creates the registry.
        if (tvList == null)
            tvList = new Vector();
        else {
            // Finds the first window whose Frozen box is unchecked; with window A frozen and
            // window B not, ii stops at 1 and B comes to the front.
            int size = tvList.size();
            int ii = 0;
            // look for a window that is not frozen
            while ((ii < size) && 
                (((ThreadsView)tvList.elementAt(ii)).check.isSelected() == true)) {

                 ++ii;
            }
            if (ii < size) {
               ((ThreadsView)tvList.elementAt(ii)).toFront();
               // This new frame is disposed without being registered or shown.
               dispose();
               return;
            }

        }


        // set icon
        SetIcon();

        // add new instance to static instance-list
        tvList.addElement(this);

        actionListener = new VwThreadActionListener (this);

        // SetComponents turns off the frame's own close action, so closing is left to this
        // listener.
        addWindowListener(new ThreadsViewListener());
        setSize(sizeX, sizeY);

        // Built only after actionListener exists.
        SetComponents();
        show();
        toFront();
    }

    // create Checkboxmenuitems
    protected JCheckBoxMenuItem AddCheckboxItem(JMenu menu, String label,  int key) {
        JCheckBoxMenuItem mi = new JCheckBoxMenuItem(label);
        // Check items report through item events and plain items through action events, both to
        // actionListener.
        mi.addItemListener(actionListener);

        // A key of -1 means no mnemonic.
        if (key != -1) {
            mi.setMnemonic(key);
        }

        menu.add(mi);
        return mi;
    }

    // create menuitem
    protected JMenuItem AddItem(JMenu menu, String label, int key) {
        JMenuItem mi = new JMenuItem(label);
        mi.addActionListener(actionListener);

        if (key != -1) {
            mi.setMnemonic(key);
        }

        menu.add(mi);
        return mi;
    }

    /**
     * Checks only the item at autoUpdateSelected and clears the others, so with 2 only the fast
     * item is ticked; all three items must exist before this is called.
     */
    protected void AutoUpdateSetChecked() {
        doAutoUpdateSetChecked = true;
        for (int ii = 0; ii < autoUpdate.length; ++ii) {
            boolean tmp = autoUpdate[ii].isSelected();
            autoUpdate[ii].setSelected(ii == autoUpdateSelected);
        }
        doAutoUpdateSetChecked = false;
    }


    protected JButton CreateButton(String name) {
        JButton button = new JButton(name);
        button.addActionListener(actionListener);

        return  button;
    }

    // creates the menu
    protected JMenuBar CreateMenuBar() {
        JMenuBar menubar = new JMenuBar();
        JMenu menu;

        // tool menu
        menu = new JMenu("Tools");
        menu.setMnemonic('T');
        JMenuItem item = AddItem(menu, "Duplicate Tool", 'D');
        item = AddItem(menu, "Close Tool", 'C');
        menu.addSeparator();
        item = AddItem(menu, "Variableview", 'V');
        menu.addSeparator();
        item = AddItem(menu, "About SNiFF+ Jdb...", 'A');

        menubar.add(menu);

        // view menu
        menu = new JMenu("View");
        menu.setMnemonic('V');

        item = AddItem(menu, "Update", 'U');

        // The index order matches autoUpdateSelected and the cases in run: 0 is off, 1 is slow at
        // 3000 ms, 2 is fast at 750 ms.
        autoUpdate[0] = AddCheckboxItem(menu, "Auto-Update off", 'O');
        autoUpdate[1] = AddCheckboxItem(menu, "Auto-Update (slow)", 'S');
        autoUpdate[2] = AddCheckboxItem(menu, "Auto-Update (fast)", 'F');
        menu.addSeparator();
        item = AddItem(menu, "Show variable", 'V');
        item = AddItem(menu, "Show source", 'S');

        menubar.add(menu);

        // threads menu
        menu = new JMenu("Threads");
        menu.setMnemonic('h');
        item = AddItem(menu, "Suspend all", 'A');
        item = AddItem(menu, "Resume all", 'M');
        menu.addSeparator();
        item = AddItem(menu, "Suspend threadgroup(s)", 'S');
        item = AddItem(menu, "Resume threadgroup(s)", 'R');
        menu.addSeparator();
        item = AddItem(menu, "Suspend thread", 'U');
        item = AddItem(menu, "Resume thread", 'E');
        menu.addSeparator();
        item = AddItem(menu, "Set active thread", 'T');
        item = AddItem(menu, "Set active threadgroup", 'G');

        menubar.add(menu);

        // Called after all three check items exist, so the default mode 0 shows as ticked.
        AutoUpdateSetChecked();

        return  menubar;
    }

    /**
     * Wraps a list in a scroll pane with a lowered bevel border that moves 15 pixels vertically
     * and 10 horizontally per unit step.
     */
    protected Component InitList(JList list) {
        // contain inside scrollpanel
        ThreadsViewScrollPane scrollPane = new ThreadsViewScrollPane(this);
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);

        // enable the viewport's backing store
        scrollPane.getViewport().setBackingStoreEnabled(true);

        scrollPane.getViewport().add(list);

        scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

        return scrollPane;
    }

    protected void SetComponents() {
        // The window listener added in the constructor handles closing instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pane = getContentPane();
        setBackground(Color.lightGray);

        pane.setLayout(new BorderLayout());

        JMenuBar menubar = CreateMenuBar();
        // The menu bar goes into the north region of the content pane instead of being set as the
        // frame's menu bar.
        pane.add(menubar, BorderLayout.NORTH);

        // ---- Threadsview ----

        // panels to contain headline and threadgroup/threadlist
        JPanel panel1 = new JPanel(new BorderLayout());
        JPanel panel2 = new JPanel(new BorderLayout());

        JButton button;
        button = CreateButton("Threadgroups");
        panel1.add(button, BorderLayout.NORTH);
        // The header buttons also report to actionListener.
        button = CreateButton("Threads");
        panel2.add(button, BorderLayout.NORTH);

        // create threadgroup and thread list
        tvThreadgroups = new ThreadsViewThreadgroupsList(this);
        panel1.add(InitList(tvThreadgroups), BorderLayout.CENTER);

        tvThreads = new ThreadsViewThreadsList(this, tvThreadgroups);
        panel2.add(InitList(tvThreads), BorderLayout.CENTER);

        // 150 by 350 with the default frame size.
        Dimension dimension = new Dimension(sizeX/4, sizeY);
        panel1.setPreferredSize(dimension);
        panel2.setPreferredSize(dimension);
        // finalpanel1 contains panel1 and panel2
        ThreadsViewSplitPane finalpanel1 = new ThreadsViewSplitPane(panel1, panel2, this, 8.0, 2.0);



        // ---- Stackframeview ----

        // panels to contain headline and stackframe/localvariable list
        JPanel panel3 = new JPanel(new BorderLayout());
        JPanel panel4 = new JPanel(new BorderLayout());

        button = CreateButton("Stackframes");
        panel3.add(button, BorderLayout.NORTH);
        button = CreateButton("Local variables");
        panel4.add(button, BorderLayout.NORTH);

        // create stackframe and local variable list
        tvStack = new ThreadsViewStackList(this, tvThreads);
        panel3.add(InitList(tvStack), BorderLayout.CENTER);

        tvVariables = new ThreadsViewVariableList(this, tvStack);
        panel4.add(InitList(tvVariables), BorderLayout.CENTER);

        panel3.setPreferredSize(dimension);
        panel4.setPreferredSize(dimension);
        // finalpanel2 contains panel3 and panel4
        ThreadsViewSplitPane finalpanel2 = new ThreadsViewSplitPane(panel3, panel4, this, 8.0, 2.0);



        // The outer split puts the thread side beside the stack side.
        ThreadsViewSplitPane splitpane = new ThreadsViewSplitPane(finalpanel1, finalpanel2, this, 1.0, 1.0);

        pane.add(splitpane, BorderLayout.CENTER);

        // ---- checkbox frozen ----

        check = new JCheckBox("Frozen", false);
        check.setHorizontalAlignment(SwingConstants.LEFT);

        pane.add(check, BorderLayout.SOUTH);
    }

    // set the icon for this frame
    protected void SetIcon() {
        // Global.iconDir is derived from -sniffdir in main.
        Image icon = getToolkit().getImage(Global.iconDir + "/ThreadsViewIcon.gif");

        if (icon == null) {
            Utils.println("Can't get icon for ThreadsView !");
        } else {
            setIconImage(icon);
        }
    }


    /**
     * Loops while updateThread is non-null and reads autoUpdateSelected on each pass, so a mode
     * change applies after the current sleep.
     */
    public void run() {
        int interval = 0;
        int cCycle = 0;

        while (updateThread != null) {
            switch (autoUpdateSelected) {
                case 1:
                    interval = 3000; // 3 secs
                    break;
                case 2:
                    interval = 750; // .75 secs
                    break;
                case 0:
                default :
                    // on any other sort of off we simply return
                    Thread threadtokill = updateThread;
                    // Off or unknown modes clear updateThread and end the loop.
                    updateThread = null;
                    if (threadtokill != null) 
                        return;
                    return;
            }
            // cCycle is set to 1 and brought back to 0 in the same pass, so the thread groups
            // refresh on every pass.
            if (cCycle == 0) {
                cCycle = 1;
                // With no VM there is nothing to show, so polling stops and updateThread is
                // cleared.
                if (Global.fgVm == null) {
                    updateThread = null;
                    return;
                }
                try {
                    // A failed refresh is ignored, and the next pass tries again.
                    tvThreadgroups.UpdateThreadgroups();
                } catch (Exception ee) {}
             }
             --cCycle;
             try {
                // An interrupted sleep is ignored and the loop goes on.
                Thread.sleep(interval);
             } catch (Exception ee) {
             }
        }
    }
}
