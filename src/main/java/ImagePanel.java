/*
 * Swing panel that holds one image and paints it at a scale factor, with helpers to choose, load,
 * describe and save images. Each constructor sets the image and title and then calls setScale,
 * which needs img to be non-null. getPreferredSize and paintComponent both read img and scl, so a
 * window packed around the panel matches the scaled image. Load failures print a message and exit
 * the process instead of throwing.
 */
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ImagePanel extends JPanel {
	BufferedImage img;
	String title;
	double scl;

	public ImagePanel(BufferedImage im, String t) {
		img = im;
		title = t;
		setScale();
	}

	/**
	 * A path that exists on disk wins over a classpath resource of the same name; if neither is
	 * found the process exits.
	 */
	public ImagePanel(String filename) {
		if (new File(filename).exists()) {
			readImage(filename);
		} else {
			URL url = getClass().getResource(filename);
			if (url != null) {
				readImage(url);
			} else {
				System.out.println("file not found: " + filename);
				System.exit(-1);
			}
		}
		title = filename;
		setScale();
	}

	public ImagePanel(File file) {
		readImage(file);
		title = file.getName();
		setScale();
	}

	/**
	 * Replaces whatever setScale computed; only a repaint is requested here.
	 */
	public void setMag(int m) {
		scl = m;
		repaint();
	}

	/**
	 * Shared by every choose_image call, starting in the working directory.
	 */
	static JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));

	static File choose_image() {
		File file = null;
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new FileNameExtensionFilter("Images", "jpg", "png", "gif", "bmp"));
		fc.setAcceptAllFileFilterUsed(true);
		int result = fc.showOpenDialog(null);
		// Returns null when the dialog is cancelled or closed.
		if (result == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
		}
		return file;
	}

	public int getImageHeight() {
		return img.getHeight();
	}

	/**
	 * Narrow images are enlarged to 128 pixels wide; others are shrunk to fit the screen minus 200
	 * pixels each way, never enlarged. E.g. a 1920x1080 image on a 1920x1080 screen gives wr =
	 * 1720/1920 ≈ 0.896 and hr = 880/1080 ≈ 0.815, so scl ≈ 0.815; a 64 pixel wide image gets scl
	 * 2.
	 */
	public void setScale() {
		final int MIN_WIDTH = 128;
		int iw = img.getWidth();
		int ih = img.getHeight();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		scl = 1.0;
		if (iw < MIN_WIDTH) {
			scl = ((double) MIN_WIDTH) / iw;
		} else {
			double wr = ((double) (screenSize.width - 200)) / iw;
			double hr = ((double) (screenSize.height - 200)) / ih;
			scl = Math.min(wr, hr);
			if (scl > 1) {
				scl = 1;
			}
		}
	}

	public void info() {
		System.out.println("Image: " + title);
		System.out.format("size: %d x %d%n", img.getWidth(), img.getHeight());
		// The scale line appears only when the image is shown resized.
		if (scl != 1.0) {
			System.out.format("scale %g%n", scl);
		}
	}

	public void readImage(URL url) {
		try {
			img = ImageIO.read(url);
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
			System.exit(-1);
		}
	}

	/**
	 * ImageIO returns null instead of throwing for a file it has no reader for, so that case
	 * becomes an IOException and is handled the same way.
	 */
	public void readImage(File file) {
		try {
			img = ImageIO.read(file);
			if (img == null) {
				throw new IOException(file + " is not an image");
			}
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
			System.exit(-1);
		}
	}

	public void readImage(String filename) {
		try {
			img = ImageIO.read(new File(filename));
			if (img == null) {
				throw new IOException();
			}
		} catch (IOException ioe) {
			System.out.println(filename + " not found");
			System.exit(-1);
		}
	}

	public void writeImage(String fn) {
		writeImage(fn, "jpg");
	}

	public void writeImage(String fn, String suffix) {
		// The suffix is both appended to the name and used as the ImageIO format name, so
		// writeImage("out") writes out.jpg as JPEG.
		File f = new File(fn + "." + suffix);
		try {
			ImageIO.write(img, suffix, f);
		} catch (IOException ioe) {
			System.out.println("image write failed");
			System.out.println(ioe);
			System.exit(-1);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// 100x100 is used until an image is loaded; otherwise the scaled size is truncated to
		// whole pixels, e.g. 0.815 × 1920 gives 1564.
		int iwidth = 100;
		int iheight = 100;
		if (img != null) {
			iwidth = (int) (scl * img.getWidth());
			iheight = (int) (scl * img.getHeight());
		}
		return new Dimension(iwidth, iheight);
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		super.paintComponent(g2);
		// Unscaled images are drawn directly; any other scale goes through a transform anchored at
		// the top-left corner.
		if (scl == 1) {
			g2.drawImage(img, 0, 0, null);
		} else {
			AffineTransform at = AffineTransform.getScaleInstance(scl, scl);
			g2.drawImage(img, at, null);
		}
	}

	public void makeFrame() {
		// The frame is built on the event dispatch thread, holds this panel as its content, and
		// closing it ends the program.
		EventQueue.invokeLater(() -> {
			JFrame f = new JFrame(title);
			f.add(this);
			f.pack();
			f.setLocation(100, 100);
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			f.setVisible(true);
		});
	}

	public static void main(String[] args) {
		ImagePanel ip = null;
		// A command-line argument is loaded directly; otherwise the file chooser is shown and this
		// default name is used only when it returns no file.
		String filename = "robin2.jpg";
		if (args.length > 0) {
			filename = args[0];
			ip = new ImagePanel(filename);
		} else {
			File file = choose_image();
			if (file != null) {
				ip = new ImagePanel(file);
			} else {
				ip = new ImagePanel(filename);
			}
		}
		ip.info();
		ip.makeFrame();
	}

}
