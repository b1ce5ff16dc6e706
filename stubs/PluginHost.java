/*
 * A plain stand-in for the GUI builder that loads the plug-in, which cannot be had. It does the
 * host's part and no more: on the project folder and the old and new class names given, it opens
 * each of the plug-in's dialogs in turn over a MyFrame that shows an ImageLabel.
 */
import com.pacist.app.DocumentContext;

import java.io.File;

public class PluginHost {
    public static void main(String[] args) {
        File dir = new File(args[0]);
        NorneVelPlugin plugin = new NorneVelPlugin(dir.getName(), dir.getPath());
        DocumentContext context = new DocumentContext(args[2], new File(dir, args[2] + ".design"), "");
        MyFrame frame = new MyFrame("Plug-in host");
        frame.add(new ImageLabel("lib/java/COM/nornevel/sniffjdijdb/images/sniffLogo.gif"));
        frame.pack();
        frame.setVisible(true);
        new CheckoutDlg(plugin, frame, args[1] + ".java").setVisible(true);
        new NorneVelOverWriteDlg(plugin, frame, args[1] + ".java").setVisible(true);
        new SaveJavaDlg(plugin, frame, context).setVisible(true);
        new RenameClassDlg(plugin, frame, args[1], args[2], context).setVisible(true);
        new NorneVelMessageDlg(frame, args[1] + " is now " + args[2] + ".").setVisible(true);
        frame.dispose();
    }
}
