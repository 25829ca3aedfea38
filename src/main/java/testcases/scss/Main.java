package testcases.scss;

import component.system.ComponentSystem;
import component.system.Message;

/** The start: creates the Controller, which reads the deployment file given as argument. */
public class Main {
  public static void main(String[] args) {
    Message m = new Message();
    m.putField("Invoke", "Init");
    if (args.length > 0)
      m.putField("Argument", args[0]);
    ComponentSystem.createComponent("testcases.scss.Controller", "Controller").sendMessage(m);
  }
}
