/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 *
 * <ui><title>T</title><group rows="R" columns="C"> label, canvas, text, range, choice,
 * button, group ... </group></ui>; an <action method="M" type="T" ports="P Q" params="W V"/>
 * inside a range, choice or button calls M() or M(type, ports, widgets...) on the handler.
 */
package uibuilder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uibuilder.backend.ImageCanvas;
import uibuilder.backend.WidgetReferencer;
import uibuilder.widgets.widgetdata.ChoiceData;
import uibuilder.widgets.widgetdata.ImageData;
import uibuilder.widgets.widgetdata.RangeData;
import uibuilder.widgets.widgetdata.StringData;
import uibuilder.widgets.widgetdata.UiObjectData;

public class UiBuilderComp {
    private InputStream description;
    private WidgetReferencer widgets = new WidgetReferencer();
    private boolean swing;
    private Object handler;

    public UiBuilderComp(InputStream description) {
        this.description = description;
    }

    /** Builds the window of the description for the platform ("AWT" or "Swing") and shows it. */
    public void processUiDocument(String platform, Object actionHandler) throws Exception {
        swing = "Swing".equals(platform);
        handler = actionHandler;
        // the JDK's own parser, not the old xerces one that newInstance() finds on the class path
        Element ui = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
            .parse(description).getDocumentElement();
        String title = text(child(ui, "title"));
        Container content;
        Window window;
        if (swing) {
            JFrame f = new JFrame(title);
            content = f.getContentPane();
            window = f;
        } else {
            Frame f = new Frame(title);
            content = f;
            window = f;
        }
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                e.getWindow().dispose();
            }
        });
        content.add(group(child(ui, "group")));
        window.pack();
        window.setVisible(true);
    }

    public WidgetReferencer buildUI() {
        return widgets;
    }

    private Container group(Element g) {
        Container panel = swing ? new JPanel() : new Panel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cell = new GridBagConstraints();
        cell.fill = GridBagConstraints.HORIZONTAL;
        cell.anchor = GridBagConstraints.NORTH;
        cell.insets = new Insets(2, 2, 2, 2);
        int columns = number(g, "columns", 1), i = 0;
        for (Node n = g.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) {
                cell.gridx = i % columns;
                cell.gridy = i++ / columns;
                panel.add(widget((Element) n), cell);
            }
        return panel;
    }

    private Component widget(Element e) {
        String kind = e.getTagName(), name = e.getAttribute("name");
        final Element action = child(e, "action");
        if (kind.equals("group"))
            return group(e);
        if (kind.equals("label"))
            return swing ? new JLabel(text(e)) : new Label(text(e));
        if (kind.equals("canvas")) {
            ImageCanvas canvas = new ImageCanvas();
            widgets.add(name, new UiObjectData(canvas, new ImageData()));
            return canvas;
        }
        if (kind.equals("text")) {
            Component field = swing ? new JTextField(text(e), 12) : new TextField(text(e), 12);
            widgets.add(name, new UiObjectData(field, new StringData()));
            return field;
        }
        if (kind.equals("range"))
            return range(e, name, action);
        if (kind.equals("choice"))
            return choice(e, name, action);
        // the one kind left: a button
        String label = e.getAttribute("label");
        final UiObjectData data = new UiObjectData(label, null);
        ActionListener pressed = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                act(action, data);
            }
        };
        if (swing) {
            JButton b = new JButton(label);
            b.addActionListener(pressed);
            return b;
        }
        Button b = new Button(label);
        b.addActionListener(pressed);
        return b;
    }

    private Component range(Element e, String name, final Element action) {
        int min = number(child(e, "min"), 0), max = number(child(e, "max"), 255);
        int start = Math.max(min, Math.min(max, number(child(e, "start"), min)));
        Container box = swing ? new JPanel(new BorderLayout()) : new Panel(new BorderLayout());
        String info = child(e, "info") != null ? text(child(e, "info")) : name;
        box.add(swing ? new JLabel(info) : new Label(info), BorderLayout.WEST);
        final UiObjectData data;
        if (swing) {
            final JSlider s = new JSlider(min, max, start);
            data = new UiObjectData(s, new RangeData());
            s.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent ev) {
                    if (!s.getValueIsAdjusting())
                        act(action, data);
                }
            });
            box.add(s);
        } else {
            Scrollbar s = new Scrollbar(Scrollbar.HORIZONTAL, start, 1, min, max + 1);
            s.setPreferredSize(new Dimension(200, 20));
            data = new UiObjectData(s, new RangeData());
            s.addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent ev) {
                    act(action, data);
                }
            });
            box.add(s);
        }
        widgets.add(name, data);
        return box;
    }

    private Component choice(Element e, String name, final Element action) {
        boolean multiple = "yes".equals(e.getAttribute("multiple"));
        Container box = swing ? new JPanel(new GridLayout(0, 1)) : new Panel(new GridLayout(0, 1));
        Vector items = new Vector();
        final UiObjectData data = new UiObjectData(items, new ChoiceData());
        CheckboxGroup radios = multiple ? null : new CheckboxGroup();
        ButtonGroup buttons = multiple ? null : new ButtonGroup();
        ActionListener pressed = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                act(action, data);
            }
        };
        ItemListener checked = new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                act(action, data);
            }
        };
        NodeList all = e.getElementsByTagName("item");
        for (int i = 0; i < all.getLength(); i++) {
            Element item = (Element) all.item(i);
            boolean on = "yes".equals(item.getAttribute("checked"));
            Component c;
            if (swing) {
                AbstractButton b = multiple ? new JCheckBox(text(item), on)
                                            : new JRadioButton(text(item), on);
                if (!multiple) buttons.add(b);
                b.addActionListener(pressed);
                c = b;
            } else {
                Checkbox b = new Checkbox(text(item), radios, on);
                b.addItemListener(checked);
                c = b;
            }
            items.addElement(c);
            box.add(c);
        }
        widgets.add(name, data);
        return box;
    }

    /** Runs the action of a widget that the user has changed. */
    private void act(Element action, UiObjectData source) {
        if (action == null || source.updating)
            return;
        String method = action.getAttribute("method"), type = action.getAttribute("type");
        String ports = action.getAttribute("ports"), params = action.getAttribute("params");
        try {
            if (type.length() == 0 && ports.length() == 0) {
                handler.getClass().getMethod(method).invoke(handler);
                return;
            }
            Vector args = new Vector();
            args.addElement(type);
            args.addElement(words(ports));
            if (params.length() == 0)
                args.addElement(source);
            else {
                String[] names = words(params);
                for (int i = 0; i < names.length; i++)
                    args.addElement(widgets.getWidget(names[i]));
            }
            Method[] methods = handler.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (m.getName().equals(method) && m.getParameterCount() == args.size()
                    && (args.size() < 3 || m.getParameterTypes()[2] == UiObjectData.class)) {
                    m.invoke(handler, args.toArray());
                    return;
                }
            }
            System.err.println("UI: no method " + method + " with " + args.size() + " parameters");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String[] words(String s) {
        StringTokenizer t = new StringTokenizer(s);
        String[] words = new String[t.countTokens()];
        for (int i = 0; i < words.length; i++)
            words[i] = t.nextToken();
        return words;
    }

    private static Element child(Element e, String tag) {
        if (e == null)
            return null;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag))
                return (Element) n;
        return null;
    }

    /** The element's own text, without the text of its child elements. */
    private static String text(Element e) {
        StringBuffer s = new StringBuffer();
        if (e != null)
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n.getNodeType() == Node.TEXT_NODE)
                    s.append(n.getNodeValue());
        return s.toString().trim();
    }

    private static int number(Element e, int otherwise) {
        String t = text(e);
        return t.length() == 0 ? otherwise : Integer.parseInt(t);
    }

    private static int number(Element e, String attribute, int otherwise) {
        String t = e.getAttribute(attribute);
        return t.length() == 0 ? otherwise : Integer.parseInt(t);
    }
}
