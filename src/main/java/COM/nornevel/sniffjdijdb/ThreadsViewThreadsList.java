/*
 * Lists the threads of every selected thread group, joined in group order. The threadList vector
 * holds the ThreadReferences in the same order as the rows, and entries grows as each group is
 * appended. Each row is coloured and styled by the thread's state. After a rebuild the update is
 * passed on to the stack list. ShowSource prints the top frame's position of the selected thread
 * only when it is suspended or at a breakpoint.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

class ThreadsViewThreadsList extends JList
{
    protected ThreadsView tv;
    /**
     * Holds one ThreadReference per thread row, in row order; the stack and variables lists index
     * into it.
     */
    Vector threadList;
    protected DefaultListModel model;
    /**
     * Rows built so far during a rebuild; printThreads replaces it with a longer array for each
     * group.
     */
    protected TVString[] entries;

    boolean doUpdate;

    public ThreadsViewThreadsList(ThreadsView tv,ThreadsViewThreadgroupsList gl)
    {
        super();
        setModel(new DefaultListModel());
        model = (DefaultListModel) getModel();
        setSelectionModel(new DefaultListSelectionModel());
        setCellRenderer(new ThreadsViewCellRenderer());
        this.tv = tv;
        doUpdate = true;
        getSelectionModel().addListSelectionListener(new ThreadsItemListener(this));
        addMouseListener(new ThreadsActionListener(this));
        threadList = new Vector();
        UpdateThreads(gl);
    }

    public void ShowSource()
    {
        int i=getSelectedIndex();
        if (i!=-1)
        {
            ThreadReference tr;
            try{
                tr=(ThreadReference) threadList.elementAt(i);
                // frame(0) needs a suspended thread, so running threads print nothing; both
                // Exceptions and Errors are swallowed.
                if ((tr.isSuspended())||(tr.isAtBreakpoint()))
                    Utils.printPosition(tr.frame(0));
            }catch(Exception ex)
            {
            }catch(Error er)
            {
            }
        }
        else
        {
            // This message goes to System.out, not through Utils.println.
            System.out.println("No thread or stackframe selected !");
        }
    }

    public void UpdateThreads(ThreadsViewThreadgroupsList gl)
    {
        doUpdate=false;
        // Only a single selected row is remembered; it is restored if it still fits the new rows.
        int i,j,curIdx = getSelectedIndex();
        boolean none=true;
        threadList.removeAllElements();
        ThreadGroupReference tgr;
        try{

            j = gl.fThreadGroups.size();
            // Reset before the loop because printThreads appends to the current entries.
            entries = new TVString[0];
            // Indices run over the groups list's fThreadGroups, and selection is read from that
            // same list, so both must match row for row.
            for (i = 0; i < j; i++)
                if (gl.isSelectedIndex(i))
                {
                    tgr = (ThreadGroupReference) gl.fThreadGroups.get(i);
                    printThreads(tgr);
                    none=false;
                }
            if (none)
            {
                TVString[] noSel = new TVString[1];
                noSel[0] = new TVString("No threadgroup selected.",Color.red);
                setListData(noSel);
                repaint(getVisibleRect());

            }
            else
            {
                setListData(entries);
                repaint(getVisibleRect());
                // The old index is reselected only if the new list is long enough to contain it.
                if (curIdx<entries.length)
                setSelectedIndex(curIdx);
            }
        }
        catch(Exception e)
        {
            TVString[] entry = new TVString[1];
            entry[0] = new TVString("Error printing thread !",Color.red);
            setListData(entry);
            repaint(getVisibleRect());
            doUpdate = true;
        }
        doUpdate = true;
        // Passes the change on to the stack list, which is skipped while tvStack is still null.
        if (tv.tvStack != null)
            tv.tvStack.UpdateStack(this);
    }

    int printThreads(ThreadGroupReference tgr)
          throws Exception
    {
        // The row's text color, reset to black for each thread.
        Color textColor=Color.black;
        List threads;
        ThreadReference tr;
        String state;

        // Reads the threads of this group only, not those of its subgroups, which have their own
        // rows in the groups list.
        threads=tgr.threads();

        // append the threads of this group to the entries collected so far
        TVString[] tmpEntries=entries;
        // Grows the array by copying, for example 3 earlier rows plus a group of 2 threads give 5
        // slots, with the new threads at 3 and 4.
        entries = new TVString[threads.size()+tmpEntries.length];
        int i=0,j=0;
        for (i = 0; i < tmpEntries.length; i++)
            entries[i]=tmpEntries[i];

        Iterator it=threads.iterator();
        while(it.hasNext())
        {
            tr=(ThreadReference) it.next();
            textColor=Color.black;
            int style=Font.PLAIN;
            state=Utils.ReadableThreadState(tr);

            // The checks run in order, so a thread at a breakpoint or suspended is drawn bold
            // italic whatever its status; the status switch applies only to threads that are
            // neither.
            if (tr.isAtBreakpoint())
            {
                textColor=Color.cyan.darker();
                style=Font.BOLD|Font.ITALIC;
            }
            else if (tr.isSuspended())
                style=Font.BOLD|Font.ITALIC;
            else
            {
                switch(tr.status())
                {
                    case ThreadReference.THREAD_STATUS_ZOMBIE :
                        textColor=Color.magenta;
                        style=Font.ITALIC;
                    break;
                    case ThreadReference.THREAD_STATUS_RUNNING :
                        style=Font.BOLD;
                    break;
                    case ThreadReference.THREAD_STATUS_SLEEPING :
                        textColor=Color.darkGray;
                        style=Font.BOLD|Font.ITALIC;
                    break;
                    case ThreadReference.THREAD_STATUS_MONITOR :
                        style=Font.BOLD|Font.ITALIC;
                    break;
                    case ThreadReference.THREAD_STATUS_WAIT :
                        style=Font.BOLD|Font.ITALIC;
                    break;
                    case ThreadReference.THREAD_STATUS_NOT_STARTED :
                        textColor=Color.darkGray;
                    break;
                    // Any status not listed, such as THREAD_STATUS_UNKNOWN, is shown in blue.
                    default :
                        textColor=Color.blue;
                    break;
                }
            }
            // New rows start after the copied ones, and threadList gets the matching thread at the
            // same position.
            entries[j+tmpEntries.length] = new TVString(tr.name()+" "+state,textColor,style);
            threadList.addElement(tr);
            j++;
        }
        return(threads.size());
    }
}
