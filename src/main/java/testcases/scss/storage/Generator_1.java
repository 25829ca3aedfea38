/*
 * Once started, a background thread sends a 320x240 image with one byte per pixel to the given
 * port every second as a SaveImage message; exceptions are printed and the loop carries on without
 * end.
 */
package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

import testcases.scss.util.ID;
import testcases.scss.util.StorageVideoImage;

class Generator_1 implements Runnable {
	  public Port VideoStreamUpdate;

	  int grey = 0, width = 320, height = 240;
	  private Thread GeneratorThread = null;	  

	  public void start (Port OutputStream)
	  {
	    // A second call is ignored, so each generator runs at most one thread.
	    if (GeneratorThread == null) {
	    	VideoStreamUpdate = OutputStream;
	      GeneratorThread = new Thread(this, "Generator_1");
	      GeneratorThread.start ();
	    }
	  }

	  public void run() {
		  ID camid = new ID("1");
		  byte image[];
		  Message inmessage = new Message();
		  Message outmessage = new Message(inmessage);
		  while (true) {
			  try {
				  Thread.sleep(1000);
				  image = new byte[width*height];
				  for(int i = 0; i < width*height; i++ )
					  image[i] = (byte) grey++;
				  // 76800 pixels is 300 times 256, so this extra step shifts the byte pattern by
				  // one value from frame to frame.
				  grey++;
				  StorageVideoImage svi= new StorageVideoImage();
				  svi.setImage(width,height, false, image); 
				  svi.setCameraID(camid);
				  outmessage.putField("Invoke","SaveImage");
				  outmessage.putField("Image",svi);
				  VideoStreamUpdate.sendMessage(outmessage);
				  // Each frame fills a new Message instead of the one just sent.
				  outmessage = new Message(inmessage);
				  
			  } catch (Exception e) {
				  e.printStackTrace();
				  
			  }

		  }

	  }

	}
