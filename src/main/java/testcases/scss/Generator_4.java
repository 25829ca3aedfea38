/*
 * Runs a background thread that, once a second, builds a width-by-height frame of packed ARGB ints
 * and sends it as a NewImage message on the port given to start. set fixes the starting colour and
 * the size.
 */
package testcases.scss;

import component.system.Message;
import component.system.Port;

class Generator_4 implements Runnable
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
			GeneratorThread = new Thread (this, "Generator_4") ;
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

				int[] image=new int[width*height];

				// Packs opaque alpha with the three channels; each channel must stay within 0..255
				// or it overlaps the bits of its neighbour.
				int color=0xFF000000 | (red<<16) | (green<<8) | blue;

				for(int i=0;i<width*height;i++)
				{
					// Incrementing the packed value steps blue first, so consecutive pixels form a
					// blue ramp that carries into green after 255.
					image[i]=color++;
				}

				// Shifts the next frame's starting colour by 10 in green.
				green+=10;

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
