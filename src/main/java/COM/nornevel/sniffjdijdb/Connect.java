/*
 * Parses the target for a connect command, either from the command lexer or from the name and port
 * kept in SniffJdb, and chooses the socket or shared-memory transport. It then finds the JDI
 * attaching connector with that transport, fills in its default arguments and attaches to the
 * target VM. The VM, connector, arguments, event request manager and event polling thread are
 * stored in Global. Each constructor first calls CheckOld, so none of them can be built while
 * Global.fgVm is set. doIt stores the name and port in SniffJdb and then runs doConnect.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Iterator;
import java.util.List;

class Connect extends Command {

    /**
     * For the socket transport this holds the hostname; for shared memory it holds the name of the
     * memory segment.
     */
    private String fName;               // host or sharedmem. name
    /**
     * Set to -1 whenever the shared-memory transport is chosen; for a socket it holds the port
     * number.
     */
    private int fPort;
    /**
     * Compared with each connector's transport().name() in doConnect; if it is still null,
     * InitArgs throws.
     */
    private String fTransport;

    /**
     * These values are the transport names that doConnect compares against the attaching
     * connectors.
     */
    protected static String TRANSP_SOCKET = "dt_socket";
    protected static String TRANSP_SHARED_MEM = "dt_shmem";

    /**
     * Passing a null transport lets the lexer arguments choose either a socket or shared memory.
     */
    Connect() throws Exception {
        Init(null);
    }

    /**
     * A single explicit name always selects shared memory and gives a port of -1.
     */
    Connect(String name) throws Exception {
        CheckOld();

        fName = name;
        fPort = -1;
        fTransport = TRANSP_SHARED_MEM;
    }

    Connect(String name, int port) throws Exception {
        CheckOld();

        fName = name;
        fPort = port;
        fTransport = TRANSP_SOCKET;
    }

    /**
     * The second argument is not read; it only keeps this signature apart from Connect(String
     * name).
     */
    Connect(String transport, String dummy) throws Exception {
        super();

        Init(transport);
    }

    /**
     * Reports an error while a VM is attached; the message asks for exit or detach first.
     */
    protected void CheckOld() throws Exception {
        if (Global.fgVm != null) {
            throw new RunTimeException
              ("VM already connected (Please use " +
               "exit or detach before connect)");
        }
    }

    protected void DetachOld() {
        if (Global.fgVm != null) {
            // forces old Connection to be detached
            new Detach().doIt();
        }
    }

    /**
     * Parses the lexer tokens into fName, fPort and fTransport. With a null transport, "connect h
     * 8000" gives a socket to h:8000 and "connect n" gives shared memory n. With no tokens it
     * falls back to SniffJdb.fgName and fgPort, which doIt writes on every connect, so a bare
     * connect reuses the last target.
     */
    void Init(String transport) throws Exception {
        CheckOld();

        if (Global.lexer.getNextToken() != null)  { // cmd-line has parameters ?
            fName = Global.lexer.curString;

            if (Global.lexer.getNextToken() != null) {  // cmdline has more params ?
                // A second token is taken as a port only when it is an integer and the transport
                // is null or socket; any other second token raises a SyntaxException.
                if (((transport == null) ||
                     (transport.equals(TRANSP_SOCKET))) &&
                    (Global.lexer.tokenIsInt())) {
                    fPort = Global.lexer.getCurInt();

                    fTransport = TRANSP_SOCKET;
                    return;
                }

                if ((transport != null) &&
                    (transport.equals(TRANSP_SHARED_MEM))) {
                    throw new SyntaxException("connectsharedmem <name> " +
                                              "(name illegal)");
                }
                else {
                    throw new SyntaxException("connect <hostname> <portNr>" +
                                              " (portNr illegal)");
                }

            }
            else {              // only one parameter !
                // One token is enough for shared memory; with a forced socket transport it is an
                // error, because a port is required.
                if ((transport == null) ||
                    (transport.equals(TRANSP_SHARED_MEM)) ) {

                    fPort = -1;

                    fTransport = TRANSP_SHARED_MEM;
                    return;
                }

                if ((transport != null) &&
                    (transport.equals(TRANSP_SHARED_MEM))) {
                    throw new SyntaxException("connectsharedmem <name> " +
                                              "(name illegal)");
                }

                if ((transport != null) &&
                    (transport.equals(TRANSP_SOCKET))) {
                    throw new SyntaxException("connecthost <hostname> " +
                                              "<portNr> (name illegal)");
                }

                throw new SyntaxException("connect <name> [<portNr>]");
            }

        }
        else {                   // no parameters
            // maybe in command-line of SniffJdb (start) ?
            if (SniffJdb.fgName != null) {  // yes

                // A non-negative stored port selects a socket, while a negative port selects
                // shared memory with port -1.
                fName = SniffJdb.fgName;

                if (SniffJdb.fgPort >= 0) {
                    fPort = SniffJdb.fgPort;

                    fTransport = TRANSP_SOCKET;
                }
                else {
                    fPort = -1;

                    fTransport = TRANSP_SHARED_MEM;
                }

                return;
            }

            if ((transport != null) &&
                (transport.equals(TRANSP_SHARED_MEM))) {
                throw new SyntaxException("connectsharedmem <name> " +
                                          "(no name defined)");
            }

            if ((transport != null) &&
                (transport.equals(TRANSP_SOCKET))) {
                throw new SyntaxException("connecthost [<hostname>] <portNr> " +
                                          "(no portNr defined)");
            }

            throw new SyntaxException("connect <name> [<port>] "+
                                      "(no name defined)");
        }
    }

    /**
     * Throws a RuntimeException when fTransport is null or is neither known transport name.
     */
    void InitArgs(java.util.Map vmArgs){
        if (fTransport == null)
            throw new RuntimeException("Connect: No transport mechanism " +
                                       "specified!");
        else if (fTransport.equals(TRANSP_SOCKET))
            InitSocketArgs(vmArgs);
        else if (fTransport.equals(TRANSP_SHARED_MEM))
            InitShMemArgs(vmArgs);
        else
            throw new RuntimeException("Connect: Illegal transport " +
                                       "mechanism: " + fTransport);
    }

    /**
     * Runs in doConnect only after Global.fgEReqManager has been assigned.
     */
    private void InitDefRequests() {
        Global.breakPointHolder.EnableInactiveBPs();
    }

    /**
     * The cast expects the connector's "name" argument to be a Connector.StringArgument.
     */
    void InitShMemArgs(java.util.Map vmArgs) {
        Connector.StringArgument arg =
            (Connector.StringArgument)vmArgs.get("name");
        arg.setValue(fName);
    }

    /**
     * Writes fName into "hostname" and fPort into the integer "port" argument of the socket
     * connector.
     */
    void InitSocketArgs(java.util.Map vmArgs) {
        Connector.StringArgument arg =
            (Connector.StringArgument)vmArgs.get("hostname");
        arg.setValue(fName);
        Connector.IntegerArgument portArg =
            (Connector.IntegerArgument)vmArgs.get("port");
        portArg.setValue(fPort);
    }

    protected void KillOld() throws Exception {
        if (Global.fgVm != null) {
            // forces old Connection to be disconnected
            new Exit().doIt();
        }
    }

    /**
     * The order matters: connector, then default arguments, then filled arguments, then attach.
     * Global.fgVm must be set before the event thread, because that thread is built from its event
     * queue. The request manager is assigned before the inactive breakpoints are enabled.
     */
    void doConnect() throws Exception {
        // first, we try to get the Connector:
        List refs = Global.fgVmManager.attachingConnectors();
        Iterator iter = refs.iterator();
        AttachingConnector anAttachingConnector = null;
        // The loop stops at the first connector whose transport name equals fTransport.
        while (iter.hasNext() && (anAttachingConnector == null)) {
            AttachingConnector anAttachingConnectorCandidate =
                (AttachingConnector) iter.next();

            if (anAttachingConnectorCandidate.transport().name().equals(fTransport))
                anAttachingConnector = anAttachingConnectorCandidate;
        }
        Global.fgConn = anAttachingConnector;

        // now, we get its Arguments:
        java.util.Map vmArgs = anAttachingConnector.defaultArguments();
        Global.fgVmArgs = vmArgs;

        // now, we init the Arguments:
        InitArgs(vmArgs);

        // finally, we attach the VM:
        Global.fgVm = anAttachingConnector.attach(vmArgs);

        // Starts a thread that polls the target's event queue and passes events to a new
        // JdbEventListener.
        Global.fgEvtHandler = new EventQueuePollThread(Global.fgVm.eventQueue(), new JdbEventListener());
        Global.fgEvtHandler.start();

        Global.fgEReqManager = Global.fgVm.eventRequestManager();

        InitDefRequests();

        // update the GUI components:
        // (e.g. view-threads window)
        new ViewThreads().doIt();
    }

    /**
     * The name and port are stored before connecting, so a later bare connect retries this target
     * even if the attach fails.
     */
    void doIt() throws Exception {
        SniffJdb.fgName = fName;
        SniffJdb.fgPort = fPort;

        try {
            doConnect();
        } catch (ConnectException e) {
            throw new RunTimeException("Connection failed: " + e.getMessage());
        } catch (IOException e) {
            throw new RunTimeException("I/O error: " + e);
        }

        // update the GUI components:
        // (e.g. view-threads window)
        new ViewThreads().doIt();

        Global.guaranteeValidThreadGroup();
    }
}
