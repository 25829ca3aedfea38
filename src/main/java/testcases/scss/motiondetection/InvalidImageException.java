/*
 * Checked exception for an image that cannot be used, with an optional message.
 */
package testcases.scss.motiondetection;

public class InvalidImageException extends Exception
{
    public InvalidImageException()
    {
        super();
    }
    
    public InvalidImageException( String message )
    {
        super( message );
    }
}
