/*
 * Implements the where command, which prints stack traces for every thread of the active thread
 * group, for a thread chosen by number, or for the current thread. The first constructor parses
 * the optional argument from Global.lexer. doIt picks the case, and dumpStack prints the frames.
 */
package COM.nornevel.sniffjdb;

import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteStackFrame;
import sun.tools.debug.RemoteThread;

class Where extends Command
{
	private int threadId = -1;
	private boolean all = false;

	Where()
		throws SyntaxException
	{
		// No argument keeps threadId at -1, meaning the current thread; an integer picks a thread,
		// "all" selects every thread, and anything else is a syntax error.
		if( Global.lexer.getNextToken() != null)
		{
			// argument present
			if( Global.lexer.tokenIsInt())
			{
				threadId = Global.lexer.getCurInt();
			}
			else 
			{
				if( Global.lexer.curString.equals( "all"))
					all = true;
				else
					throw new 
						SyntaxException( 
						"where [thread id] | all" +
						" (no thread id defined)");
			}
		} 
	}

	Where( int threadId, boolean all)
	{
		this.threadId = threadId;
		this.all = all;
	}

	void doIt()
		throws Exception
	{
		if( all)
		{ 
			// guarantees valid thread-group ...
			Global.guaranteeValidThreadGroup();
			RemoteThread[] threads = 
				Global.actThreadGroup.listThreads(true);
			for( int i=0; i<threads.length; i++)
			{
				Utils.println("");
				Utils.println( threads[i].getName() + ": ");
				dumpStack( threads[i]); 
			}
			return;
		}
		if( threadId == -1)
		{
			if( Global.actThread == null)
			{
				Utils.println(	"no current thread and no" +
						" thread id specified");
				return;
			} 
			dumpStack( Global.actThread);
		}
		else
		{
			// get thread by number
			dumpStack( Utils.getThreadByIndex( threadId));
		} 
	}
	
	void dumpStack( RemoteThread thread)
		throws Exception
	{
		RemoteStackFrame[] threadStack = thread.dumpStack();
		if( threadStack.length == 0)
		{
			Utils.println("application not running");
			return;
		}
		// Printing starts at the thread's current frame index, but numbering uses i+1, so with
		// current index 2 the first line reads #3.
		for( int i=thread.getCurrentFrameIndex(); 
			i< threadStack.length; i++)
		{
			RemoteClass frameClass = threadStack[i].getRemoteClass();
			String frameName = frameClass.getName() + 
				"." + threadStack[i].getMethodName();
			String frameFile = frameClass.getSourceFileName();
			int frameLine = threadStack[i].getLineNumber();
			threadStack[i].getPC();

			Utils.println( "#" + (i+1) + "  " + 
				frameName + " at " +
				frameFile + ":" + frameLine); 
		}
	}

}
