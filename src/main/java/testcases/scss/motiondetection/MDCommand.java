/*
 * Base for settings commands: each holds its CameraMD. The base execute only logs, and getValue
 * returns null, so CameraMD.GetCurrent sends no reply.
 */
package testcases.scss.motiondetection;

public class MDCommand
{
	private CameraMD $cameraMD;
	
	private static final boolean DEBUG = true;
	
	public MDCommand( CameraMD cMD )
	{
		$cameraMD = cMD;		
	}
	public void execute( Object o )
	{
		if (DEBUG)
		{
			System.out.println( "Executing " + this + ", with value: " + o );
		}
	}
	
	public Object getValue()
	{
		return null;
	}
	
	protected CameraMD getCameraMD()
	{
		return $cameraMD;
	}
	
	public String toString()
	{
		return "MD Command";
	}
}
