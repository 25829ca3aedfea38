/*
 * Groups an int min and max with a long ieee1394_code, set by the package-private constructor.
 */
package testcases.scss;

class SONY_Setting
{
 public int min,max;
 public long ieee1394_code;
 
 SONY_Setting(int min,
	      int max,
	      long ieee1394_code)
 {
  this.min=min;
  this.max=max;
  this.ieee1394_code=ieee1394_code;
 }
}
