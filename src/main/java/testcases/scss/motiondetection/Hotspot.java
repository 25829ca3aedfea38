/*
 * Rectangle marking the part of a frame the detector examines; the constructor clamps each
 * negative coordinate or size to 0.
 */
package testcases.scss.motiondetection;

public class Hotspot
{
	// a hotspot defines the part of a picture that is of interest.
	// Negative values are clamped to 0.
	private int $x;
	private int $y;
	private int $width;
	private int $height;
	
	/**
	 * Example: Hotspot(-5, 10, 320, -1) stores x 0, y 10, width 320 and height 0.
	 */
	public Hotspot( int x, int y, int width, int height )
	{
		if( x >= 0 )
		{
			$x = x;
		}
		else
		{
			$x = 0;
		}
		
		if( y >= 0 )
		{
			$y = y;
		}
		else
		{
			$y = 0;
		}
		
		if( width >= 0 )
		{
			$width = width;
		}
		else
		{
			$width = 0;
		}
		
		if( height >= 0 )
		{
			$height = height;
		}
		else
		{
			$height = 0;
		}
	}
	
	public int getX()
	{
		return $x;
	}
	
	public int getY()
	{
		return $y;
	}
	
	public int getWidth()
	{
		return $width;
	}
	
	public int getHeight()
	{
		return $height;
	}
	
	/**
	 * SimpleDetector divides its count of changed samples by this area; a 320 by 240 hotspot gives
	 * 76800.
	 */
	public int numberOfPixels()
	{
	    return getWidth() * getHeight();
	}
	
	public String toString()
	{
	    return "x: " + $x + "  y: " + $y + "  width: " + $width + "  height: " + $height;
	}
}
