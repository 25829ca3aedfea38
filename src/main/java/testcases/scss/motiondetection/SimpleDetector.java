package testcases.scss.motiondetection;

public class SimpleDetector extends Detector
{
    // only every RASTER_SIZE-th pixel in each direction is examined.
    private static final int RASTER_SIZE = 12;
    
    public SimpleDetector()
    {
        super();
        
        // default sensitivity
        setSensitivity( new Sensitivity( 10 ) );
    }
    
    /**
     * the simple detector samples the pixels of the hotspot on a raster and
     * compares their values with those of the reference frame. If the values
     * differ more than the threshold, the pixel is counted as changed.
     * The share of changed pixels is then compared with the sensitivity
     * to decide whether motion is detected.
     */
    public boolean detect( VideoImage image )
    {
        if( getReferenceFrame() == null )
        {
            return false;
        }
        
        int diffValue = 0;
        
        byte[] pDataVideo = new byte[ image.getBytesPerPixel() ];
        byte[] pDataReference = new byte[ image.getBytesPerPixel() ];
        
        int nbOfChangedPixels = 0;
        
        int debug = 0;
        
        int yBegin = getHotspot().getY();
        int yEnd = getHotspot().getY() + getHotspot().getHeight() - 1;
        int xBegin = getHotspot().getX();
        int xEnd = getHotspot().getX() + getHotspot().getWidth() - 1;
        
        for( int y = yBegin; y < yEnd; y += RASTER_SIZE )
        {
            for( int x = xBegin; x < xEnd; x += RASTER_SIZE )
            {
                try
                {
                    diffValue = 0;
                    image.pixelData( x, y, pDataVideo );
                    getReferenceFrame().pixelData( x, y, pDataReference );
                
                    for( int i = 0; i < pDataVideo.length; i++ )
                    {
                        diffValue += Math.abs( VideoImage.byte2Int( pDataVideo[ i ] ) -
                                                 VideoImage.byte2Int( pDataReference[ i ] ) );
                    }
                    
                    if( diffValue > treshHold() )
                    {
                        nbOfChangedPixels++;
                    }
                }
                catch( ArrayIndexOutOfBoundsException aioobe )
                {
                    aioobe.printStackTrace();
                    return false;
                }
            }
        }
        
        // now that we know how many pixels are 'changed', and how many
        // pixels were checked, we need to give it a sensitivity value.
        
        // first the relative change, scaled up by the raster area
        double changed = nbOfChangedPixels;
        changed /= getHotspot().numberOfPixels();
        changed *= (Math.pow( RASTER_SIZE, 2 ));
        
        // now we check if the amount of change is high enough to be
        // declared as a motion detection event
        double sensitivity = getSensitivity().getValue();
        sensitivity /= 1000;
        
        return (( changed >= sensitivity ) ? true : false);
    }
    
    private double treshHold()
    {
        // the threshold grows with the number of colors.
        if( getReferenceFrame() != null )
        {
            return getReferenceFrame().numberOfColors() / 6;
        }
        else
        {
            return 20.0;
        }
    }
}
