/*
 * Port handler that loads the controller's UI description text from a file and sends it to the
 * controller's UiDescription port as an UiDescription request. The file path is relative, so it
 * resolves against the working directory when this class is loaded.
 */
package testcases.scss.storage;

import component.system.Message;
import component.system.Port;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UiDescription extends StorageControllerPort
{
   public UiDescription(StorageController c)
   {
      super(c) ;
   }

   public synchronized void UiDescription (Port port, Message inmessage, Message outmessage){


   }

   /**
    * Reads the whole stream in chunks of up to 1 MiB and joins them. If opening or reading fails,
    * the error is reported and whatever text was gathered, possibly empty, is still sent.
    */
   public synchronized void GetUiDescription (Port port, Message inmessage, Message outmessage) {
    InputStream uiInputStream = null ;
    String uiString = new String() ;
    // read UiStream from URL
    try
    {
       URL url = new URL(UiDescriptionUrl) ;
       uiInputStream = url.openStream() ;
       System.out.println("STREAM TO " + url.toString() + " OPENED") ;

       byte[] buffer = new byte[1024*1024] ;
       int read ;
       // read returns -1 at end of stream, which ends the loop; each chunk is decoded with the
       // platform default charset.
       while ((read=uiInputStream.read(buffer)) > 0)
       {
         uiString = uiString + new String(buffer,0,read) ;
       }
       uiInputStream.close() ;

    }
    catch (FileNotFoundException fne)
    {
       fne.printStackTrace() ;
    }
    catch (MalformedURLException mfue)
    {
       System.err.println("StorageController:UiDescription: MalformedURL exception") ;
    }
    catch (IOException ioe)
    {
       System.err.println("StorageController:UiDescription: IOException") ;
    }
    outmessage.putField("UiString",uiString) ;
    outmessage.putField("Invoke","UiDescription") ;
    component.UiDescription.sendMessage(outmessage) ;

    outmessage = new Message (inmessage) ; // preparing next message

   }

   public synchronized void PutUiTree (Port port, Message inmessage, Message outmessage){


   }
   /**
    * Declared before the URL field, because static initializers run in text order and the URL is
    * built from this file's absolute path.
    */
   public static File UiDescription = new File ("testcases/scss/storage/StorageControllerUi.xml") ;
   /**
    * The fully qualified name selects this static field.
    */
   public static String UiDescriptionUrl = "file://" + testcases.scss.storage.UiDescription.UiDescription.getAbsolutePath() ;
}
