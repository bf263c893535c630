/*
 * Static image helpers: loading an image from the classpath or the file system, converting it to
 * gray, and enlarging it by pixel replication. Both conversions work one scanline at a time
 * through an int array of packed ARGB pixels.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageOp {

	public static BufferedImage readImage(String fn) {
		BufferedImage img = null;
		// A classpath resource is tried first and a plain file path is the fallback; a null result
		// from ImageIO (no reader for the data) is treated like a missing file and ends the
		// program.
		URL url = ImageOp.class.getResource(fn);
		try {
			if (url != null) {
				img = ImageIO.read(url);
			} else {
				img = ImageIO.read(new File(fn));
			}
			if (img == null) {
				throw new IOException();
			}
		} catch (IOException ioe) {
			System.out.println(fn + " not found");
			System.exit(-1);
		}
		return img;
	}

	public static BufferedImage rgb2gray(BufferedImage orig) {
		int w = orig.getWidth();
		int h = orig.getHeight();
		BufferedImage gray = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] iar = new int[w];

		for (int j = 0; j < h; j++) {
			orig.getRGB(0, j, w, 1, iar, 0, w);
			for (int i = 0; i < iar.length; i++) {
				int p = iar[i];
				// gray level is the plain average of red, green and blue
				int pg = (((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff))/3;
				// Alpha is forced opaque and the gray value copied into all three channels, e.g.
				// red 90, green 120, blue 150 gives 120.
				iar[i] = (0xff << 24) | (pg << 16) | (pg << 8) | pg;
			}
			gray.setRGB(0, j, w, 1, iar, 0, w);
		}
		return gray;
	}

	public static BufferedImage replicate(BufferedImage orig, int n) {
		// return image n times larger than orig in each dimension
		int h = orig.getHeight();
		int w = orig.getWidth();
		BufferedImage r = new BufferedImage(w * n, h * n, BufferedImage.TYPE_INT_RGB);
		int[] iar = new int[w];
		int[] repl = new int[w * n];
		int k = 0;
		for (int j = 0; j < h; j++) {
			orig.getRGB(0, j, w, 1, iar, 0, w);
			k = 0;
			for (int i : iar) {
				// Each source pixel is written n times in a row, so a 3 pixel row with n = 2
				// becomes six entries; the widened row is then written to n consecutive output
				// rows.
				for (int q = 0; q < n; q++) {
					repl[k++] = i;
				}
			}
			for (int q = 0; q < n; q++) {
				r.setRGB(0, j*n + q, w * n, 1, repl, 0, w * n);
			}
		}

		return r;
	}

}
