/*
 * Relays video updates and camera-setting requests between ports and routes the replies back to
 * whoever asked. VideoStreamUpdate re-labels each incoming update as a NewImage message on
 * OutputStream. The request handlers copy Type (and, for Set, Value) into a message named after
 * the request and send it on Settings_camera, tagging it with a hidden "Req" field that holds the
 * port the request came in on. The reply handlers (Value, SettingNotSupported, SettingsChanged)
 * log the answer and use that hidden Req to send it back to the requester. A SettingsChanged
 * message that has no Req goes out on Settings_user instead.
 */
package testcases.scss;

import component.system.Component;
import component.system.ComponentSystem;
import component.system.Message;
import component.system.Port;
import component.system.PortAddress;

public class VideoStreamDecoder_SONY_1 extends Component{

  public VideoStreamDecoder_SONY_1(){
    // Logs construction, so the log line starts with this object's toString before the label.
    Info("VideoStreamDecoder");
  }

  void Info(String info){
    System.out.println("===" + this + ": " + info);
  }

  /**
   * Stays null until Init runs; in the shown code it is only assigned and printed.
   */
  private String $canvas = null;

  public Port VideoStreamUpdate = createPort("VideoStreamUpdate");
  public Port OutputStream = createPort("OutputStream");
  /**
   * Requests forwarded from other components leave on this port.
   */
  public Port Settings_camera = createPort("Settings_camera");
  /**
   * Receives SettingsChanged notices that no requester is waiting for.
   */
  public Port Settings_user = createPort("Settings_user");

  //----------------------------------------------------------------------
  // Stores the name of the canvas the decoded images are meant for
  //----------------------------------------------------------------------
  public synchronized void Init(Port $port, Message $inmessage, Message $outmessage){
    // Width and Height are only logged here; neither is stored.
    Info("Init. Setting width to " + $inmessage.getField("Width") + 
    " and height to " + $inmessage.getField("Height"));
        
    // A Canvas field that is not a String throws ClassCastException here.
    $canvas = (String)$inmessage.getField("Canvas");
    System.out.println("VSD INIT(): Canvas name set to: " + $canvas);
  }

  public synchronized void VideoStreamUpdate(Port $port, Message $inmessage, Message $outmessage){
    // The Update payload is passed on unchanged under the field name Image.
    $outmessage.putField("Image", $inmessage.getField("Update"));
    $outmessage.putField("Invoke" , "NewImage");

    OutputStream.sendMessage($outmessage);
    $outmessage = new Message($inmessage);
  }

  public synchronized void Supports(Port $port, Message $inmessage, Message $outmessage){
    $outmessage.putField("Invoke", "Supports");
    // The port stored in Req lets Value, SettingNotSupported and SettingsChanged send the answer
    // back to this requester.
    $outmessage.putHiddenField("Req", $port);
    $outmessage.putField("Type", $inmessage.getField("Type"));
    Settings_camera.sendMessage($outmessage);
    $outmessage = new Message($inmessage);
  }
  
  public synchronized void GetMax(Port $port, Message $inmessage, Message $outmessage){
    $outmessage.putField("Invoke", "GetMax");
    $outmessage.putHiddenField("Req", $port);
    $outmessage.putField("Type", $inmessage.getField("Type"));
    Settings_camera.sendMessage($outmessage);
    $outmessage = new Message($inmessage);
  }

  public synchronized void GetMin(Port $port, Message $inmessage, Message $outmessage){
    $outmessage.putField("Invoke", "GetMin");
    $outmessage.putHiddenField("Req", $port);
    $outmessage.putField("Type", $inmessage.getField("Type"));
    Settings_camera.sendMessage($outmessage);
    $outmessage = new Message($inmessage);
  }

  public synchronized void GetCurrent(Port $port, Message $inmessage, Message $outmessage){
    $outmessage.putField("Invoke", "GetCurrent");
    $outmessage.putHiddenField("Req", $port);
    $outmessage.putField("Type", $inmessage.getField("Type"));
    Settings_camera.sendMessage($outmessage);
    $outmessage = new Message($inmessage);
  }

  public synchronized void SetAuto(Port $port, Message $inmessage, Message $outmessage){
    $outmessage.putField("Invoke", "SetAuto");
    $outmessage.putHiddenField("Req", $port);
    $outmessage.putField("Type", $inmessage.getField("Type"));
    Settings_camera.sendMessage($outmessage);
    $outmessage = new Message($inmessage);
  }

  public synchronized void GetAuto(Port $port, Message $inmessage, Message $outmessage){
    $outmessage.putField("Invoke", "GetAuto");
    $outmessage.putHiddenField("Req", $port);
    $outmessage.putField("Type", $inmessage.getField("Type"));
    Settings_camera.sendMessage($outmessage);
    $outmessage = new Message($inmessage);
  }

  public synchronized void Set(Port $port, Message $inmessage, Message $outmessage){
    $outmessage.putField("Invoke", "Set");
    $outmessage.putHiddenField("Req", $port);
    $outmessage.putField("Type", $inmessage.getField("Type"));
    // Set is the only forwarding handler that also carries Value.
    $outmessage.putField("Value", $inmessage.getField("Value"));
    Settings_camera.sendMessage($outmessage);
    $outmessage = new Message($inmessage);
  }

  public synchronized void Value(Port $port, Message $inmessage, Message $outmessage){
    Info($inmessage.getField("Type") + " = " + $inmessage.getField("Value")  );
    // Replies without Req are only logged; this covers answers to requests that were not relayed
    // by this component.
    if ($inmessage.getHiddenField("Req") != null){
      $outmessage.putField("Invoke", "Value");
      $outmessage.putField("Type", $inmessage.getField("Type"));
      $outmessage.putField("Value", $inmessage.getField("Value"));
      // Req is cast to PortAddress and resolved through ComponentSystem.lookupDirectPort before
      // the reply is sent.
      ComponentSystem.lookupDirectPort( 
          (PortAddress)$inmessage.getHiddenField("Req") ).sendMessage($outmessage);
      $outmessage = new Message($inmessage);
    }
  }


  public synchronized void SettingNotSupported(Port $port, Message $inmessage, Message $outmessage){
    Info($inmessage.getField("Type") + " IS NOT SUPPORTED" );
    if ($inmessage.getHiddenField("Req") != null){
      // This reply carries only Invoke; the unsupported Type is logged but not passed on.
      $outmessage.putField("Invoke", "SettingNotSupported");
      ((Port)$inmessage.getHiddenField("Req")).sendMessage($outmessage);
      $outmessage = new Message($inmessage);
    }
  }

  public synchronized void SettingsChanged(Port $port, Message $inmessage, Message $outmessage){
    Info($inmessage.getField("Type") + " -> " + $inmessage.getField("Value"));

    // A message with the hidden "ik" field is logged and nothing is sent.
    if ($inmessage.getHiddenField("ik") == null) {
      // With Req, the change answers the requester as a "Value" reply. Without Req, it is
      // broadcast on Settings_user as "SettingsChanged".
      if ($inmessage.getHiddenField("Req") != null){
        $outmessage.putField("Invoke", "Value");
        $outmessage.putField("Type", $inmessage.getField("Type"));
        $outmessage.putField("Value", $inmessage.getField("Value"));
        ((Port)$inmessage.getHiddenField("Req")).sendMessage($outmessage);
        $outmessage = new Message($inmessage);
      } else {
        $outmessage.putField("Invoke", "SettingsChanged");
        $outmessage.putField("Type", $inmessage.getField("Type"));
        $outmessage.putField("Value", $inmessage.getField("Value"));
        Settings_user.sendMessage($outmessage);
        $outmessage = new Message($inmessage);
      }
    }
  }

}
