/*
 * Describes a link from port p1 of c1 to port p2 of c2. It is ready once both components are
 * ready, and both endpoints must be non-null. id1 and id2 give "name/port", e.g.
 * "hostA:cam/Settings".
 */
package testcases.scss;

import component.system.Global;

final class ConnectionEntry extends Global {

	public ComponentEntry c1, c2;
	public String p1, p2;
	public boolean created;
	
	public ConnectionEntry(ComponentEntry c1, ComponentEntry c2, String p1, String p2) {
		this.c1 = c1;
		this.c2 = c2;
		this.p1 = p1;
		this.p2 = p2;
		created = false;
		if (c1 == null) Global.Fatal("controller: connectionentry creation c1 == null");
		if (c2 == null) Global.Fatal("controller: connectionentry creation c2 == null");
	}
	
	public String id1() {
		return c1.name()+"/"+p1;
	}
	
	public String id2() {
		return c2.name()+"/"+p2;
	}

	public boolean ready() {
		return (c1.isReady() && c2.isReady());	
	}	

}
