/*
 * Two entry points that show an image beside its grayscale version: main1 opens a second frame to
 * the right of the first, while main puts the gray panel to the right of the original inside the
 * same frame.
 */
import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class ImageShow2 {

	public static void main1(String[] args) {
		String filename = "bld.jpg";
		if (args.length > 0) {
			filename = args[0];
		}
		ImagePanel ip = new ImagePanel(filename);
		ImageFrame f = new ImageFrame(ip);
		f.setLocation(100, 100);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		BufferedImage g = ImageOp.rgb2gray(ip.img);
		ImagePanel ig = new ImagePanel(g, "grayscale image");
		JFrame ff = new ImageFrame(ig);
		ff.setLocation(140 + f.getSize().width, 100);
	}
	
	public static void main(String[] args) {
		String filename = "bld.jpg";
		if (args.length > 0) {
			filename = args[0];
		}
		ImagePanel ip = new ImagePanel(filename);
		ImageFrame f = new ImageFrame(ip);
		f.setLocation(100, 100);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		BufferedImage g = ImageOp.rgb2gray(ip.img);
		ImagePanel ig = new ImagePanel(g, "grayscale image");
		// The original panel sits in the default BorderLayout center, so the gray one goes east
		// and pack regrows the already visible frame.
		f.add(ig, BorderLayout.EAST);
		f.pack();
	}
}
