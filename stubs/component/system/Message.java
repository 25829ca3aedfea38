/*
 * Stand-in for the component system that hosts this program (not the real one): a plain
 * replacement written from what the components call, so that they can run.
 */
package component.system;

import java.io.Serializable;
import java.util.HashMap;

public class Message implements Serializable {
    // HashMap, not Hashtable: a stored field may be null
    private HashMap fields = new HashMap();
    private HashMap hidden = new HashMap();

    public Message() {
    }

    /** A new message that carries only the hidden fields of m. */
    public Message(Message m) {
        hidden.putAll(m.hidden);
    }

    public Message copy() {
        Message m = new Message(this);
        m.fields.putAll(fields);
        return m;
    }

    public void putField(String name, Object value) {
        fields.put(name, value);
    }

    public Object getField(String name) {
        return fields.get(name);
    }

    public void putHiddenField(String name, Object value) {
        hidden.put(name, value);
    }

    public Object getHiddenField(String name) {
        return hidden.get(name);
    }

    public void dump() {
        System.out.println("message " + fields + " hidden " + hidden);
    }

    public String toString() {
        return String.valueOf(fields.get("Invoke"));
    }
}
