/*
 * Accepts TCP connections on a background thread started by the constructor. Each peer must send
 * three strings in order: machine, source and target. The acceptor then hands both object streams
 * and those strings to the controller. Any failure is passed to Global.Fatal.
 */
package testcases.scss;

import component.system.Global;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

class ConnectionAcceptor extends Global implements Runnable {

	ServerSocket listenSocket;
	Controller controller;
	
	public ConnectionAcceptor(int port, Controller c) {
		try {
		        listenSocket = new ServerSocket(port);
		} catch (Exception e) {
			Global.Fatal("controller: listen socket creation failed ", e);
		}
		controller = c;
		// The controller is assigned before the thread starts, so run never sees it unset.
		new Thread(this).start();
	}

	public String retrieveAddr() {
		try {
		        String answer = InetAddress.getLocalHost().getHostAddress()+":"+listenSocket.getLocalPort();
			// The address is given to other machines, so a loopback result is rejected as fatal.
			if (InetAddress.getLocalHost().getHostAddress().compareTo("127.0.0.1") == 0) {
				Global.Fatal("localhost is wrong, pleased fix it");
			}
			return answer;
		} catch (Exception e) {
			Global.Fatal("retrieving listen socket address failure ", e);
			return null;
		}
	}

	public void run() {
		while (true) {
			Socket cs = null;
			try {
				cs = listenSocket.accept();
			} catch (Exception e) {
				Global.Fatal("controller: accept failed ", e);
			}
			String connectWith, connectFrom, machine;
			connectWith = null;
			connectFrom = null;
			machine = null;

			ObjectOutputStream oo = null;
			ObjectInputStream oi = null;
			
			try {
				// The output stream is built first because the ObjectInputStream constructor
				// blocks until the peer's stream header arrives; a peer built the same way would
				// otherwise wait forever.
				oo = new ObjectOutputStream(cs.getOutputStream());
				oi = new ObjectInputStream(cs.getInputStream());
				// The filter is installed before the first readObject call, so it applies to all
				// three values.
				oi.setObjectInputFilter(OutsideConnection.FILTER);

				machine = (String)oi.readObject();
				connectFrom = (String)oi.readObject();
				connectWith = (String)oi.readObject();

			} catch (Exception e) {
				Global.Fatal("controller: incoming connection failed ", e);
			}
			controller.setupIncomingConnection(oo, oi, machine, connectFrom, connectWith);
		}
	}
}
