/*
 * Writes classbytes to a file named naam plus .class in import/testcases/scss under the
 * file-system root; the directories must already exist, and any failure is only printed.
 */
package testcases.scss;

import java.io.File;
import java.io.FileOutputStream;

public class SeescoaClassLoader
{
    public static void load(byte[] classbytes,String naam)
    {
	try
	{
	    FileOutputStream out=new FileOutputStream(
		new File(
		    new File(
			new File(
			    new File(
				File.separator+"import"),"testcases"),"scss"),naam+".class")
		);
	    try
	    {
		out.write(classbytes);
	    }
	    finally
	    {
		out.close();
	    }
	}
	catch(Exception e)
	{
	    System.out.println(e);
	}
    }
}
