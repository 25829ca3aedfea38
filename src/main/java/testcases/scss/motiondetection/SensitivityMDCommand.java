/*
 * Command mapping sensitivity names to CameraMD's DETECT constants and back. Input may be either
 * the underscore name or the display label, but getValue always answers with the underscore form.
 */
package testcases.scss.motiondetection;

public class SensitivityMDCommand extends MDCommand
{
    public SensitivityMDCommand( CameraMD cMD )
    {
        super( cMD );
    }
    public void execute( Object o )
    {
        try
        {
            super.execute( o );
            // A non-String value is dropped by the ClassCastException catch, leaving the
            // sensitivity unchanged.
            String s = (String)o;
            int sValue;
            
            System.out.println( "MD: Sensitivity = " + s );
            
            // Matching is exact and case-sensitive; any unmatched string, such as
            // "detect_every_change", falls through to DETECT_EVERY_CHANGE, which is 5.
            if (s.equals( "detect_no_change" ) || s.equals( "No Changes" ))
            {
                sValue = CameraMD.DETECT_NO_CHANGE;
            }
            else if (s.equals( "detect_large_changes" ) || s.equals( "Large Changes" ))
            {
                sValue = CameraMD.DETECT_LARGE_CHANGES;
            }
            else if (s.equals( "detect_changes" ) || s.equals( "Changes" ))
            {
                sValue = CameraMD.DETECT_CHANGES;
            }
            else if (s.equals( "detect_small_changes" ) || s.equals( "Small Changes" ))
            {
                sValue = CameraMD.DETECT_SMALL_CHANGES;
            }
            else
            {
                // any other value detects every change
                sValue = CameraMD.DETECT_EVERY_CHANGE;
            }
            
            // A higher value needs more change. With a 320 by 240 hotspot, SimpleDetector scales
            // the count by 144/76800, so DETECT_CHANGES (0.02) needs 11 changed samples and
            // DETECT_NO_CHANGE (1.0) needs 534 of the 540 sampled.
            getCameraMD().getDetector().setSensitivity( new Sensitivity( sValue ) );
        }
        catch( ClassCastException cce )
        {}
    }

    /**
     * Any stored value that is none of the four constants, such as SimpleDetector's default of 10,
     * is reported as detect_every_change.
     */
    public Object getValue()
    {
        if (getCameraMD().getDetector().getSensitivity().getValue() == CameraMD.DETECT_NO_CHANGE)
        {
            return new String( "detect_no_change" );
        }
        else if (getCameraMD().getDetector().getSensitivity().getValue() == CameraMD.DETECT_LARGE_CHANGES)
        {
            return new String( "detect_large_changes" );
        }
        else if (getCameraMD().getDetector().getSensitivity().getValue() == CameraMD.DETECT_CHANGES)
        {
            return new String( "detect_changes" );
        }
        else if (getCameraMD().getDetector().getSensitivity().getValue() == CameraMD.DETECT_SMALL_CHANGES)
        {
            return new String( "detect_small_changes" );
        }
        else
        {
            // every change is detected.
            return new String( "detect_every_change" );
        }
    }
    
    public String toString()
    {
        return "Sensitivity Command";
    }
}
