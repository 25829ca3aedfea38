/*
 * Carries Message objects over a pair of object streams: the constructor starts a reader thread
 * that hands each incoming message to the proxy's handleExternalMessage, while sendMessage writes
 * outgoing ones. A failure on either side closes the output stream and passes the exception to
 * proxy.closeConnection, so that call can come from the reader thread or a sending thread.
 */
package testcases.scss;

import component.system.Global;
import component.system.Message;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class OutsideConnection extends Global implements Runnable
{
    ObjectInputStream oi;
    ObjectOutputStream oo;
    ConnectionProxy proxy;

    /** What messages between machines carry; a stream from another machine refuses the rest. */
    static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
	"java.lang.*;java.util.*;java.text.*;java.math.RoundingMode;sun.util.calendar.ZoneInfo;"
	+ "javax.swing.ImageIcon;component.system.Message;testcases.scss.**;!*");
    
    public OutsideConnection(ObjectInputStream input, ObjectOutputStream output, ConnectionProxy cp)
    {
	if(input==null) Fatal("controller: input stream failure");
	if(output==null) Fatal("controller: output stream failure");
	oi=input;
	oo=output;
	proxy=cp;
	new Thread(this).start();
    }
    
    public void sendMessage(Message m)
    {
	try
	{
	    oo.writeObject(m);
	    oo.flush();
	    // reset clears the stream's record of objects already written, so a Message sent again
	    // after changes is serialized afresh rather than as a back-reference.
	    oo.reset();
	}
	catch(Exception e)
	{
	    closeConnection();
	    proxy.closeConnection(e);
	}
    }
    
    public void closeConnection()
    {
	try
	{
	    oo.close();
	}
	catch(Exception e)
	{
	    Fatal("controller: connection closing in listening thread failed",e);
	}
    }
    
    public void run()
    {
	try
	{
	    // The loop ends only through an exception, such as EOFException when the peer closes its
	    // side.
	    for(;;)
	    {
		Message m=(Message)oi.readObject();
		proxy.handleExternalMessage(m);
	    }
	}
	catch(Exception e)
	{
	    closeConnection();
	    proxy.closeConnection(e);
	}
    }
}
