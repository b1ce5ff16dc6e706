/*
 * Shows the "this" object and the local variables of the selected stack frame or, when no frame is
 * selected, of the top frame of the selected thread. The variables and variableList lists hold the
 * shown objects in row order. fCurStackframe is the frame that printVariables uses to decide
 * whether a variable is in scope. On any failure a single red message row replaces the list.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;

class ThreadsViewVariableList extends JList
{
    protected ThreadsView tv;
    /**
     * The "this" ObjectReference comes first when there is one, then the LocalVariable entries.
     */
    protected List variables;
    protected StackFrame fCurStackframe;
    protected Vector variableList;
    VariablesActionListener actionListener;
    protected DefaultListModel model;

    public ThreadsViewVariableList(ThreadsView tv, ThreadsViewStackList stackList)
    {
        super();
        variables = new Vector();
        setModel(new DefaultListModel());
        model = (DefaultListModel) getModel();
        setSelectionModel(new DefaultListSelectionModel());
        setCellRenderer(new ThreadsViewCellRenderer());
        this.tv = tv;
        // tv.tvStack and tv.tvThreads must already be set, because the action listener is given
        // both when it is built.
        actionListener = new VariablesActionListener(this,tv.tvStack,tv.tvThreads);
        addMouseListener(actionListener);
        variableList = new Vector();
        UpdateVariables(stackList);
    }

    public void ShowSource()
    {
        tv.tvStack.ShowSource();
    }

    public void UpdateVariables(ThreadsViewStackList stackList)
    {
        variables.clear();
        // The previous selection is reselected only after a successful rebuild; the error returns
        // skip that.
        int curIdx = getSelectedIndex();
        variableList.removeAllElements();
        // Is there a stackitem selected?
        int stackIdx=stackList.getSelectedIndex();
        // A selected frame takes priority; the thread's top frame is used only when no frame is
        // selected.
        if (stackIdx>=0)
        {
            try{
                fCurStackframe = (StackFrame) stackList.stackList.elementAt(stackIdx);
                // Get the "this" Object from the stackframe (if not static method)
                ObjectReference or = null;
                // thisObject is null for static and native methods, so only instance frames get a
                // "this" row.
                or=fCurStackframe.thisObject();
                if (or!=null)
                    variables.add(or);
                Location loc;
                Method method;
                // If the method cannot be found, the code falls back to the variables visible at
                // the frame.
                try
                {
                	 loc = fCurStackframe.location();
                	 method = loc.method();
                }
                catch (Exception e)
                {
                	method = null;
                }
				// method.variables() returns all locals of the method, including those out of
				// scope; it throws when there is no debug information, and the outer catch then
				// shows the error row.
				if (method != null)
                	variables.addAll(method.variables());
                else
                    variables.addAll(fCurStackframe.visibleVariables());
            }
            catch (Exception e)
            {
                TVString[] entries = new TVString[1];
                entries[0] = new TVString("Can't get variables from selected stackframe !",Color.red);
                setListData(entries);
                repaint(getVisibleRect());
                return;
            }
        }
        else
        {
            // Thread-selected?
            int threadIdx=tv.tvThreads.getSelectedIndex();
            // With neither a frame nor a thread selected, only a message row is shown.
            if (threadIdx<0)
            {
                TVString[] entries = new TVString[1];
                entries[0] = new TVString("No stack or thread selected.",Color.red);
                setListData(entries);
                repaint(getVisibleRect());
                return;

            }
            try{
                // Uses the top frame; this fails for a running thread, and the catch shows the
                // error row.
                fCurStackframe = ((ThreadReference) tv.tvThreads.threadList.elementAt(threadIdx)).frame(0);
                // Get the "this" Object from the stackframe (if not static method)
                ObjectReference or = null;
                or=fCurStackframe.thisObject();
                if (or!=null)
                    variables.add(or);
                Location loc;
                Method method;
				// Unlike the frame branch, a failed method lookup here is not caught separately,
				// so it leads straight to the error row.
				loc = fCurStackframe.location();
                method = loc.method();
				if (method != null)
                    variables.addAll(method.variables());
                else
                    variables.addAll(fCurStackframe.visibleVariables());
            }
            catch (Exception e)
            {
                TVString[] entries = new TVString[1];
                entries[0] = new TVString("Can't get variables from selected thread !",Color.red);
                setListData(entries);
                repaint(getVisibleRect());
                return;
            }
        }
        printVariables();

        setSelectedIndex(curIdx);
    }

    int printVariables()
    {
        int depth=0,i=0;
        int fontStyle=Font.PLAIN;
        // Sized to match variables, so the rows line up with variableList, which is filled in the
        // same loop.
        TVString[] entries = new TVString[variables.size()];
        Iterator it=variables.iterator();
        while(it.hasNext())
        {
            LocalVariable lv;
            Object obj = it.next();
            Color textColor=Color.black;
            String special="";
            // Only the "this" object is an ObjectReference here; everything else is a
            // LocalVariable.
            if (obj instanceof ObjectReference)
            {
                ObjectReference or=(ObjectReference) obj;
                entries[i] = new TVString(or.type().name()+" this [Method argument]",Color.blue.darker(),Font.BOLD);
            }
            else
            {
                lv=(LocalVariable) obj;
                // Bold means the variable is in scope at the frame's current location, and italic
                // means it is declared in the method but out of scope.
                if (lv.isVisible(fCurStackframe))
                    fontStyle=Font.BOLD;
                else
                    fontStyle=Font.ITALIC;
                if (lv.isArgument())
                {
                    special=" [Method argument]";
                    textColor=Color.blue.darker();
                }

                try{
                    entries[i] = new TVString(lv.typeName()+" "+lv.name()+special,textColor,fontStyle);
                }
                catch(Exception e)
                {
                    Utils.println("ThreadsViewVariableList.printVariables Exception e = "+e);
                    e.printStackTrace();
                    // A failing row keeps its slot, so indices still match variableList.
                    entries[i] = new TVString("Can't get name and/or description !",Color.red);
                }
            }
            // variableList is filled only here, so the error paths leave it empty.
            variableList.addElement(obj);
            i++;
            depth++;
        }
        setListData(entries);
        this.repaint(this.getVisibleRect());
        return(depth);
    }
}
