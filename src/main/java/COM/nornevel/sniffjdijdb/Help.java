/*
 * Prints the command reference. The constructor reads an optional word after help. The exact word
 * VMStart makes doIt list each connector the VM manager offers, with its transport and default
 * arguments, while any other word or no word prints the full command list.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.connect.Connector;

import java.util.Iterator;
import java.util.Map;

class Help extends Command{

	/**
	 * Reads at most one token, and mode stays null when nothing follows help.
	 */
	Help() {
		if(Global.lexer.getNextToken()!=null){
		 	mode= Global.lexer.curString;
		}
	}

	String mode= null;
	void doIt()
	{
		// The match is exact and case-sensitive, so vmstart or VMSTART prints the command list
		// instead of the connectors.
		if(mode!=null && mode.equals("VMStart")){
			 printVMStart();
			 return;
		 }

		// The descriptions are aligned in a column by padding each command name with spaces. Keep
		// that padding when adding or changing an entry so that the dashes line up. A few entries,
		// such as connectHost and exit, are longer than the column and push their description to
		// the right.
		Utils.println("Command List:");
		Utils.println("about                        -- prints an about message");
		Utils.println("break <class id>:<line>      -- set a breakpoint at a line");
		Utils.println("break <class id>.<method>    -- set a breakpoint in a method");
		Utils.println("breaks                       -- lists all breakpoints");
		Utils.println("bt [thread id | all]         -- dump a thread's stack");
		Utils.println("catch <exc. class name>      -- stop for the specified exception");
		Utils.println("classes                      -- list currently known classes");
		Utils.println("clear at <class id>:<line>   -- remove a breakpoint at a line");
		Utils.println("clear in <class id>.<method> -- remove a breakpoint in a method");
		Utils.println("clearAll                     -- removes all breakpoints");
		Utils.println("connect <name> [<port>]      -- connect debugger to a [remote] process");
		Utils.println("connectHost <hostname> <port> -- see connect (connect to hostname, port)");
		Utils.println("connectSharedMem <shMemName> -- see connect (connect to shared memory)");
		Utils.println("cont                         -- continue execution from breakpoint");
		Utils.println("detach                       -- disconnect from a VM (without shutdown)");
		Utils.println("down [n frames]              -- move down a thread's stack");
		Utils.println("exit [remoteshutdown] (or quit) -- exit debugged" );
		Utils.println("finish                       -- see: step out");
		Utils.println("frame <number>               -- move to the specified frame of the thread's stack");
		Utils.println("help (or ?)                  -- list commands");
		Utils.println("ignore <exc. class name>     -- ignore when the specified exception");
		Utils.println("itrace [on | off]            -- toggle instruction trace mode");
		Utils.println("kill <thread(group)>         -- kill a thread or threadgroup");
		Utils.println("load classname               -- load Java class to be debugged");
		Utils.println("locals                       -- print all local variables in current stack frame");
		Utils.println("methods <class id>           -- list a class's methods");
		Utils.println("next                         -- see: step over");
		Utils.println("print <expression>           -- print object or field");
		Utils.println("resume [thread id(s)]        -- resume threads (default: all)");
		Utils.println("run <class> [args]           -- start execution of a loaded Java class");
		Utils.println("runsuspended <class> [args]  -- see: run (suspends VM after starting)");
		Utils.println("show                         -- prints sniffjdb version number");
		Utils.println("step [out | in | over]       -- execute current line or execute until end of method");
		Utils.println("stop at <class id>:<line>    -- set a breakpoint at a line");
		Utils.println("stop in <class id>.<method>  -- set a breakpoint in a method");
		Utils.println("suspend [thread id(s)]       -- suspend threads (default: all)");
		Utils.println("thread <thread id>           -- set default thread");
		Utils.println("threadgroup <name>           -- set current threadgroup");
		Utils.println("threadgroups                 -- list threadgroups");
		Utils.println("threads [threadgroup]        -- list threads");
		Utils.println("trace [all | none | ...]     -- enables debug trace mode");
		Utils.println("up [n frames]                -- move up a thread's stack");
		Utils.println("viewthreads                  -- shows threadgroups, threads, ...");
		Utils.println("vt                           -- see viewthreads");
		Utils.println("where [thread id | all]      -- dump a thread's stack");
		Utils.println("!!                           -- repeat last command");

	}

	void printVMStart(){
		// Requires Global.fgVmManager to be set before help VMStart is run. Each connector is
		// printed with its name, description and transport name, followed by two lines for each of
		// its default arguments, and a dashed line separates one connector from the next.
		Iterator i= Global.fgVmManager.allConnectors().iterator();
		while(i.hasNext()){
			Connector c= (Connector)i.next();

			Utils.println(c.name()+" / "+"Description: "+c.description());
			Utils.println("      Transport: "+c.transport().name());

			Map args= c.defaultArguments();
			Iterator is= args.entrySet().iterator();
			while(is.hasNext()){
				 Map.Entry e= (Map.Entry)is.next();

				 Connector.Argument a= (Connector.Argument)e.getValue();
				 // The first line for an argument shows its map key, then its name, label, current
				 // value and whether it must be specified. The following line shows the argument's
				 // description and the name of its runtime class.
				 Utils.println("-> "+e.getKey()+" => "+
				 	a.name() + " / "+a.label()+" / "+
					a.value()+" / "+a.mustSpecify()
					);
				Utils.println("   "+a.description()+" / "+a.getClass().getName());
			}
			Utils.println("----------------------------------------");
		}
	}
};
