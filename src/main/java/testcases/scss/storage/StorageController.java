package testcases.scss.storage;

import component.system.Component;
import component.system.Message;
import component.system.MultiPort;
import component.system.Port;

import testcases.scss.util.DatabaseListener;

/**
 * Controlling component of the affiliated storage component.
 * 
 * 
 */
public class StorageController extends Component {

    /**
     * Default constructor.
     */
    public StorageController() {
	// Every construction replaces the shared static listener. A Storage that already copied the
	// previous one keeps using it.
	listener = new DatabaseListener();
    }

    /**
     * Definition of the ports that the storage component can use.
     */
    public Port Component = createPort("Component");

    public Port UiDescription = createPort("UiDescription",
	    new UiDescription(this));

    public Port VideoOut = createPort("VideoOut", new VideoOut(this));

    public Port QueryIn = createPort("QueryIn", new QueryIn(this));

    public MultiPort EventLogIn = createMultiPort("EventLogIn", new EventLogIn(
	    this));

    public MultiPort VideoRecordIn = createMultiPort("VideoRecordIn",
	    new VideoRecordIn(this));

    public Port DataOut = createPort("DataOut", new DataOut(this));

    public Port DbOut = createPort("DbOut", new DbOut(this));

    /**
     * Static so that Storage, a separate component, can reach the listener without a reference to
     * this controller.
     */
    public static DatabaseListener listener;

    /**
     * Event indicating that the component starts running.
     * 
     * @param source
     *        Port that invoked the method.
     * @param inmessage
     *        Incoming event parameter.
     * @param outmessage
     *        Outgoing method parameter.
     */
    public synchronized void Init(Port source, Message inmessage,
	    Message outmessage) {

    }
}
