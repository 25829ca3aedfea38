package testcases.scss.motiondetection;

public class Detector
{
    // the reference frame that needs to be compared with incoming images.
    // We keep only one reference image.
    private VideoImage $referenceFrame;
    
    // the sensitivity that decides how much change counts as motion.
    private Sensitivity $sensitivity;
    
    // the hotspot defines the part of an image that we need to take into
    // account for the detection, and what part can be ignored.
    private Hotspot $hotspot;
    
    private int j;
    
    /**
     * checks if the given image is different than its reference image.
     * If this is the case, return true. Else, return false.
     */
    public boolean detect( VideoImage image )
    {
    	// not implemented in the base detector
    	return false;
    }
    
    public void setSensitivity( Sensitivity sensitivity )
    {
        $sensitivity = sensitivity;
    }
    
    public Sensitivity getSensitivity()
    {
        return $sensitivity;
    }
    
    public void setReferenceFrame( VideoImage refFrame )
    {
        if( $referenceFrame == null )
        {
            $referenceFrame = new VideoImage( refFrame.getWidth(),
                                              refFrame.getHeight(),
                                              refFrame.getFormat(),
                                              refFrame.getBytesPerPixel() );
        }
        
        $referenceFrame.setNewVideoData( refFrame );
    }
    
    public VideoImage getReferenceFrame()
    {
        return $referenceFrame;
    }

    public void setHotspot( Hotspot hotspot )
    {
        $hotspot = hotspot;
    }
    
    public Hotspot getHotspot()
    {
        if( $hotspot == null )
        {
            if( getReferenceFrame() != null )
            {
                setHotspot( new Hotspot( 0, 0,
                                         getReferenceFrame().getWidth(),
                                         getReferenceFrame().getHeight() ) );
            }
            else
            {
                setHotspot( new Hotspot( 0, 0, 0, 0 ) );
            }
        }
        
        return $hotspot;
    }
}
