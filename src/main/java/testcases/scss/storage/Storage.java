package testcases.scss.storage;

import component.system.Component;
import component.system.Message;
import component.system.Port;

import testcases.scss.util.DatabaseListener;

/**
 * Stores videodata and alarms in a persistence backend.
 * 
 *
 */
public class Storage extends Component {

    /**
     * Default constructor.
     */
    public Storage() { 
    }

    /**
     * Definitions of usable ports.
     */
    public Port Component = createPort("Component");
    /**
     * InOut carries out the save and query messages for this component.
     */
    public Port InOut = createPort("InOut", new InOut(this));
    /**
     * Copies the static listener when this Storage is built. It is null if no StorageController
     * exists yet, and then InOut.checkListener fills it in later.
     */
    public DatabaseListener listener = StorageController.listener;
    /**
     * Event indicating that the component starts running.
     *
     * @param source The port where the event comes from.
     * @param inmessage Parameter from the caller.
     * @param outmessage Parameter for the caller.
     */
    public synchronized void Init(Port source, Message inmessage, 
	    Message outmessage) {
  }
}
