/*
 * Command switching between a static reference frame, set once, and an evolvable one, replaced
 * after every evaluated image.
 */
package testcases.scss.motiondetection;

public class ReferenceMDCommand extends MDCommand
{
	public ReferenceMDCommand( CameraMD cMD )
	{
		super( cMD );
	}
	public void execute( Object o )
	{
		try
		{
			// Other strings leave the mode unchanged; super.execute is not called here, so nothing
			// is logged.
			String s = (String)o;
			
			if (s.equals( "static" ))
			{
				getCameraMD().setEvolvable( false );
			}
			else if (s.equals( "evolvable" ))
			{
				getCameraMD().setEvolvable( true );
			}
		}
		catch( ClassCastException cce )
		{}
	}

	public Object getValue()
	{
		if( getCameraMD().evolvable() )
		{
			return new String( "evolvable" );
		}
		else
		{
			return new String( "static" );
		}
	}
}
