package testcases.scss.motiondetection;

/**
 * Local motion detection settings command to configure the
 * trigger duration for the occurrence motion detection events.
 *
 *
 */
public class TriggerDurationMDCommand extends MDCommand {

	/**
	 * Creates a new local motion detection settings command.
	 * @param cMD The motion detection camera to change settings
	 * on.
	 */
	public TriggerDurationMDCommand(CameraMD cMD) {
		super(cMD);
	}

	/**
	 * Executes the command with the given settings, that is, an
	 * Integer array holding TimeBeforeSwitchTriggering and
	 * TimeAfterSwitchTriggering. Other argument types are ignored.
	 *
	 * @param par The settings to use under execution.
	 */	
	public void execute(Object par) {
		try {
			// Expects an Integer[] with the before time at index 0 and the after time at index 1.
			// Any other argument type is dropped by the empty catch and changes nothing. A shorter
			// array or a null element is not caught here.
			Integer tmp[] = (Integer[]) par;
			getCameraMD().setTimeBeforeSwitchTriggering(tmp[0].intValue());
			getCameraMD().setTimeAfterSwitchTriggering(tmp[1].intValue());
		} catch (ClassCastException cce) {
		}
	}

	/**
	 * Returns the current settings, that is, an Integer array holding
	 * TimeBeforeSwitchTriggering and TimeAfterSwitchTriggering.
	 *
	 * @return The current settings.
	 */
	public Object getValue() {
		// Uses the same order that execute reads, so the returned array can be passed straight
		// back to execute.
		Integer tmp[] = new Integer[2];
		tmp[0] = new Integer(getCameraMD().getTimeBeforeSwitchTriggering());
		tmp[1] = new Integer(getCameraMD().getTimeAfterSwitchTriggering());
		return tmp;
	}

}
