/*
 * Stand-in for the UI builder (not the real one): reads a UI description and shows it in a
 * window, calling the client back on user input. Written from what the program calls.
 */
package uibuilder.backend;

/** The Swing platform: javax.swing widgets in a JFrame. */
public class SwingRenderedResult {
}
