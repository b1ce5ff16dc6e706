/*
 * Builds a Swing frame of four chained lists, for thread groups, threads, stack frames and
 * variables, each built with the list it reads from, plus menus and buttons wired to one
 * VwThreadActionListener. All instances share the static tvList; creating one while an unfrozen
 * view exists only raises that view. As a Runnable it refreshes the group list at the rate chosen
 * in the View menu until updateThread is cleared.
 */
package COM.nornevel.sniffjdb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.KeyEvent;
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
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

///
/// The selection of the threadgroup(s) controls 
/// the threads list
///
public class ThreadsView extends JFrame implements Runnable
	{
	int sizeX = 800, sizeY = 350;
	JCheckBox       check;
	/**
	 * Views kept by the constructor, shared across instances; one whose Frozen box is unchecked is
	 * reused instead of opening another.
	 */
	static Vector   tvList = null;
	ThreadsViewThreadgroupsList tvThreadgroups;
	ThreadsViewThreadsList      tvThreads;
	ThreadsViewStackList        tvStack;
	ThreadsViewVariableList     tvVariables;
	VwThreadActionListener      actionListener;
	/**
	 * run keeps polling only while this is non-null; clearing it stops the loop after the current
	 * sleep.
	 */
	Thread                      updateThread;		// auto update threaded
	JCheckBoxMenuItem[]         autoUpdate = new JCheckBoxMenuItem[3];
	/**
	 * Index into autoUpdate: 0 off, 1 slow (3000 ms), 2 fast (750 ms), as run maps it; it starts
	 * at 0.
	 */
	int                         autoUpdateSelected;	// which is selected now
	boolean                     doAutoUpdateSetChecked = false;
	boolean                     doUpdate = false;
	Container                   pane = this.getContentPane ();
	
    public void run()
	    {
	    Thread local;
	    int sleeptime;
	    
	    while (updateThread != null)
	        {
		    // Any value other than 1 or 2, 0 included, clears updateThread and ends the thread
		    // without an update.
		    switch (autoUpdateSelected) 
			    {
		    default :
			    local = updateThread;	// does the same like calling StopAutoUpdate()
			    updateThread = null;
			    if (local != null) return;
			    return;
		    case 1 :
			    sleeptime =  3000;
			    break;
		    case 2 :
			    sleeptime =  750;
			    break;
			    }
			    
	        tvThreadgroups.UpdateThreadgroups ();
		    try
			    {
    	        // An interrupt only cuts the sleep short; the loop then rechecks updateThread and
    	        // the selected rate.
    	        Thread.sleep (sleeptime);
			    }
		    catch (Exception e) 
			    {
			    }
		    }
		}
    
    protected void AutoUpdateSetChecked ()
	    {
	    int i;
	    // The flag is true only while these setSelected calls run, and each of those calls can
	    // fire an item event to actionListener.
	    doAutoUpdateSetChecked = true;
	    for (i = 0 ; i < autoUpdate.length ; i++)
	        {
	        autoUpdate[i].isSelected ();
	        // Leaves only the item at autoUpdateSelected checked; a value outside 0..2 leaves none
	        // checked.
	        autoUpdate[i].setSelected (i == autoUpdateSelected);
	        }
	    doAutoUpdateSetChecked = false;
	    }
    
    protected JCheckBoxMenuItem AddCheckboxItem (JMenu menu, String name, int key)
        {
        JCheckBoxMenuItem mItem;
        
        mItem = new JCheckBoxMenuItem (name);
        // Checkbox items report through addItemListener and plain items through addActionListener,
        // both to actionListener, which must already exist; a key of -1 skips the mnemonic.
        mItem.addItemListener (actionListener);
        if (key != -1)
            mItem.setMnemonic (key);
        menu.add (mItem);
        return mItem;
        }
    
    protected JMenuItem AddItem (JMenu menu, String name, int key)
        {
        JMenuItem mItem;
        
        mItem = new JMenuItem (name);
        mItem.addActionListener (actionListener);
        if (key != -1)
            mItem.setMnemonic (key);
        menu.add (mItem);
        return mItem;
        }
    
    protected JMenuBar CreateMenuBar ()
        {
	    JMenuBar mBar = new JMenuBar ();
    	JMenu menu;
    	
	    menu = new JMenu ("Tools");
	    menu.setMnemonic ('T');
	    AddItem (menu, "Duplicate Tool",         KeyEvent.VK_D);
	    AddItem (menu, "Close Tool",             KeyEvent.VK_C);
	    menu.addSeparator ();
	    AddItem (menu, "Variableview",           KeyEvent.VK_V);
	    menu.addSeparator ();
	    AddItem (menu, "About SNiFF+ Jdb...",    KeyEvent.VK_A);
	    mBar.add (menu);
	    
    	menu = new JMenu ("View");
	    menu.setMnemonic ('V');
	    AddItem (menu, "Update",                 KeyEvent.VK_U);
	    // The slot order must match the autoUpdateSelected values that run reads, and all three
	    // slots must be filled before AutoUpdateSetChecked dereferences them.
	    autoUpdate[0] = AddCheckboxItem (menu, "Auto-Update off",   KeyEvent.VK_O);
	    autoUpdate[1] = AddCheckboxItem (menu, "Auto-Update (slow)",KeyEvent.VK_S);
	    autoUpdate[2] = AddCheckboxItem (menu, "Auto-Update (fast)",KeyEvent.VK_F);
	    menu.addSeparator ();
	    AddItem (menu, "Show variable",          KeyEvent.VK_V);
	    AddItem (menu, "Show source",          KeyEvent.VK_S);
	    mBar.add (menu);
	    
	    menu = new JMenu ("Threads");
	    menu.setMnemonic ('h');
	    AddItem (menu, "Stop threadgroup(s)",    KeyEvent.VK_S);
	    menu.addSeparator ();
	    AddItem (menu, "Suspend thread",         KeyEvent.VK_U);
	    AddItem (menu, "Resume thread",          KeyEvent.VK_R);
	    AddItem (menu, "Stop thread",            KeyEvent.VK_T);
	    mBar.add (menu);
	    
	    AutoUpdateSetChecked ();
        
        return mBar;
        }
    
    protected JButton CreateButton (String text)
        {
        JButton button;
        
        button = new JButton (text);
        button.addActionListener (actionListener);
        return button;
        }

    protected Component InitList (JList list)
        {
        ThreadsViewScrollPane bPane;
        
		bPane = new ThreadsViewScrollPane (this);
		// Scroll steps of 15 pixels vertically and 10 horizontally.
		bPane.getVerticalScrollBar ().setUnitIncrement (15);
		bPane.getHorizontalScrollBar ().setUnitIncrement (10);
		bPane.getViewport ().setBackingStoreEnabled (true);

		bPane.getViewport ().add (list);
		bPane.setBorder (new BevelBorder (BevelBorder.LOWERED));
        return bPane;
		}
		
	protected void SetComponents ()
	    {
    	JPanel buttons, t2, b2;
    	ThreadsViewSplitPane upperSplit, lowerSplit, bigSplit;
		JMenuBar mBar;
 
    	// The frame's own close button neither hides nor disposes it.
    	setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);

        pane = this.getContentPane ();
		setBackground (Color.lightGray);

		pane.setLayout (new BorderLayout ());
		
 // Create menu bar for frame
		
        mBar = CreateMenuBar ();
	    // The menu bar sits in the content pane's north region rather than being set as the
	    // frame's JMenuBar.
	    pane.add (mBar, BorderLayout.NORTH);

// Top buttons and lists

		buttons = new JPanel (new BorderLayout ());
		t2 = new JPanel (new BorderLayout ());
		buttons.add (CreateButton ("Threadgroups"), BorderLayout.NORTH);
		t2.add (CreateButton ("Threads"), BorderLayout.NORTH);
		// Each list is built after the one it reads from and receives it: groups, then threads,
		// stack and variables. The item listeners test these fields for null, so a selection fired
		// before the next list is assigned refreshes nothing.
		tvThreadgroups = new ThreadsViewThreadgroupsList (this);
		buttons.add (InitList (tvThreadgroups), BorderLayout.CENTER);

		tvThreads = new ThreadsViewThreadsList (this, tvThreadgroups);
		t2.add (InitList (tvThreads), BorderLayout.CENTER);

		upperSplit = new ThreadsViewSplitPane (buttons, t2, this, 8, 2);

// Bottom buttons and lists

		buttons = new JPanel (new BorderLayout ());
		b2 = new JPanel (new BorderLayout ());
		buttons.add (CreateButton ("Stackframes"), BorderLayout.NORTH);
		b2.add (CreateButton ("Local/Method-variables"), BorderLayout.NORTH);

		tvStack = new ThreadsViewStackList (this, tvThreads);
		buttons.add (InitList (tvStack), BorderLayout.CENTER);

		tvVariables = new ThreadsViewVariableList (this, tvStack);
		b2.add (InitList (tvVariables), BorderLayout.CENTER);

		lowerSplit = new ThreadsViewSplitPane (buttons, b2, this, 8, 2);

// Finally, all three splitters
		bigSplit = new ThreadsViewSplitPane (upperSplit, lowerSplit, this, 1, 1);
		pane.add (bigSplit, BorderLayout.CENTER);

		// Checking Frozen keeps this view from being reused by the next ThreadsView construction.
		check = new JCheckBox ("Frozen", false);
		check.setHorizontalAlignment (SwingConstants.LEFT);

		pane.add (check, BorderLayout.SOUTH);
 		}

    protected void SetIcon()
		{
		// Global.iconDir is derived from the -sniffdir argument that SniffJdb.main reads.
		Image icon = getToolkit().getImage (Global.iconDir + "/ThreadsViewIcon.gif");
		if (icon == null)
			{
			Utils.println ("Can't get icon for ThreadsView !");
			return;
			}
		setIconImage (icon);
		}
		

	/** creates a new ThreadsView instance, or raises an existing one that is not frozen */

    public ThreadsView() throws Exception
        {
	    super("ThreadsView");
		boolean stopit = false;
        int     s, i;

	    // The first view only creates the shared list; each later one scans it for a view not
	    // marked Frozen.
	    if (tvList == null)
	        tvList = new Vector();
	    else
    		{
	    	s = tvList.size();
		    for (i = 0 ; (i < s) && ! stopit ; i++)
			    {
			    if (! ((ThreadsView)tvList.elementAt(i)).check.isSelected())
				    stopit = true;
			    }
		    if (stopit)
		        {
                // The loop's i++ ran once more after stopit was set, so this steps back to the
                // match; with views [frozen, open], the loop exits at i = 2 and i-- selects index
                // 1.
                i--;
				((ThreadsView)tvList.elementAt(i)).toFront();
                // The new frame, never shown, is dropped and the existing view is raised instead;
                // it is not added to tvList.
                this.dispose ();
                return;
			    }
	        }
	    
	    SetIcon ();
        tvList.addElement (this);
        
		// Created before SetComponents, whose menus and buttons register this listener.
		actionListener = new VwThreadActionListener (this);
        
        addWindowListener (new ThreadsViewListener());
        
		SetComponents ();
        
		pack ();
		// The fixed 800 by 350 size replaces the packed size.
		this.setSize (sizeX, sizeY);
		show ();
		toFront ();
		}
	}
