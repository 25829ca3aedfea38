/*
 * Once started, a thread sends a 320x240 image with three bytes per pixel, with true passed to
 * setImage, to the given port every second as a SaveImage message; errors are printed and the loop
 * goes on.
 */
package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

import testcases.scss.util.ID;
import testcases.scss.util.StorageVideoImage;

class Generator_3 implements Runnable {
	  public Port VideoStreamUpdate;

	  int red = 0,green = 0,blue = 0, width = 320, height = 240;
	  private Thread GeneratorThread = null;	  

	  public void start (Port OutputStream)
	  {
	    // Only the first call creates the thread.
	    if (GeneratorThread == null) 
	    {
	    	VideoStreamUpdate = OutputStream;
	      	GeneratorThread = new Thread(this, "Generator_3");
	      	GeneratorThread.start ();
	    }
	  }

	  public void run() 
	  {
		  
		  ID camid = new ID("1");
		  byte image[];
		  Message inmessage = new Message();
		  Message outmessage = new Message(inmessage);
		  
		  while (true) 
		  {

			  try 
			  {
			    Thread.sleep(1000);				
			    image = new byte[width*height*3];

			    // From one pixel to the next, green rises by 1 and blue by 11 (++ then +=10), so
			    // blue reads 0, 11, 22; the byte cast keeps the low eight bits.
			    for(int i = 0; i < width*height*3; i+=3)					
			    {
					image[i+0] = (byte) red;
					image[i+1] = (byte) green++;
					image[i+2] = (byte) blue++;	
					blue+=10;
				}
				// Red stays the same across a frame and rises by 50 per frame, e.g. 300 in the
				// seventh frame, stored as 44.
				red+=50;
				
				StorageVideoImage svi= new StorageVideoImage();
				svi.setImage(width,height, true, image);
				svi.setCameraID(camid);
				outmessage.putField("Invoke","SaveImage");
				outmessage.putField("Image",svi);
				VideoStreamUpdate.sendMessage(outmessage);
				outmessage = new Message(inmessage);
				
			  } 
			  catch (Exception e) 
			  {
				  e.printStackTrace();				  
			  }

		  }

	  }

	}
