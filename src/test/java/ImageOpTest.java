/*
 * Checks ImageOp's loading, grayscale and pixel replication against small images built in memory
 * or written to a temporary folder. The main method lets a child process run readImage, so a
 * failing load can end that process and its output can be checked.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageOpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsResourceAndFile() throws Exception {
		// A bare name with no directory is expected to load, giving an image 320 pixels wide.
		assertEquals(320, ImageOp.readImage("bld.jpg").getWidth());
		File f = tmp.newFile("a.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", f);
		assertEquals(20, ImageOp.readImage(f.getPath()).getHeight());
	}

	/**
	 * Run by nonImageFileExits through ProgramsTest.fails as the class of a child java process.
	 */
	public static void main(String[] a) {
		ImageOp.readImage(a[0]);
	}

	@Test
	public void nonImageFileExits() throws Exception {
		String txt = tmp.newFile("a.txt").getPath();
		assertTrue(ProgramsTest.fails("ImageOpTest", txt).contains(txt + " not found"));
	}

	@Test
	public void grayIsOpaqueAverage() {
		BufferedImage im = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		im.setRGB(0, 0, 0x00FF8040);
		// The channels 255, 128 and 64 sum to 447; a third of that is 149 (0x95). Alpha comes out
		// 0xFF although the input alpha is zero.
		assertEquals(0xFF959595, ImageOp.rgb2gray(im).getRGB(0, 0));
	}

	@Test
	public void replicateMakesBlocks() {
		BufferedImage im = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		im.setRGB(1, 0, 0xFFFFFF);
		im.setRGB(0, 1, 0x808080);
		BufferedImage r = ImageOp.replicate(im, 3);
		assertEquals(6, r.getWidth());
		assertEquals(6, r.getHeight());
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 6; y++) {
				// Each output pixel copies source pixel (x / 3, y / 3); for example, x = 4 reads
				// column 1.
				assertEquals(im.getRGB(x / 3, y / 3), r.getRGB(x, y));
			}
		}
	}
}
