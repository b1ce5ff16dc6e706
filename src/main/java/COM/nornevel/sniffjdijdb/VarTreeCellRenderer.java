/*
 * Renders each node of the variable dump tree as a label whose icon depends on the node kind, its
 * expansion state and, for leaves, the JDI type of its value. The constructor loads one GIF per
 * icon into static fields. getTreeCellRendererComponent picks one of them and may paint a cycle
 * tick or a changed-value dot onto an off-screen copy before handing it to the shared ImageIcon.
 * The same label is reconfigured and returned for every row, so text, colours and icon are set on
 * each call.
 */
package COM.nornevel.sniffjdijdb;

import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LongValue;
import com.sun.jdi.ShortValue;
import com.sun.jdi.Value;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

class VarTreeCellRenderer extends JLabel implements TreeCellRenderer {

    /**
     * The icon images are static, so all renderers share them, and each new renderer reloads and
     * overwrites every one of them.
     */
    static Image varIconRoot = null;
    static Image varIconRootOpen = null;
    static Image varIconArray = null;
    static Image varIconArrayOpen = null;
    static Image varIconArrayPart = null;
    static Image varIconArrayPartOpen = null;
    static Image varIconOpen = null;
    static Image varIconClosed = null;
    static Image varIconError = null;
    static Image varIcon = null;
    static Image varIconNull = null;
    static Image varIconInt = null;
    static Image varIconLong = null;
    static Image varIconShort = null;
    static Image varIconBool = null;
    static Image varIconChar = null;
    static Image varIconByte = null;
    static Image varIconFloat = null;
    static Image varIconDouble = null;
    static Image varIconClass = null;
    static Image varIconClassOpen = null;
    static Image varIconInterface = null;
    static Image varIconInterfaceOpen = null;
    static Image varIconMethod = null;

    /**
     * One ImageIcon serves all renderers and its image is swapped on each call; this works because
     * JTree paints the returned component before it asks for the next row.
     */
    static ImageIcon sharedIcon = new ImageIcon();

    VarTreeCellRenderer(Frame frame) {
	Toolkit toolkit = frame.getToolkit();
	// Each file name is this prefix plus a suffix: for example "Int.gif" gives
	// VariableViewTreeVarInt.gif under iconDir, and the bare ".gif" gives the generic variable
	// icon.
	String baseName = Global.iconDir + "/" + "VariableViewTreeVar";
	varIconRoot =
	    toolkit.getImage(baseName + "Root.gif");
	varIconRootOpen =
	    toolkit.getImage(baseName + "RootOpen.gif");
	varIconArray =
	    toolkit.getImage(baseName + "Array.gif");
	varIconArrayOpen =
	    toolkit.getImage(baseName + "ArrayOpen.gif");
	varIconArrayPart =
	    toolkit.getImage(baseName + "ArrayPart.gif");
	varIconArrayPartOpen =
	    toolkit.getImage(baseName + "ArrayPartOpen.gif");
	varIconOpen =
	    toolkit.getImage(baseName + "Open.gif");
	varIconClosed =
	    toolkit.getImage(baseName + "Closed.gif");
	varIconError =
	    toolkit.getImage(baseName + "Error.gif");
	varIcon =
	    toolkit.getImage(baseName + ".gif");
	varIconNull =
	    toolkit.getImage(baseName + "Null.gif");
	varIconInt =
	    toolkit.getImage(baseName + "Int.gif");
	varIconLong =
	    toolkit.getImage(baseName + "Long.gif");
	varIconShort =
	    toolkit.getImage(baseName + "Short.gif");
	varIconBool =
	    toolkit.getImage(baseName + "Bool.gif");
	varIconChar =
	    toolkit.getImage(baseName + "Char.gif");
	varIconByte =
	    toolkit.getImage(baseName + "Byte.gif");
	varIconFloat =
	    toolkit.getImage(baseName + "Float.gif");
	varIconDouble =
	    toolkit.getImage(baseName + "Double.gif");
	varIconClass =
	    toolkit.getImage(baseName + "Class.gif");
	varIconClassOpen =
	    toolkit.getImage(baseName + "ClassOpen.gif");
	varIconInterface =
	    toolkit.getImage(baseName + "Interface.gif");
	varIconInterfaceOpen =
	    toolkit.getImage(baseName + "InterfaceOpen.gif");
	varIconMethod =
	    toolkit.getImage(baseName + "Method.gif");

	setOpaque(true);
	Font f = getFont();
	Font newF;
	// With no inherited font a bold 11-point Dialog font is used; otherwise the existing font
	// keeps its family and style, and only its size changes to 11.
	if (f == null) {
	    newF = new Font("Dialog", Font.BOLD, 11);
	} else {
	    newF = f.deriveFont((float)11);
	}
	setFont(newF);
    }

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
	if (value == null) return this; // abnormal situation
	// dn stays null for values that are not dump nodes, which skips the decorations below;
	// isMember is set only in the general DumpNode branch, so root and array rows are never drawn
	// in gray.
	Image curIcon = null;
	DumpNode dn = null;
	boolean isMember = false;
	setText(value.toString());

	// pick icon
	if (value instanceof DumpBaseNode) {
	    if (expanded) curIcon = varIconRootOpen;
	    else curIcon = varIconRoot;
	    dn = (DumpNode)value;
	} else if (value instanceof DumpArrayNode) {
	    DumpArrayNode dan = (DumpArrayNode)value;
	    // A node that is its own arrBase stands for the whole array; any other array node is a
	    // part of one and gets the part icon.
	    if (dan.arrBase == value) {
		if (expanded) curIcon = varIconArrayOpen;
		else curIcon = varIconArray;
	    } else {
		if (expanded) curIcon = varIconArrayPartOpen;
		else curIcon = varIconArrayPart;
	    }
	    dn = (DumpNode)value;
	} else if (value instanceof DumpNode) {
	    dn = (DumpNode)value;
	    isMember = dn.isInstanceField || dn.isMethod;
	    // The error icon takes precedence, then the method icon, then the leaf value type; a
	    // non-leaf node falls through to the class, interface or plain open/closed icons.
	    if (dn.error) curIcon = varIconError;
	    else if (dn.isMethod) curIcon = varIconMethod;
	    else if (leaf) {
		Value val = dn.rValue;
		// Each primitive JDI value type has its own icon. A null reference is recognised only by
		// the description text "null", and any other leaf value gets the generic icon.
		if (val instanceof IntegerValue)
		    curIcon = varIconInt;
		else if (val instanceof CharValue)
		    curIcon = varIconChar;
		else if (val instanceof LongValue)
		    curIcon = varIconLong;
		else if (val instanceof ShortValue)
		    curIcon = varIconShort;
		else if (val instanceof BooleanValue)
		    curIcon = varIconBool;
		else if (val instanceof FloatValue)
		    curIcon = varIconFloat;
		else if (val instanceof DoubleValue)
		    curIcon = varIconDouble;
		else if (val instanceof ByteValue)
		    curIcon = varIconByte;
		else if (dn.description.equals("null"))
		    curIcon = varIconNull;
		else curIcon = varIcon;
	    } else if (dn.rValue instanceof ClassObjectReference) {
		// If the JDI call throws, the empty catch leaves isIntfc false, so the class icon is
		// shown.
		boolean isIntfc = false;
		try {
		    ClassObjectReference cor =
			(ClassObjectReference)dn.rValue;
		    if (cor.reflectedType() instanceof InterfaceType) {
			isIntfc = true;
		    }
		} catch (Exception e) { }
		if (isIntfc) {
		    if (expanded) curIcon = varIconInterfaceOpen;
		    else curIcon = varIconInterface;
		}
		else {
		    if (expanded) curIcon = varIconClassOpen;
		    else curIcon = varIconClass;
		}
	    } else if (expanded) curIcon = varIconOpen;
	    else curIcon = varIconClosed;
	} else {
	    curIcon = varIconError;
	}

	// supplement with decorations
	if (dn != null) {
	    // Decorations need the frame held by a DumpBaseNode root to create off-screen images, so
	    // nodes in trees with any other root are never decorated.
	    DumpNode root = (DumpNode)dn.getRoot();
	    if (root instanceof DumpBaseNode) {
		DumpBaseNode bn = (DumpBaseNode)root;
		if (dn.isCycle()) {
		    // draw green tick mark
		    Image image = bn.frame.createImage(16, 16);
		    Graphics gr = image.getGraphics();
		    gr.drawImage(curIcon, 0, 0, Color.black, bn.frame);
		    gr.setColor(Color.green.darker().darker());
		    int xCoo[] = { 0,  4, 15,  4 };
		    int yCoo[] = { 7, 15,  0, 10 };
		    gr.fillPolygon(xCoo, yCoo, 4);
		    curIcon = image;
		}
		// The dot marks a node whose description differs from that of its oldNode; when oldNode is
		// null there is nothing to compare and no dot is drawn.
		if (dn.oldNode != null &&
		    !dn.description.equals(dn.oldNode.description)) {
		    // draw red dot
		    Image image = bn.frame.createImage(16, 16);
		    Graphics gr = image.getGraphics();
		    gr.drawImage(curIcon, 0, 0, Color.black, bn.frame);
		    gr.setColor(Color.red);
		    gr.fillOval(4, 4, 8, 8);
		    curIcon = image;
		}
	    }
	}

	// Instance fields and methods are drawn in gray, lighter on the blue selection and darker on
	// white, which sets them apart from the other rows.
	if (selected) {
	    setBackground(Color.blue);
	    if (isMember) setForeground(Color.lightGray);
	    else setForeground(Color.white);
	} else {
	    setBackground(Color.white);
	    if (isMember) setForeground(Color.darkGray);
	    else setForeground(Color.black);
	}
	sharedIcon.setImage(curIcon);
	setIcon(sharedIcon);
	return this;
    }

}
