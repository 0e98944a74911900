// Stand-in for the J2ME (MIDP 2.0) class javax.microedition.lcdui.Command; the game only uses it
// as a field type, so it has no members.
package javax.microedition.lcdui;

public class Command {
}
