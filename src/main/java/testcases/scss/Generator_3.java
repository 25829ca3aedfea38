/*
 * Runs a background thread that, once a second, builds a width-by-height frame of three bytes per
 * pixel (red, green, blue) and sends it as a NewImage message on the port given to start. set
 * fixes the starting colours and the size.
 */
package testcases.scss;

import component.system.Message;
import component.system.Port;

class Generator_3 implements Runnable
{
	private String canvas=null;
	public Port VideoStreamUpdate;
	int red;
	int green;
	int blue;
	int width;
	int height;

	private Thread GeneratorThread = null ;

	public void start (Port VSD)
	{
		if (GeneratorThread == null)
		{
			VideoStreamUpdate=VSD;
			GeneratorThread = new Thread (this, "Generator_3") ;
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

				byte[] image=new byte[width*height*3];
				// Within a frame red stays fixed while green rises by 1 and blue by 11 per pixel
				// (the post-increment plus 10). Red then rises by 50 per frame, all three carry
				// into the next frame, and the byte cast keeps only the low eight bits.
				for(int i=0;i<width*height*3;i+=3)
				{
					image[i+0]=(byte)red;
					image[i+1]=(byte)green++;
					image[i+2]=(byte)blue++;
					blue+=10;
				}
				red+=50;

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
	public void set(int r,int g,int b,int w,int h)
	{
		red=r;
		green=g;
		blue=b;
		width=w;
		height=h;
	}
}
