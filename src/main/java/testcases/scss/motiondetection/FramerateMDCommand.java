/*
 * Command that reads and sets the frame rate, which CameraMD uses to accept at most one image per
 * 900 divided by that rate milliseconds.
 */
package testcases.scss.motiondetection;

public class FramerateMDCommand extends MDCommand
{
	public FramerateMDCommand( CameraMD cMD )
	{
		super( cMD );		
	}
	public void execute( Object o )
	{
		try
		{
			super.execute( o );
			Integer i = (Integer)o;
			
			// only positive frame rates are accepted
			if (i.intValue() > 0)
			{
				// Only positive rates get here, so CameraMD never divides by zero.
				getCameraMD().setFrameRate( i );
			}
		}
		catch( ClassCastException cce )
		{}
	}

	public Object getValue()
	{
		return new Integer( getCameraMD().getFrameRate() );
	}

	public String toString()
	{
		return "Framerate Command";
	}
}
