/*
 * Reads a configuration file of COMPONENT, CONNECT and CONTROLLER lines into lists of pending
 * components and connections, then creates components and links their ports as they become ready.
 * One controller is the master: it has no location, or its location equals the name on the
 * CONTROLLER line. Every other controller opens a socket link to the master through masterport,
 * reports itself with MachineConnected, and forwards CreateComponent, CreateConnection and
 * ComponentCreated to it. The master keeps machine names and addresses, and tells machines which
 * components to instantiate and which cross-machine links to open. Cross-machine links run through
 * ConnectionProxy components fed with object streams. The pending lists are rescanned whenever a
 * component reports creation, a machine joins or a machine leaves.
 */
package testcases.scss;

import component.system.Component;
import component.system.Global;
import component.system.Message;
import component.system.MultiPort;
import component.system.Port;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class Controller extends Component
{
  public MultiPort controller;
  public Port masterport;

  /**
   * Static lists are filled from the configuration file, and dynamic lists from runtime requests
   * and connection proxies; static connections stay listed so they can be relinked later.
   */
  private List static_connections, dynamic_connections;
  private List static_components, dynamic_components;

  // machine name -> machine address
  private TreeMap  machines = new TreeMap();

  /**
   * location is the text after '@' in the Init argument, or null when there is none;
   * masterLocation is the master's "host:port" from the CONTROLLER line.
   */
  private String location, masterLocation;
  private String master;
  private boolean isMaster;
  private ConnectionAcceptor connectionAcceptor;

  /**
   * Log levels; only levels up to loglevel are printed, so TRACING and INTERNALS output is
   * suppressed, and NOTHING (-1) always passes the filter.
   */
  public final static int NOTHING     = -1;
  public final static int STANDARD    = 0;
  public final static int DYNAMIC     = 1;
  public final static int CONNECTIONS = 2;
  public final static int TRACING     = 3;
  public final static int INTERNALS   = 4;

  private final static int loglevel = 2;

  /**
   * ANSI terminal escape sequences that colour the log output; normal resets the colour.
   */
  final static String green = "\033[01;32m";
  final static String yellow = "\033[01;33m";
  final static String grey = "\033[01;30m";
  final static String blue = "\033[01;34m";
  final static String darkblue = "\033[00;34m";
  final static String red = "\033[01;31m [red]";
  final static String darkred = "\033[00;31m";
  final static String normal = "\033[00;26m";
  final static String white = "\033[01;36m";

  /**
   * Prints one log line and restores the normal terminal colour.
   */
  public static void Log(int level, String txt)
  {
    LogCont(level, txt);
    LogDone();
  }
  
  /**
   * Resets the colour after LogCont, so callers can print several coloured lines before restoring
   * it.
   */
  public static void LogDone()
  {
    System.out.print(normal);
    System.out.flush();
  }
  
  /**
   * Picks a colour from the level and prints with a "controller: " prefix; levels above loglevel
   * return before printing, for example TRACING (3) > 2.
   */
  public static void LogCont(int level, String txt)
  {
    String color;

    if (level > loglevel) return;

	  switch(level)
      {
      case STANDARD:
        color = blue;
	      break;
      case DYNAMIC:
        color = green;
	      break;
      case CONNECTIONS:
        color = yellow;
	      break;
		default:
        color = grey;
      }
    System.out.println(color + "controller: " + txt);
  }


  // super-simple connection address numbering scheme:
  private static int connectionproxies=0;


  public Controller()
  {
    static_connections  = new LinkedList();
    dynamic_connections = new LinkedList();
    static_components   = new LinkedList();
    dynamic_components  = new LinkedList();
    // The multiport is named "Controller", and other controllers address it as
    // "Controller/Controller".
    controller = createMultiPort("Controller", this);
    connectionAcceptor = null;
    masterport = createPort("masterport");
    isMaster = false;
    location = null;
    masterLocation = null;
    master = null;
  }


  ////////////////////////////////////////////// utility functions

  public static int getPort(String a)
  {
    // Parses the text after the first ':', so "host:4000" gives 4000; without a ':' the whole
    // string is parsed and a non-number throws NumberFormatException.
    String portstr = a.substring(a.indexOf(":")+1);
    int res = Integer.parseInt(portstr);
	Log(Controller.INTERNALS, "getPort("+a+") = "+res);
    return res;
  }

  /**
   * Takes streams that are already open for a peer and wraps them in a new ConnectionProxy, then
   * queues a link from the local port inside to the proxy's inside port.
   */
  public synchronized void setupIncomingConnection(ObjectOutputStream oo, ObjectInputStream oi,
                                                   String machine, String outside, String inside)
  {
    Message inmessage  = new Message();
    Message outmessage = inmessage.copy();

    String blueprint = "testcases.scss.ConnectionProxy";
    // The counter is static and only grows, so names stay distinct, for example location "m1" with
    // counter 0 gives "m1:connectionproxy0".
    String instance = location+":connectionproxy"+(connectionproxies++);

    // The entry must exist before the connection is queued, because addPendingConnection looks
    // components up by name and is fatal on a miss; the creating flag keeps checkPendingComponents
    // from creating it a second time.
    addPendingComponent(dynamic_components,
                        blueprint, instance, true);       // true is creating

    outmessage.putField("Invoke",     "Init");
    outmessage.putField("Output",     oo);
    outmessage.putField("Input",      oi);

    this.createComponent(blueprint, instance).sendMessage(outmessage);
    outmessage = new Message(inmessage);

    // The link is made only once ComponentCreated marks the proxy ready and
    // checkPendingConnections sees both ends ready.
    addPendingConnection(dynamic_connections, 
                         inside, instance+"/inside");
    
    if (isMaster)
      Log(CONNECTIONS, "'"+outside+"' ("+machine+") wants to connect with '"+inside);
  }

  protected InetAddress getInetAddress(String address)
  {
    InetAddress ia = null;
      
    // The host is the part before the first ':'; a failed lookup is fatal.
    try 
    { address = address.substring(0, address.indexOf(':'));
      ia = InetAddress.getByName(address); 
    }
    catch(Exception e)
    { Global.Fatal("Unable to look up address "+address); }
      
    Log(INTERNALS, "inetaddress of "+address+" is "+ia);
    return ia;
  }


  /**
   * Opens a socket to outsideplace ("host:port") and sends a handshake, then sets up a proxy in
   * the same way as setupIncomingConnection; a null address or any socket error is fatal.
   */
  protected synchronized void setupOutgoingConnection(String inside,
                                                      String outside,
                                                      String outsideplace)
  {
    Socket s=null;
    ObjectOutputStream oo=null;
    ObjectInputStream oi=null;

if (outsideplace == null) Global.Fatal("setupOutgoingConnection; outsideplace == null");

    try
    {
	  s=new Socket(getInetAddress(outsideplace), getPort(outsideplace));
	  // The output stream is created before the input stream because the ObjectInputStream
	  // constructor blocks until it reads the peer's stream header, and both ends doing the
	  // reverse would deadlock.
	  oo=new ObjectOutputStream(s.getOutputStream());
      oi=new ObjectInputStream(s.getInputStream());
      oi.setObjectInputFilter(OutsideConnection.FILTER);
      // The peer must read these three strings in this same order: own location, local port,
      // remote port.
      oo.writeObject(location);
      oo.writeObject(inside);
      oo.writeObject(outside);
    }
    catch(Exception e)
    { Global.Fatal("controller: outgoing connection setup failed", e); }

    
      Message inmessage  = new Message();
    Message outmessage = inmessage.copy();

    String blueprint = "testcases.scss.ConnectionProxy";
    String instance = location+":connectionproxy"+(connectionproxies++);

    addPendingComponent(dynamic_components,
                        blueprint, instance, true);       // true is creating

    outmessage.putField("Invoke",     "Init");
    outmessage.putField("Output",     oo);
    outmessage.putField("Input",      oi);

    this.createComponent(blueprint, instance).sendMessage(outmessage);
    outmessage = new Message(inmessage);

    addPendingConnection(dynamic_connections,
                         inside, instance+"/inside");
  }

  /**
   * The master listens on the port given in masterLocation; other controllers pass 0, and Init
   * publishes whatever address retrieveAddr then reports.
   */
  protected void setupListening()
  { 
      Log(TRACING, "setting up incoming link");
    if (isMaster)
      connectionAcceptor = new ConnectionAcceptor(getPort(masterLocation), this);
	else
      connectionAcceptor = new ConnectionAcceptor(0, this);
  }

  protected void setupLinkToMaster()
  { 
      Log(TRACING, "setting up outgoing link to "+masterLocation);
	// The local end is masterport, and the remote end is the master's Controller multiport.
	setupOutgoingConnection(masterport.toString(), "Controller/Controller", masterLocation);
  }


   // *** further parsing:

  private static String topWord(String w)
  { while (w.indexOf(" ") == 0)
      w = w.substring(1);
    // Skips leading spaces and returns the text up to the next space; an empty or all-space string
    // gives "".
    if (w.indexOf(" ") < 0)
      return w; 
    return w.substring(0, w.indexOf(" "));
  }

  private static String popWord(String w)
  { while (w.indexOf(" ") == 0)
      w = w.substring(1);
    // Drops the first word and one space after it; if no space follows, indexOf is -1 and the
    // whole string comes back unchanged.
    String rest = w.substring(w.indexOf(" ")+1);
    return rest;
  }

  private void parseLine(String line, Message inmessage)
  { line = line + " ";
    String word = topWord(line);

    // Only the three keywords are acted on; any other line, such as a blank or a remark, is
    // ignored.
    if (word.compareTo("COMPONENT") == 0)
    { line = popWord(line);
      String blueprint = topWord(line);
      line = popWord(line);
      String instance = topWord(line);
      line = popWord(line);
      String argument = topWord(line);

      // An empty argument is stored as null, so the component later gets Init without an Argument
      // field.
      addPendingComponent(static_components, blueprint, instance, argument.length() == 0 ? null : argument, false);
    }

    if (word.compareTo("CONNECT") == 0)
    { line = popWord(line);
      String a = topWord(line);
      line = popWord(line);
      String b = topWord(line);
      addPendingConnection(static_connections, a, b);
    }

    if (word.compareTo("CONTROLLER") == 0)
    { line = popWord(line);
      // CONTROLLER gives the master's name, compared with location in Init, and its "host:port"
      // address.
      master = topWord(line);
      line = popWord(line);
      masterLocation = topWord(line);
    }
  }


  // *** components list handling



  protected void addPendingComponent(List components, String blueprint, String instance, boolean creating)
  { 
    // Entries created with creating set are skipped by the scan because they are already under
    // way.
    addPendingComponent(components, blueprint, instance, null, creating);
  }

  protected void addPendingComponent(List components, String blueprint, String instance, String argument, boolean creating)
  { 
    ComponentEntry cet = new ComponentEntry(instance, blueprint, argument);
    if (creating)
      cet.setBeingCreated();
    components.add(cet);
  }



  /**
   * Static entries are scanned before dynamic ones.
   */
  protected void checkPendingComponents()
  { 
    checkPendingComponents(static_components);
    checkPendingComponents(dynamic_components);
  }

  /**
   * Acts only on entries neither ready nor being created. Local ones are created and sent Init,
   * plus Argument when one is given; remote dynamic ones are sent by the master to their machine's
   * port. Static remote entries are left alone here.
   */
  protected void checkPendingComponents(List components)
  { Iterator it = components.iterator();
    while (it.hasNext())
    { ComponentEntry cet = (ComponentEntry) it.next();
      if (!cet.isReady() && !cet.isBeingCreated())
      { 
        if (cet.atLocation(location))
        { Message inmessage  = new Message();
 		  Message outmessage = inmessage.copy();
          Log(STANDARD, "creating "+cet.instance);
          if (cet.argument == null) 
          { outmessage.putField("Invoke",     "Init");
	        this.createComponent(cet.blueprint, cet.instance).sendMessage(outmessage);
            outmessage = new Message(inmessage);
          }
          else
          { outmessage.putField("Invoke",      "Init");
		    outmessage.putField("Argument",    cet.argument);
            this.createComponent(cet.blueprint, cet.instance).sendMessage(outmessage);
            outmessage = new Message(inmessage);
          }
          cet.setBeingCreated();
        }
        else
          if ((components == dynamic_components) && isMaster)
          { Port mp = findMachinePort(cet.location);
			// A machine that has not connected yet is skipped; MachineConnected rescans, so
			// creation is retried when it arrives.
			if(mp == null) continue;
            Message inmessage  = new Message();
            Message outmessage = inmessage.copy();
            Log(STANDARD, "remote creating "+cet.instance);

            // This Invoke value must match the handler name IntantiateComponent exactly as
            // spelled.
            outmessage.putField("Invoke",      "IntantiateComponent");
            outmessage.putField("BluePrint",   cet.blueprint);
            outmessage.putField("Instance",    cet.instance);
			mp.sendMessage(outmessage);
            outmessage = new Message(inmessage);
            cet.setBeingCreated();
          }
      }
    }
  }

  /**
   * When a machine goes away, static entries on it are kept but marked dead and dynamic entries
   * are dropped, then connections are rechecked against the new component states.
   */
  protected void removeMachine(String machine)
  { 
    Iterator it = static_components.iterator();
    while (it.hasNext())
    { ComponentEntry cet = (ComponentEntry) it.next();
      if (cet.atExactLocation(machine))
      { cet.setDead();
        Log(TRACING, "Marking dead "+cet);
	  }
    }

    it = dynamic_components.iterator();
    while (it.hasNext())
    { ComponentEntry cet = (ComponentEntry) it.next();
      if (cet.atExactLocation(machine))
      { it.remove();
		Log(TRACING, "Removing "+cet);
	  }
    }
    checkPendingConnections();
  }


  protected Port findMachinePort(String machine)
  { synchronized(controller)
    { 
	  // The lookup is done while holding the multiport's lock; callers get null when no port
	  // matches.
	  return controller.findPortWithTargetType(machine);
    }
  }

  protected void disconnect(Port p)
  { 
    // The port's information holds the machine name stored by MachineConnected; replacing it with
    // "---" afterwards stops a later call from matching that machine again.
    Log(CONNECTIONS, "Disconnect of "+p+" -> removing machine "+p.getInformation());
    removeMachine(p.getInformation());
	p.setInformation("---");
  }


  // *** connections list handling

  protected String getComponentPort(String p)
  { // extract port-name from 'Instance/port'
    // "m1:cam/out" gives "out"; with no '/' the whole string is returned.
    String res = p.substring(p.indexOf("/")+1);
	Log(INTERNALS, "getComponentPort("+p+") = "+res);
    return res;
  }
  
  protected String getComponentName(String p)
  { // extract component-name from 'Instance/port'
    // "m1:cam/out" gives "m1:cam"; with no '/' substring(0, -1) throws.
    String res = p.substring(0, p.indexOf("/"));
	Log(INTERNALS, "getComponentName("+p+") = "+res);
    return res;
  }

  protected ComponentEntry getComponent(String instance)
  { ComponentEntry result;
    // The static list is searched first, so a static entry shadows a dynamic one with the same
    // name.
    result = getComponent(static_components, instance);
    if (result == null)
      result = getComponent(dynamic_components, instance);
    return result;                       
  }

  protected ComponentEntry getComponent(List components, String instance)
  { Iterator cit = components.iterator();
    ComponentEntry cet;
    while (cit.hasNext())
    { cet = (ComponentEntry) cit.next();
      if (cet.isName(instance))
        return cet;
    }
    return null;
  }


  /**
   * Both ends must name known components, otherwise this is fatal; the entry keeps the component
   * entries themselves, so it sees their later readiness changes.
   */
  protected void addPendingConnection(List connections, String a, String b)
  { 
    ComponentEntry c1 = getComponent(getComponentName(a));
    ComponentEntry c2 = getComponent(getComponentName(b));
    
    String p1 = getComponentPort(a);
    String p2 = getComponentPort(b);

    if (c1 == null)
      Global.Fatal("controller: No component "+a+" defined in config file!");
    if (c2 == null)
      Global.Fatal("controller: No component "+b+" defined in config file!");
    ConnectionEntry entry = new ConnectionEntry(c1, c2, p1, p2);

    connections.add(entry);
  }

  protected void checkPendingConnections()
  { 
    checkPendingConnections("", static_connections);
    checkPendingConnections("dynamically ", dynamic_connections);

    // and clean the list of dynamic connections:
    Iterator cit = dynamic_connections.iterator();
    // Dynamic connections that are linked and still ready are dropped. Static ones stay listed, so
    // when an end stops being ready and then recovers they are unmarked and linked again.
    while(cit.hasNext())
    { ConnectionEntry connection = (ConnectionEntry) cit.next();
      if (connection.created && connection.ready())
        cit.remove();
    }
  }

  /**
   * Each entry is handled in two steps. A linked entry that is no longer ready is marked unlinked,
   * and only logged. An unlinked ready entry is then linked: directly when there is no location or
   * both ends are local, otherwise through the master.
   */
  protected void checkPendingConnections(String prefix, List connections)
  { Iterator cit = connections.iterator();
	Log(INTERNALS, "Checking pending connections !!!");
    while (cit.hasNext())
    { ConnectionEntry connection = (ConnectionEntry) cit.next();
      if (connection.created && (!connection.ready()))
      { Log(STANDARD, "Removing connection "+connection.id1()+ " - "+connection.id2());
        connection.created = false;
      }

      if ((!connection.created) && connection.ready())
      { 
        Log(STANDARD, prefix+"linking "+connection.id1()+" - "+connection.id2());

        if ((location != null) && 
            ((!connection.c1.atLocation(location)) || (!connection.c2.atLocation(location))))
        {
          // Both ends are on one other machine: only the master acts, and only for dynamic
          // connections, asking that machine to link them itself.
          if (connection.c1.atLocation(connection.c2.location))   // located at same machine
          { 
			if (isMaster && (connections == dynamic_connections))
            { // forward the request to the machine holding both components
			  Log(INTERNALS, "remote local creation request send through");
          
              ComponentEntry c1 = connection.c1;
              ComponentEntry c2 = connection.c2;
			  // If c1 reports an unknown location, the ends are swapped so the request goes to
			  // c2's machine.
			  if (c1.atUnknownLocation())
			  { c2 = c1;
			    c1 = connection.c2;
			  }

              Message inmessage  = new Message();
              Message outmessage = inmessage.copy();

              outmessage.putField("Invoke", "InstantiateConnection");
              outmessage.putField("Id1", connection.id1());
              outmessage.putField("Id2", connection.id2());
              findMachinePort(c1.location).sendMessage(outmessage);
              outmessage = new Message(inmessage);
              connection.created = true;
			}
          }
          else                           // ConnectionEntry on remote machine
          if (isMaster)
          { // create link
            // message to remote machine with info
            Message inmessage  = new Message();
            Message outmessage = inmessage.copy();
            ComponentEntry c1 = connection.c1;
            ComponentEntry c2 = connection.c2;

            if (!c1.atLocation(location))
            { outmessage.putField("Invoke",     "SetupConnection");
              outmessage.putField("Local",      connection.id1());
              outmessage.putField("Remote",     connection.id2());
			  // RemoteAddr is the address stored by MachineConnected or Init, and it is null if
			  // that machine has not reported.
			  outmessage.putField("RemoteAddr", findMachineAddr(c2.location));

	          findMachinePort(c1.location).sendMessage(outmessage);
              outmessage = new Message(inmessage);
            }
            else
            { outmessage.putField("Invoke",     "SetupConnection");
              outmessage.putField("Local",      connection.id2());
              outmessage.putField("Remote",     connection.id1());
			  outmessage.putField("RemoteAddr", findMachineAddr(c1.location));
	          findMachinePort(c2.location).sendMessage(outmessage);
              outmessage = new Message(inmessage);
            }
            connection.created = true;
		  }
        }
		else
        { // local connection creation
          Log(INTERNALS, "local creation done");
		  // Reached when location is null or both ends sit on this machine.
		  this.createConnection(connection.id1(), connection.id2());
          connection.created = true;
        }
      }
    }
  }

  protected String findMachineAddr(String m)
  { return (String) machines.get(m);
  }


  ////////////////////////////////////////////// Messages

  public synchronized void SetupConnection(Port port, Message inmessage, Message outmessage)
  { // create link to address
       // Runs on the machine chosen by the master: it dials RemoteAddr and routes the proxy to the
       // Local port, sending Remote as the far port name.
       setupOutgoingConnection((String) inmessage.getField("Local"),
                               (String) inmessage.getField("Remote"),
                               (String) inmessage.getField("RemoteAddr"));
  }

  /**
   * Marks the named entry ready and relinks connections; a non-master also forwards the report so
   * the master's lists get updated too. Unknown names are still forwarded.
   */
  public synchronized void ComponentCreated(Port port, Message inmessage, Message outmessage)
  { String instance = (String) inmessage.getField("Instance");
	
    Log(TRACING, instance+" has been created");

    // update ready-flag in components list
    ComponentEntry cet = getComponent(instance);
    if (cet != null)
    { cet.setReady();
      checkPendingConnections();
    }

    if (!isMaster)
    { // notify master that the component has been created
      outmessage.putField("Invoke",     "ComponentCreated");
      outmessage.putField("BluePrint",  inmessage.getField("BluePrint"));
      outmessage.putField("Instance",   inmessage.getField("Instance"));
      masterport.sendMessage(outmessage);
      outmessage = new Message(inmessage);
    }
  }

  /**
   * Valid only on a non-master and only from masterport, otherwise fatal; an unknown instance is
   * registered as being created, then created and sent Init without Argument.
   */
  public synchronized void IntantiateComponent(Port port, Message inmessage, Message outmessage)
  { if (isMaster) Global.Fatal("controller: InstantiateComponent message received ???");
    if (port != masterport) Global.Fatal("controller: InstantiateComponent not called from master");

    String blueprint = (String) inmessage.getField("BluePrint");
    String instance  = (String) inmessage.getField("Instance");

    ComponentEntry cet = getComponent(instance);

    Log(STANDARD, "creating "+blueprint);

    if (cet == null)
      addPendingComponent(dynamic_components, blueprint, instance, true);  // true is creating
 
	  outmessage.putField("Invoke", "Init");
      this.createComponent(blueprint, instance).sendMessage(outmessage);
      outmessage = new Message(inmessage);
    
  }

  /**
   * The machine name stored on the port is used by disconnect, and the address is used as
   * RemoteAddr; the rescan lets deferred remote creations go ahead.
   */
  public synchronized void MachineConnected(Port port, Message inmessage, Message outmessage)
  { String machine = (String) inmessage.getField("Machine");
    port.setInformation(machine);
    Log(TRACING, "Machine "+machine+" connected");

    machines.put(machine, inmessage.getField("Address"));
    checkPendingComponents();
  }

  /**
   * The argument is null, which reads controller.ini with no location; "file", which reads that
   * file with no location; or "file@m2", which reads file with location m2. The order matters:
   * listening starts before the master link because MachineConnected carries the acceptor's
   * address.
   */
  public synchronized void Init(Port port, Message inmessage, Message outmessage)
  {
    try 
    { String argument;
      // Other controllers reach this one as "Controller/Controller", so any other name is fatal.
      if (super.name.compareTo("Controller") != 0)
        Global.Fatal("Controller should be called 'Controller'");

      argument = (String) inmessage.getField("Argument");
      
      String filename;
      if (argument == null)
        { filename = "controller.ini"; location = null; }
      else
      { int posat = argument.indexOf("@");
        if (posat == -1)
          { filename = argument; location = null; }
        else
        { filename = argument.substring(0,posat); 
          location = argument.substring(posat+1);
        }
      }

      Log(STANDARD, "reading "+filename);
      if (location != null)
	     Log(STANDARD, "this location is '"+ location +"'");

      // A ready placeholder entry lets CONNECT lines and links to masterport name "Controller".
      ComponentEntry cet = new ComponentEntry("Controller", "--controller-blueprint--", null);
      cet.setReady();
      static_components.add(cet);

      FileInputStream fis = new FileInputStream(filename);
      InputStreamReader isr = new InputStreamReader(fis);
      BufferedReader bis = new BufferedReader(isr);

      String line = bis.readLine();
      while (line != null)
      { parseLine(line, inmessage);
        line = bis.readLine();
      }
      fis.close();

      // Master when there is no location or location equals the CONTROLLER name; with a location
      // set, a missing CONTROLLER line leaves master null.
      if ((location == null) ||
          (master.compareTo(location) == 0))
        { Log(TRACING, "This controller seems to be the master controller");
		  isMaster = true;
		}

      checkPendingComponents();

      if (location != null)
      { setupListening();
        // The master stores its own address too, so links to its components get a RemoteAddr.
        machines.put(location, connectionAcceptor.retrieveAddr());
      }
      if (!isMaster)
      { Log(TRACING, "This controller seems to be a slave controller");
        setupLinkToMaster();
        // notify master that a new machine has arrived:
        outmessage.putField("Invoke",     "MachineConnected");
        outmessage.putField("Machine",    location);
        outmessage.putField("Address",    connectionAcceptor.retrieveAddr());
		masterport.sendMessage(outmessage);
        outmessage = new Message(inmessage);
      }
    }
    catch (FileNotFoundException e) 
    { Global.Fatal("controller: could not find file", e); }
    catch (IOException e) 
    { Global.Fatal("controller: an IOException occured", e); }
  }

  /**
   * A bare instance name gets this machine as a prefix, so "cam" at m2 becomes "m2:cam". The
   * master queues it and scans; any other controller forwards the request to the master.
   */
  public synchronized void CreateComponent(Port port, Message inmessage, Message outmessage)
  { String instance;

    instance = ((String) inmessage.getField("Instance"));
    if ((instance.indexOf(':') == -1) && (location != null))
    { instance = location + ":" + instance;
    }

    String blueprint = (String) inmessage.getField("BluePrint");

    if (isMaster)
    { Log(DYNAMIC, "creation request "+instance);
      Log(TRACING, "  blueprint = "+blueprint);
      addPendingComponent(dynamic_components, blueprint, instance, false);
      checkPendingComponents();
    }
    else
    { Log(DYNAMIC, "requesting creation "+instance);
      Log(TRACING, "  blueprint = "+blueprint);
      { // standard protocol
        outmessage.putField("Invoke",     "CreateComponent");
        outmessage.putField("BluePrint",  blueprint);
        outmessage.putField("Instance",   instance);
        masterport.sendMessage(outmessage);
        outmessage = new Message(inmessage);
      }
    }
  }

  /**
   * Sent by the master when both ends are on this machine; the link is queued and made locally.
   */
  public synchronized void InstantiateConnection(Port port, Message inmessage, Message outmessage)
  { String id1 = (String) inmessage.getField("Id1");
    String id2 = (String) inmessage.getField("Id2");
    addPendingConnection(dynamic_connections, id1, id2);
    Log(INTERNALS, "instantiating connection "+id1+" - "+id2);
    checkPendingConnections();
  }

  /**
   * Bare ends get the location prefix, so "cam/out" at m1 becomes "m1:cam/out"; the master queues
   * the link, and any other controller forwards it.
   */
  public synchronized void CreateConnection(Port port, Message inmessage, Message outmessage)
  { String id1 = (String) inmessage.getField("Id1");
    String id2 = (String) inmessage.getField("Id2");

    if ((id1.indexOf(':') == -1) && (location != null))
    { id1 = location + ":" + id1;
    }

    if ((id2.indexOf(':') == -1) && (location != null))
    { id2 = location + ":" + id2;
    }

	if (isMaster)
    { Log(DYNAMIC, "connection request "+id1+" - "+id2);
      addPendingConnection(dynamic_connections, id1, id2);
      checkPendingConnections();
    } 
    else
    {
	  Log(DYNAMIC, "requesting connection "+id1+" - "+id2);
      outmessage.putField("Invoke", "CreateConnection");
      outmessage.putField("Id1", id1);
      outmessage.putField("Id2", id2);
      masterport.sendMessage(outmessage);
      outmessage = new Message(inmessage);
    }
  }

}
