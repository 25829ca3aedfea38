/*
 * Merges two XML UI descriptions into one: the first two strings are parsed with Xerces, and the
 * first group element of each parsed root is deep-copied into a new document. That document has a
 * ui root with a title and a one-row, two-column group. mergeUiDescriptions opens the shared
 * writer, builds the document and serializes it with the recursive writeToDisk. It then closes the
 * writer and reads the written file back into a string with inputStreamToString. writeToDisk needs
 * the writer to be open, so it runs between the opening and the close.
 */
package testcases.scss.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;

import org.apache.xerces.framework.XMLParser;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UiMerger {
    /**
     * Only entries 0 and 1 are read; an array with fewer than two entries makes the parse loop
     * throw ArrayIndexOutOfBoundsException.
     */
    private String[] uiStrings = null;


    /**
     * Shared between mergeUiDescriptions, which opens and closes it, and writeToDisk, which prints
     * every node through it.
     */
    private PrintWriter out = null;
    /**
     * Relative name, resolved against the working directory; each merge overwrites this file and
     * then reads it back as the result.
     */
    private static String NEW_UIDESCRIPTION = "mergeduidescription.xml";


    public UiMerger(String[] uiDescriptions) {
        uiStrings = uiDescriptions;
    }


    public String mergeUiDescriptions() {
        // open output stream
        try {
            out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(NEW_UIDESCRIPTION), "UTF-8"));
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }

        // parse the first two input uiStrings and accumulate their root elements
        Element[] rootNodes = new Element[2];
        XMLParser parser = new DOMParser();
        // Every external entity or DTD reference is answered with an empty source, so nothing
        // outside the input strings is loaded while parsing.
        parser.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });

        for(int i=0; i<2; i++) {
            try {
                parser.parse(new InputSource(new StringReader(uiStrings[i])));
                // The document is taken right after each parse, before the parser is reused for
                // the next string; a failed parse leaves this slot null, and the merge loop skips
                // it.
                rootNodes[i] = ((DOMParser)parser).getDocument().getDocumentElement();
            } catch(IOException ioe) {
                ioe.printStackTrace();
            } catch(SAXException se) {
                se.printStackTrace();
            }
        }

        // create the merged document
        Document doc = null;
        try {
            doc = (Document)Class.forName("org.apache.xerces.dom.DocumentImpl").newInstance();
        } catch(ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch(InstantiationException iex) {
            iex.printStackTrace();
        } catch(IllegalAccessException iaex) {
            iaex.printStackTrace();
        }

        if(doc != null) {
            // create root node
            Element root = doc.createElement("ui");
            Element title = doc.createElement("title");
            title.appendChild(doc.createTextNode("Merged Camera + Motion Detection"));
            root.appendChild(title);
            // One row with two columns gives one cell for each input's imported group.
            Element group = doc.createElement("group");
            group.setAttribute("name", "MDCamGroup");
            group.setAttribute("rows", "1");
            group.setAttribute("columns", "2");
            group.setAttribute("splittable", "yes");
            root.appendChild(group);
            doc.appendChild(root);

            // move accumulated nodes into the new doc
            for(int i=0; i<rootNodes.length; i++) {
                Element rootElement = rootNodes[i];
                if(rootElement == null)
                    continue; // that description could not be parsed
                NodeList children = rootElement.getChildNodes();

                // take the first group
                boolean firstGroupEncountered = false;
                // Children are scanned in document order, and the loop stops at the first node
                // named group, so later groups and all other children of that root are dropped.
                for(int j=0; !firstGroupEncountered; j++) {
                    Node node = children.item(j);
                    if(node.getNodeName().equals("group")) {
                        firstGroupEncountered = true;
                        // A deep import copies the whole subtree into doc, because a node owned by
                        // another document cannot be appended directly.
                        group.appendChild(doc.importNode(node, true));
                    }
                }
            }

            // Starting at the document node prints the XML declaration first and then the ui tree
            // below it.
            writeToDisk(doc);

            // close output stream
            out.flush();
            out.close();
        }

        // return merged uiDescription
        InputStream is = null;
        try {
            is = new FileInputStream(NEW_UIDESCRIPTION);
        } catch(FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        }

        return inputStreamToString(is);
    }


    private String inputStreamToString(InputStream is) {
        StringBuffer uiDesc = null;

        try {
            // readLine strips line terminators, and the loop appends lines without them. The
            // returned string is therefore the whole file on one line, e.g. the declaration
            // directly followed by <ui>.
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            uiDesc = new StringBuffer();
            String xmlLine = in.readLine();
    
            while (xmlLine != null) {
                uiDesc.append(xmlLine);
                xmlLine = in.readLine();
            }
            in.close();
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }

        return uiDesc.toString();
    }


    private void writeToDisk(Node node) {
        int type = node.getNodeType();

        if(type == Node.DOCUMENT_NODE)
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        else if(type == Node.ELEMENT_NODE) {
            // Attribute values are escaped and always wrapped in double quotes, which is why
            // escape leaves apostrophes unchanged.
            out.print('<'+node.getNodeName());
            NamedNodeMap nnm = node.getAttributes();

            if(nnm != null) {
                int len = nnm.getLength();

                for(int i=0; i<len; i++) {
                    Attr attr = (Attr)nnm.item(i);
                    out.print(' ' + attr.getNodeName() + "=\"" + escape(attr.getNodeValue()) + '"');
                }
            }
            out.print('>');
        } else if(type == Node.ENTITY_REFERENCE_NODE)
            out.print('&'+node.getNodeName()+';');
        else if(type == Node.CDATA_SECTION_NODE) 
            out.print("<![CDATA["+node.getNodeValue()+"]]>");
        else if(type == Node.TEXT_NODE)
            out.print(escape(node.getNodeValue()));
        else if(type == Node.PROCESSING_INSTRUCTION_NODE) {
            out.print("<?"+node.getNodeName());

            String data = node.getNodeValue();
            if(data != null && data.length() > 0) {
                out.print(' ');
                out.print(data);
            }

            out.println("?>");
        }

        // recurse on any children
        for(Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
            writeToDisk(child);
        

        if(type == Node.ELEMENT_NODE)
            out.print("</"+node.getNodeName()+'>');
    }


    // the decoded text written back as XML: &, <, > and " as entities
    private static String escape(String text) {
        StringBuffer escaped = new StringBuffer();
        // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        for(int i=0; i<text.length(); i++) {
            char c = text.charAt(i);
            if(c == '&')
                escaped.append("&amp;");
            else if(c == '<')
                escaped.append("&lt;");
            else if(c == '>')
                escaped.append("&gt;");
            else if(c == '"')
                escaped.append("&quot;");
            else
                escaped.append(c);
        }
        return escaped.toString();
    }
}
