/*
 * Command that gets and sets the detector's hotspot as a four-element Integer array in x, y,
 * width, height order.
 */
package testcases.scss.motiondetection;

public class HotspotMDCommand extends MDCommand
{
	public HotspotMDCommand( CameraMD cMD )
	{
		super( cMD );		
	}
	public void execute( Object o )
	{
		try
		{
			super.execute( o );
			// A value of the wrong type, or an array with fewer than four entries, is swallowed by
			// the catches below and the old hotspot stays.
			Integer[] iV = (Integer[])o;
			
			getCameraMD().setHotspot( new Hotspot( iV[ 0 ].intValue(),
			                                       iV[ 1 ].intValue(),
			                                       iV[ 2 ].intValue(),
			                                       iV[ 3 ].intValue() ) );
		}
		catch( ClassCastException cce )
		{}
		catch( ArrayIndexOutOfBoundsException aioobe )
		{}
	}
	
	/**
	 * On first read the detector creates a whole-frame hotspot, or an all-zero one if it has no
	 * reference frame yet.
	 */
	public Object getValue()
	{
		Integer[] iV = new Integer[ 4 ];
		
		iV[ 0 ] = new Integer( getCameraMD().getHotspot().getX() );
		iV[ 1 ] = new Integer( getCameraMD().getHotspot().getY() );
		iV[ 2 ] = new Integer( getCameraMD().getHotspot().getWidth() );
		iV[ 3 ] = new Integer( getCameraMD().getHotspot().getHeight() );
		
		return iV; 
	}

	public String toString()
	{
		return "Hotspot Command";
	}
}
