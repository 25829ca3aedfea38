/*
 * Holds an axis range as min and max plus an accompanying post_code string.
 */
package testcases.scss;

class AXIS_Setting
{
	public int min = 0;
	public int max = 0;
	public String post_code= "";
	AXIS_Setting(int pmin, int pmax, String ppost_code)
	{
		min = pmin;
		max = pmax;
		post_code = ppost_code;
	}
}
