/*
 * Shows an ImagePanel in a window titled with the panel's title, packed to the panel's preferred
 * size, centered and made visible.
 */
import javax.swing.JFrame;

public class ImageFrame extends JFrame {

	ImagePanel panel;
	
	public ImageFrame(ImagePanel ip){
		panel = ip;
		setup();
	}
	
	private void setup(){
		setTitle(panel.title);
		add(panel);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	public static void main(String[] args) {
		String filename = "bld.jpg";
		if (args.length>0){
			filename = args[0];
		}
		ImagePanel ip = new ImagePanel(filename);
		ImageFrame f = new ImageFrame(ip);
		// Overrides the centering done in setup, moving the already visible frame to a fixed
		// screen position.
		f.setLocation(100,100);
		f.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

}
