/*
 * Delays a video stream by keeping incoming frames in a ring of N buffers and sending the oldest
 * one once the ring has filled. The first frame fixes the element type (byte or int) and the
 * length of every buffer. SetDelay resizes the ring and restarts filling.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

public class Delay extends Component
{
  public Port InputStream;
  public Port OutputStream;
  public Port DelaySetting;

  int i = 0;
  int len;
  int N = 25;					// default
  boolean filling = true;
  boolean first = true;
  /**
   * Ring buffers, allocated on the first frame.
   */
  Object delaylijn[];
  
  public Delay()
  { delaylijn = new Object[N];
    InputStream   = createPort("InputStream");
    OutputStream  = createPort("OutputStream");
    DelaySetting  = createPort("DelaySetting");
  }

  void init_bytes()
  { for (int i=0; i<N; i++)
      delaylijn[i] = new byte[len];
  }

  void init_ints()
  { for (int i=0; i<N; i++)
      delaylijn[i] = new int[len];
  }

  public synchronized void VideoStreamUpdate(Port port, Message inmessage, Message outmessage)
  { Object In = inmessage.getField("Update");
    if (first)
    { first = false;
      if (In instanceof byte[])
      { len = ((byte[]) In).length;
        init_bytes();
      }
      else
      { len = ((int[]) In).length;
        init_ints();
      }
    }

    // Every frame must match the first frame's type and length. After the ring fills, each frame
    // is written to slot i and slot i+1 is sent, so with N=25 frame 26 goes into slot 0 and frame
    // 2 is sent, a lag of N-1 frames.
    System.arraycopy(In, 0, delaylijn[i], 0, len);
    
    i = (i+1)%N;
    if (filling)
    { if (i == 0)
        filling = false;
    }
    else
    { outmessage.putField("Invoke", "VideoStreamUpdate");
      outmessage.putField("Update", delaylijn[i]);
      OutputStream.sendMessage(outmessage);
      outmessage = new Message(inmessage);
    }
  }


  public synchronized void SetDelay(Port port, Message inmessage, Message outmessage)
  { N = ((Integer) inmessage.getField("Value")).intValue();
    System.out.println("Delay set to "+N);
    delaylijn = new Object[N];
    i = 0;
    filling = true;
    first = true;
  }

}
