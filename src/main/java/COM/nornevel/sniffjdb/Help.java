/*
 * Prints a fixed, alphabetically ordered command reference through Utils.println, one command per
 * line with its argument syntax, ending with the "!!" repeat entry. Nothing here checks that the
 * listed commands exist or parse as shown.
 */
package COM.nornevel.sniffjdb;

class Help extends Command 
{
  void doIt () 
    {
      // The descriptions start at a fixed column so the "--" markers line up; entries longer than
      // that column push their own marker right.
      Utils.println ("Command List:");
      Utils.println ("about                        -- prints an about message");
      Utils.println ("break <class id>:<line>      -- set a breakpoint at a line");
      Utils.println ("break <class id>.<method>    -- set a breakpoint in a method");
      Utils.println ("bt [thread id | all]         -- dump a thread's stack");
      Utils.println ("catch <exc. class name>      -- stop for the specified exception");
      Utils.println ("classes                      -- list currently known classes");
      Utils.println ("clear at <class id>:<line>   -- remove a breakpoint at a line");
      Utils.println ("clear in <class id>.<method> -- remove a breakpoint in a method");
      Utils.println ("connect <hostname> <password> -- connect debugger to a remote process");
      Utils.println ("cont                         -- continue execution from breakpoint");
      Utils.println ("down [n frames]              -- move down a thread's stack");
      // Aliases share one line, as with exit/quit and help/?; the stack dump appears under both bt
      // and where.
      Utils.println ("exit (or quit)               -- exit debugged");
      Utils.println ("frame <number>               -- move to the specified frame of the thread's stack");
      Utils.println ("gc                           -- free unused objects");
      Utils.println ("help (or ?)                  -- list commands");
      Utils.println ("ignore <exc. class name>     -- ignore when the specified exception");
      Utils.println ("itrace [ | on | off]         -- toggle instruction trace mode");
      Utils.println ("kill <thread(group)>         -- kill a thread or threadgroup");
      Utils.println ("load classname               -- load Java class to be debugged");
      Utils.println ("locals                       -- print all local variables in current stack frame");
      Utils.println ("memory                       -- report memory usage");
      Utils.println ("methods <class id>           -- list a class's methods");
      Utils.println ("print <expression>           -- print object or field");
      Utils.println ("resume [thread id(s)]        -- resume threads (default: all)");
      Utils.println ("reload <class>               -- reload the indicate class after a modification");
      Utils.println ("run <class> [args]           -- start execution of a loaded Java class");
      Utils.println ("show                         -- prints sniffjdb version number");
      Utils.println ("step <out>                   -- execute current line or execute until end of method");
      Utils.println ("stop at <class id>:<line>    -- set a breakpoint at a line");
      Utils.println ("stop in <class id>.<method>  -- set a breakpoint in a method");
      Utils.println ("suspend [thread id(s)]       -- suspend threads (default: all)");
      Utils.println ("thread <thread id>           -- set default thread");
      Utils.println ("threadgroups                 -- list threadgroups");
      Utils.println ("threadgroup <name>           -- set current threadgroup");
      Utils.println ("threads [threadgroup]        -- list threads");
      Utils.println ("trace [ | on | off]          -- toogle method trace mode");
      Utils.println ("up [n frames]                -- move up a thread's stack");
      // vt is listed as a short form of viewthreads.
      Utils.println ("viewthreads                  -- shows threadgroups, threads, ...");
      Utils.println ("vt                           -- see viewthreads");
      Utils.println ("where [thread id | all]      -- dump a thread's stack");
      Utils.println ("!!                           -- repeat last command");
    }
}
