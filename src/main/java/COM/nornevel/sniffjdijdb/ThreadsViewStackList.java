/*
 * Lists the call-stack frames of the thread selected in the threads list. The stackList vector
 * holds the StackFrame objects in the same order as the rows. UpdateStack rebuilds both from the
 * threads list, restores the previous selection and then passes the update on to the variables
 * list. ShowSource prints the selected frame's position, or falls back to the thread list's
 * ShowSource when no frame can be used. doUpdate is false while a rebuild runs.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.Location;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

class ThreadsViewStackList extends JList
{
    protected ThreadsView tv;
    /**
     * Holds one StackFrame per displayed frame row, so row i maps to element i; message rows have
     * no element.
     */
    protected Vector stackList;
    protected DefaultListModel model;
    boolean doUpdate;

    public ThreadsViewStackList(ThreadsView tv,ThreadsViewThreadsList tl)
    {
        super();
        setModel(new DefaultListModel());
        model = (DefaultListModel) getModel();
        setSelectionModel(new DefaultListSelectionModel());
        setCellRenderer(new ThreadsViewCellRenderer());
        this.tv = tv;
        doUpdate = true;
        getSelectionModel().addListSelectionListener(new StackItemListener(this));
        addMouseListener(new StackActionListener(this));
        stackList = new Vector();
        // The first fill happens in the constructor, so the threads list passed in must already
        // exist.
        UpdateStack(tl);
    }

    public void ShowSource()
    {
        // getSelectedIndex gives -1 when no row is selected.
        int i=getSelectedIndex();
        if (i==-1)
        {
            tv.tvThreads.ShowSource();
        }
        else
        {
            try
            {
                StackFrame sf=(StackFrame) stackList.elementAt(i);
                Utils.printPosition(sf);
            }
            catch(Exception ex)
            {
                // Any failure falls back to the thread, for example selecting the "No thread
                // selected." row, which has no matching element in stackList, so elementAt throws.
                tv.tvThreads.ShowSource();
            }
        }
    }

    public void UpdateStack(ThreadsViewThreadsList tl)
    {
        doUpdate=false;
        // The previous row index is kept and reselected at the end, so the same stack depth stays
        // selected across refreshes.
        int curIdx = getSelectedIndex();
        stackList.removeAllElements();
        try{
            if (!tl.isSelectionEmpty())
            {
                ThreadReference tr;
                int j = tl.getSelectedIndex();
                // The threads list's threadList is kept parallel to its rows, so the selected row
                // index picks the ThreadReference.
                tr=(ThreadReference) tl.threadList.elementAt(j);
                printStack(tr);
            }
            else
            {
                TVString[] entries = new TVString[1];
                entries[0] = new TVString("No thread selected.",Color.red);
                setListData(entries);
                repaint(getVisibleRect());
            }
        }
        catch(Exception e)
        {
            TVString[] entries = new TVString[1];
            entries[0] = new TVString("Error printing stack !",Color.red);
            setListData(entries);
            repaint(getVisibleRect());
        }
        // Restores the remembered index; JList ignores an index past the end of the new rows.
        setSelectedIndex(curIdx);
        doUpdate = true;
        // Passes the change on to the variables list, which is skipped while tvVariables is still
        // null.
        if (tv.tvVariables != null)
            tv.tvVariables.UpdateVariables(this);
    }

    int printStack(ThreadReference tr)
          throws Exception
    {
        List stack;
        StackFrame sf;
        Location loc;
        int depth=0,i=0;
        // JDI frames() needs a suspended thread; otherwise it throws, and UpdateStack shows the
        // error row.
        stack=tr.frames();

        TVString[] entries = new TVString[stack.size()];
        Iterator it=stack.iterator();
        while(it.hasNext())
        {
            sf=(StackFrame) it.next();
            loc=sf.location();
            stackList.addElement(sf);
            // Row text follows the pattern "run(java.lang.Thread) (PC: 12 / Line: 745)": method
            // name, declaring type, bytecode index and source line.
            entries[i] = new TVString(loc.method().name()+"("+loc.declaringType().name()+") (PC: "+loc.codeIndex()+" / Line: "+loc.lineNumber()+")");
            i++;
            depth++;
        }
        setListData(entries);
        repaint(getVisibleRect());
        // The return value is the number of frames, the same count that was added to stackList.
        return(depth);
    }
}
