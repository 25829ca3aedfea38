/*
 * Runs a background thread that, once a second, fills a width-by-height byte frame of grey levels
 * and sends it as a NewImage message on the port given to start. Until set supplies a size, width
 * and height are zero and each frame is empty.
 */
package testcases.scss;

import component.system.Message;
import component.system.Port;

class Generator_1 implements Runnable
{
	private String canvas=null;
	public Port VideoStreamUpdate;
	int grey=127;
	int width;
	int height;
	int grey_max=127;

	private Thread GeneratorThread = null ;

	public void start (Port VSD)
	{
		if (GeneratorThread == null)
		{
			VideoStreamUpdate=VSD;

			GeneratorThread = new Thread (this, "Generator_1") ;
			GeneratorThread.start () ;
		}
	}
	public void run()
	{
		while(true)
		{
			try
			{
				Thread.sleep(1000);
				Message inmessage= new Message();
				Message outmessage= new Message(inmessage);

				byte[] image=new byte[width*height];
				// grey keeps counting across pixels and frames, so each pixel is the running count
				// modulo grey_max; with the defaults the levels start at 127 % 127 = 0 and cycle
				// through 0..126.
				for(int i=0;i<width*height;i++)
					image[i]=(byte)(grey++ % grey_max);

				outmessage.putField("Width",new Integer(width));
				outmessage.putField("Height",new Integer(height));
				outmessage.putField("Canvas",canvas);
				outmessage.putField("Invoke","NewImage");
				outmessage.putField("Image",image);

				VideoStreamUpdate.sendMessage(outmessage);
				outmessage = new Message(inmessage);
			}
			catch(Exception e)
			{
			}
		}
	}
	public void set(int g,int w,int h)
	{
		grey_max=g;
		width=w;
		height=h;
	}
}
