/*
 * About window: a non-resizable frame with a single "Let's Sniff On" button between two empty
 * panels, laid out by GridBagLayout, centered on screen and shown at once. The button's listener
 * disposes the window, and when disposeFrame is set also the frame passed in.
 */
package COM.nornevel.sniffjdb;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;

import javax.swing.JFrame;

class JdbAboutBox extends JFrame
{
  JdbAboutBoxActionListener listener;
  JFrame frame;
  /**
   * Read by JdbAboutBoxActionListener to decide whether the owning frame is disposed together with
   * the about box.
   */
  boolean disposeFrame = false;

  public static String iconDir;

  JdbAboutBox (JFrame fr)
    {
      super ("About SNiFF+ Jdb");
      initAbout (fr, false);
    }
  
  JdbAboutBox (JFrame fr, boolean dispFrame)
    {
      super ("About SNiFF+ Jdb");
      disposeFrame = dispFrame;
      initAbout (fr, false);
    }
  
  protected void initAbout (JFrame fr, boolean dispFrame)
  {
    listener = new JdbAboutBoxActionListener(this);
    frame = fr;

    setResizable (false);

    Container contentPane = new JdbAboutBoxContent (this);
    setBackground(Color.lightGray);
    
    GridBagLayout      layout  = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    
    contentPane.setLayout(layout);
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.SOUTH;
    
    Panel topPanel = new Panel();
    layout.setConstraints(topPanel, constraints);
    contentPane.add(topPanel);
    
    Button buStart = new Button("Let's Sniff On");
    buStart.addActionListener (listener);
    // The button is the last-but-one cell of the row and selPanel ends it.
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints (buStart, constraints);
    contentPane.add (buStart);
    
    Panel selPanel = new Panel();
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(selPanel, constraints);
    contentPane.add(selPanel);
    
    addWindowListener (new JdbAboutBoxListener());
    
    setContentPane (contentPane);
    
    // Centers using the current bounds; e.g. a 1024-pixel-wide screen and a 300-pixel-wide window
    // give x = 512 - 150 = 362.
    Rectangle rect = getBounds();
    Dimension screenSize = getToolkit().getScreenSize();
    rect.x = screenSize.width/2  - rect.width/2;
    rect.y = screenSize.height/2 - rect.height/2;
    setBounds(rect);
    setVisible (true);
  }
};
