/*
 * Forwards one of every sample VideoStreamUpdate messages to OutputStream, copying only the Update
 * field; Sample changes the ratio at run time.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

public class Sampler extends Component
{
 public Port InputStream;
 public Port OutputStream;
 public Port Control;

 int count=0;
 int sample=1;
 boolean pass=true;
 
 public Sampler()
 {
  InputStream=createPort("InputStream");
  OutputStream=createPort("OutputStream");
  Control=createPort("Control");
 }

 public synchronized void VideoStreamUpdate(Port p, Message in, Message out)
 {
     // count is tested before it increments: with sample 3, updates 1, 4 and 7 pass.
     if ( (count++%sample)==0)
     {
	out.putField("Invoke","VideoStreamUpdate");
	out.putField("Update",in.getField("Update"));
	OutputStream.sendMessage(out);
	out=new Message(in);
     }
 }

 public synchronized void Sample(Port p, Message in, Message out)
 {
     // Value must be non-zero, or the next update's modulo throws ArithmeticException; count is
     // not reset.
     sample=((Integer)in.getField("Value")).intValue();
     System.out.println("Sampling set to 1:"+sample);
 }
}
