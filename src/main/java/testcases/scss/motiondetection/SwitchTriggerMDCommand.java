/*
 * Command that turns switch triggering on or off; while it is off, CameraMD.NewImage evaluates no
 * frames.
 */
package testcases.scss.motiondetection;

public class SwitchTriggerMDCommand extends MDCommand
{
	public SwitchTriggerMDCommand( CameraMD cMD )
	{
		super( cMD );		
	}
	public void execute( Object o )
	{
		try
		{
			// Non-Boolean values are ignored.
			Boolean b = (Boolean)o;

			getCameraMD().setSwitchTriggering(  b.booleanValue() );
		}
		catch( ClassCastException cce )
		{}
	}

	public Object getValue()
	{
		return new Boolean( getCameraMD().switchTriggering() );
	}

}
