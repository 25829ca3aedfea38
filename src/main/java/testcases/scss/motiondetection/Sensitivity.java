/*
 * Immutable sensitivity number; SimpleDetector divides it by 1000 before comparing.
 */
package testcases.scss.motiondetection;

public class Sensitivity 
{
    private int $value;
    
    public Sensitivity( int value )
    {
        $value = value;
    }
    
    public int getValue()
    {
        return $value;
    }
}
