/*
 * Draws each variable-tree node as one opaque label: the node's string form as text, and an icon
 * chosen by node kind, expansion state and remote value type. The constructor loads the icon
 * images into static fields. getTreeCellRendererComponent picks one of them and may lay a cycle
 * mark and a changed-value dot over it in a new 16x16 image. It then sets colours for selection
 * and for member nodes. All calls share one static ImageIcon, so each returned label is only good
 * until the next call.
 */
package COM.nornevel.sniffjdb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import sun.tools.debug.RemoteBoolean;
import sun.tools.debug.RemoteByte;
import sun.tools.debug.RemoteChar;
import sun.tools.debug.RemoteClass;
import sun.tools.debug.RemoteDouble;
import sun.tools.debug.RemoteFloat;
import sun.tools.debug.RemoteInt;
import sun.tools.debug.RemoteLong;
import sun.tools.debug.RemoteShort;
import sun.tools.debug.RemoteValue;

/**
 * A single instance serves every row; each call overwrites text, icon and colours on this same
 * label.
 */
class VarTreeCellRenderer extends JLabel
	implements TreeCellRenderer
{
	// ################################################################
	// DATA MEMBERS
	
	static Image	varIconRoot = null;
	static Image	varIconRootOpen = null;
	static Image	varIconArray = null;
	static Image	varIconArrayOpen = null;
	static Image	varIconArrayPart = null;
	static Image	varIconArrayPartOpen = null;
	static Image	varIconOpen = null;
	static Image	varIconClosed = null;
	static Image	varIconError = null;
	static Image	varIcon = null;
	static Image	varIconNull = null;
	static Image	varIconInt = null;
	static Image	varIconLong = null;
	static Image	varIconShort = null;
	static Image	varIconBool = null;
	static Image	varIconChar = null;
	static Image	varIconByte = null;
	static Image	varIconFloat = null;
	static Image	varIconDouble = null;
	static Image	varIconClass = null;
	static Image	varIconClassOpen = null;
	static Image	varIconInterface = null;
	static Image	varIconInterfaceOpen = null;
	static Image	varIconMethod = null;
	

	//
	// Field for MultiIcon (Image + Text)

	static ImageIcon	sharedIcon = new ImageIcon();
	

	// ################################################################
	// METHODS

	VarTreeCellRenderer(Frame mainFrame)	
	{
		// Each constructor call reloads every static image through the frame's toolkit, so all
		// renderers share the set loaded last.
		Toolkit tk = mainFrame.getToolkit();
		// Every file is this prefix plus a suffix, so the root icon is Global.iconDir +
		// "/VariableViewTreeVarRoot.gif".
		String iconBaseName = Global.iconDir + "/VariableViewTreeVar";
		varIconRoot = tk.getImage(iconBaseName + "Root.gif");
		varIconRootOpen = tk.getImage(iconBaseName + "RootOpen.gif");
		varIconArray = tk.getImage(iconBaseName + "Array.gif");
		varIconArrayOpen = tk.getImage(iconBaseName + "ArrayOpen.gif");
		varIconArrayPart = tk.getImage(iconBaseName + "ArrayPart.gif");
		varIconArrayPartOpen = tk.getImage(iconBaseName + "ArrayPartOpen.gif");
		varIconOpen = tk.getImage(iconBaseName + "Open.gif");
		varIconClosed = tk.getImage(iconBaseName + "Closed.gif");
		varIconError = tk.getImage(iconBaseName + "Error.gif");
		varIcon = tk.getImage(iconBaseName + ".gif");
		varIconNull = tk.getImage(iconBaseName + "Null.gif");
		varIconInt = tk.getImage(iconBaseName + "Int.gif");
		varIconLong = tk.getImage(iconBaseName + "Long.gif");
		varIconShort = tk.getImage(iconBaseName + "Short.gif");
		varIconBool = tk.getImage(iconBaseName + "Bool.gif");
		varIconChar = tk.getImage(iconBaseName + "Char.gif");
		varIconByte = tk.getImage(iconBaseName + "Byte.gif");
		varIconFloat = tk.getImage(iconBaseName + "Float.gif");
		varIconDouble = tk.getImage(iconBaseName + "Double.gif");
		varIconClass = tk.getImage(iconBaseName + "Class.gif");
		varIconClassOpen = tk.getImage(iconBaseName + "ClassOpen.gif");
		varIconInterface = tk.getImage(iconBaseName + "Interface.gif");
		varIconInterfaceOpen = tk.getImage(iconBaseName 
				+ "InterfaceOpen.gif");
		varIconMethod = tk.getImage(iconBaseName + "Method.gif");
		// Makes the label paint the per-cell background colours set below; a JLabel is transparent
		// by default.
		setOpaque (true); 
	}


	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus)
	{
		// A null value returns the label unchanged, still showing whatever the previous cell set.
		if( value == null)
			return this;
		setText(value.toString());
		Image iconImage;
		DumpNode dumpNode;
		boolean isMember = false;
		// Base and array nodes are tested before the general DumpNode case and get their own
		// icons; both are cast to DumpNode so the overlay step can use them.
		if( value instanceof DumpBaseNode)
		{
			if( expanded) 
				iconImage = varIconRootOpen;
			else
				iconImage = varIconRoot;
			dumpNode = (DumpNode) value;
		}
		else
		if( value instanceof DumpArrayNode)
		{
			// An array node that is its own arrBase stands for the variable itself; any other
			// array node stands for an index range of it.
			if( ((DumpArrayNode) value).arrBase == value) 
			{
				// var name node
				if( expanded)
					iconImage = varIconArrayOpen;
				else
					iconImage = varIconArray;
			}
			else
			{
				// node for index-range
				if( expanded)
					iconImage = varIconArrayPartOpen;
				else
					iconImage = varIconArrayPart;
			}
			dumpNode = (DumpNode) value;
		}
		else
		if( value instanceof DumpNode)  
		{
			// complex nodes
			dumpNode = (DumpNode) value;
			// Instance fields and methods are flagged so they are drawn in grey instead of black
			// or white.
			isMember = dumpNode.isInstanceField ||
				dumpNode.isMethod;
			// An error outranks method, and method outranks leaf type, so an erroneous method
			// shows the error icon.
			if( dumpNode.error)
				iconImage = varIconError;
			else
			if( dumpNode.isMethod)
				iconImage = varIconMethod;
			else
			if( leaf )
			{
				// simple node
				RemoteValue rVal = dumpNode.rValue;
				// A leaf with none of these primitive types shows the null icon only when its
				// description is exactly "null"; otherwise it gets the generic object icon.
				if( rVal instanceof RemoteInt)
					iconImage = varIconInt;
				else
				if( rVal instanceof RemoteChar)
					iconImage = varIconChar;
				else
				if(  rVal instanceof RemoteLong)
					iconImage = varIconLong;
				else
				if(  rVal instanceof RemoteShort)
					iconImage = varIconShort;
				else
				if(  rVal instanceof RemoteBoolean)
					iconImage = varIconBool;
				else
				if(  rVal instanceof RemoteFloat)
					iconImage = varIconFloat;
				else
				if(  rVal instanceof RemoteDouble)
					iconImage = varIconDouble;
				else
				if(  rVal instanceof RemoteByte)
					iconImage = varIconByte;
				else
				if( dumpNode.description.equals( "null"))
					iconImage = varIconNull;
				else
					iconImage = varIcon; // treat as Object
			}
			else
			if( dumpNode.rValue instanceof RemoteClass)
			{
				boolean isInterface = false;
				// If the remote isInterface call fails, the node falls back to the class icon
				// instead of aborting the render.
				try
				{
					isInterface = 
						((RemoteClass) dumpNode.rValue).isInterface();
				}
				catch( Exception e)
				{
					isInterface = false;
				}

				if( isInterface)
				{
					if( expanded)
						iconImage = varIconInterfaceOpen;		
					else
						iconImage = varIconInterface;		
				}
				else
				{
					if( expanded)
						iconImage = varIconClassOpen;		
					else
						iconImage = varIconClass;		
				}
			}
			else
			{ 
				// not a simple node  (no leaf & no Class/Interface)
				if( expanded)
					iconImage = varIconOpen;
				else
					iconImage = varIconClosed;
			}
		}
		else
		{
			// unknown node type
			dumpNode = null;
			iconImage = varIconError;
		}	


		// ################ Icon overlays
		if( dumpNode != null)
		{
			// Overlays only happen when the tree's root is a DumpBaseNode, whose frame creates the
			// off-screen image; other nodes keep the plain icon.
			DumpNode rootNode = (DumpNode) dumpNode.getRoot();
			if( rootNode instanceof DumpBaseNode)
			{
				DumpBaseNode baseNode = (DumpBaseNode) rootNode;
		
				// ############ Cycle Detection
				if( dumpNode.isCycle())
				{
					// The base icon is copied onto a new 16x16 image, with black filling its
					// transparent pixels. A dark green check-mark polygon through (0,7), (4,15),
					// (15,0) and (4,10) is then painted over it.
					Image combinedImage = baseNode.frame.createImage(
						16, 16);
					Graphics g = combinedImage.getGraphics();
					g.drawImage( iconImage, 0, 0, Color.black, 
							baseNode.frame);
					g.setColor( Color.green.darker().darker());
					g.fillPolygon( new int[] { 0, 4, 15, 4},
							new int[] { 7, 15, 0, 10}, 4);
					iconImage = combinedImage;
				}

				// ############ Changed value
				if( dumpNode.oldNode != null &&
					!dumpNode.description.equals( dumpNode.oldNode.description))
				{
					// The value counts as changed when its description differs from the previous
					// snapshot. An 8x8 red dot centred at (8,8) is then drawn, on top of any cycle
					// mark.
					Image combinedImage = baseNode.frame.createImage(
						16, 16);
					Graphics g = combinedImage.getGraphics();
					g.drawImage( iconImage, 0, 0, Color.black, 
							baseNode.frame);
					g.setColor( Color.red);
					g.fillOval( 4, 4, 8, 8);
					iconImage = combinedImage;
				}
			}
		}

		// Members get light grey on the blue selection and dark grey on white, so they stand apart
		// in both states.
		if( sel)
		{
			setBackground( Color.blue);
			if( isMember)
				setForeground( Color.lightGray);
			else
				setForeground( Color.white);
		}
		else
		{
			setBackground( Color.white);
			if( isMember)
				setForeground( Color.darkGray);
			else
				setForeground( Color.black);
		}
		// The shared ImageIcon takes this call's image; JTree paints the label before asking for
		// the next cell.
		sharedIcon.setImage( iconImage);
		setIcon( sharedIcon);
		return this;
	}
}
