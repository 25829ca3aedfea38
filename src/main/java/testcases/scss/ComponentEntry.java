/*
 * Records one component instance, with its blueprint and argument, and tracks its creation state.
 * The location is the instance name before the first ':'. A null location is treated as matching
 * any location by atLocation, but never by atExactLocation.
 */
package testcases.scss;

class ComponentEntry {
	private String identifier;

	public String instance, blueprint, location,argument;
	/**
	 * Both start false, and setDead returns to that state; setBeingCreated and setReady each set
	 * exactly one of them.
	 */
	private boolean ready, beingcreated;

    public void setBeingCreated() {
	ready = false;
	beingcreated = true;
    }

    public void setDead() {
	ready = false;
	beingcreated = false;
    }	

    public ComponentEntry(String instance, String blueprint, String argument) {
		identifier = instance;
		
		this.instance = instance;
		this.blueprint = blueprint;
		
		// location is the part before the first ':'
		int pos = instance.indexOf(":");
		// For example, "hostA:cam" gives the location "hostA"; a name without ':' leaves the
		// location null.
		if (pos!=-1) this.location = instance.substring(0, pos);
		
		ready = false;
		beingcreated = false;
		this.argument = argument;
    }
    
	public boolean isName(String name) {
		return (instance.compareTo(name) == 0);
	}

	public String name() {
		return instance;
	}

	public String toString() {
		return name();
	}
	
	public boolean isReady() { 
		return ready; 
	}
	
	public void setReady() { 
		ready = true;
		beingcreated = false;
	}
	
	public boolean atLocation(String location) { 
		// Either side being null counts as a match.
		if (this.location == null) return true;
		if (location == null) return true;
		return (this.location.compareTo(location) == 0); 
	}
	
	public boolean atUnknownLocation() { 
		return this.location == null;
	}
	
	public boolean atExactLocation(String location) { 
		if (this.location == null) return false;
		return (this.location.compareTo(location) == 0); 
	}

	public boolean isBeingCreated() {
		return beingcreated;
	}

}
