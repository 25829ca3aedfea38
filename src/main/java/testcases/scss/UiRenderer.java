/*
 * Turns a UI description string carried in a message into rendered widgets and sends the resulting
 * widget referencers out on UiDescription. UiIn reads the platform, prepares the matching backend
 * and widget registry, parses and renders the description, and then replies; Init does nothing.
 */
package testcases.scss;

import component.system.Component;
import component.system.Message;
import component.system.Port;

import java.io.StringBufferInputStream;

import uibuilder.UiBuilderComp;
import uibuilder.WidgetFactory;
import uibuilder.backend.AWTRenderedResult;
import uibuilder.backend.SwingRenderedResult;

public class UiRenderer extends Component {
   
   private String platform;
   
   public Port UiDescription = createPort("UiDescription");//components interested in receiving a uimap
   
   public UiRenderer() {
      platform = "AWT";
   }
   
   public synchronized void Init(Port sourceport,Message inMessage,Message outMessage){
   }//end Init
   
   /**
    * A null platform falls back to AWT. A name other than "AWT" or "Swing" creates no backend but
    * still registers the widgets.
    */
   private void initializeBuilder(){
      if (platform == null)
         platform = "AWT";
      if (platform.equals("AWT")){
         // Constructed and not kept; only the construction takes place here.
         new AWTRenderedResult();
      } else if (platform.equals("Swing")){
         new SwingRenderedResult();
      }
      WidgetFactory.getInstance().registerWidgets();
   }
   
   public synchronized void UiIn(Port sourceport, Message inMessage, Message outMessage){//receiving the description
      // Overwrites the constructor default. A message without Platform leaves null here, and
      // initializeBuilder then turns that into AWT.
      platform = (String) inMessage.getField("Platform");
      initializeBuilder();
      StringBufferInputStream uiInputStream = new StringBufferInputStream((String) inMessage.getField("UiString") );
      
      UiBuilderComp builder = new UiBuilderComp(uiInputStream);//the user object holding the description of the ui
      // On any exception the stack trace is printed and the method returns, so no widget message
      // is sent for that description.
      try{
         Object o = inMessage.getField("ActionHandler");
         builder.processUiDocument(platform,o);//create the renderered widgets
      }catch(Exception e){
         e.printStackTrace();
         return;
      }
      outMessage.putField("Invoke","ReceiveWidgetReferencer");
      // buildUI runs only after processUiDocument has succeeded for the same builder.
      outMessage.putField("Widgets",builder.buildUI());//create the referencers
      UiDescription.sendMessage(outMessage);
      outMessage = new Message(inMessage);
   }//end UiIn
}//end UiRenderer
