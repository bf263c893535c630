/*
 * Tests the image programs by calling their main methods and then checking the visible frames'
 * titles, positions and panel sizes. Each test writes its own images into a temporary folder. The
 * @After method disposes every frame, so the next test counts only the frames it opened. Programs
 * that must end their process on bad input are run in a child java process by fails.
 */
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a w by h PNG filled with 0xFF8040 into the temporary folder and returns its path.
	 */
	String image(int w, int h) throws Exception {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				im.setRGB(x, y, 0xFF8040);
			}
		}
		File f = tmp.newFile();
		ImageIO.write(im, "png", f);
		return f.getPath();
	}

	static List<JFrame> frames() throws Exception {
		// An empty task run with invokeAndWait returns only after the events queued before it,
		// such as showing a frame, have been handled.
		EventQueue.invokeAndWait(() -> {});
		List<JFrame> l = new ArrayList<>();
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible()) {
				// This cast assumes every visible frame is a JFrame.
				l.add((JFrame) f);
			}
		}
		return l;
	}

	// A frame moved after it is shown reports its new place once the X server confirms it.
	static void await(BooleanSupplier done) throws Exception {
		// Polls at most 100 times, 50 ms apart (about five seconds), then returns without failing;
		// the assertion that follows reports any miss.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	@After
	public void dispose() {
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	@Test
	public void imageFrameShowsImage() throws Exception {
		String fn = image(200, 100);
		ImageFrame.main(new String[] { fn });
		List<JFrame> fs = frames();
		assertEquals(1, fs.size());
		ImageFrame f = (ImageFrame) fs.get(0);
		assertEquals(fn, f.getTitle());
		await(() -> f.getX() == 100 && f.getY() == 100);
		assertEquals(new Point(100, 100), f.getLocation());
		assertEquals(new Dimension(200, 100), f.panel.getPreferredSize());
		dispose();
		// With no arguments the frame is expected to open bld.jpg.
		ImageFrame.main(new String[0]);
		assertEquals("bld.jpg", frames().get(0).getTitle());
	}

	@Test
	public void imagePanelMainPrintsInfo() throws Exception {
		String fn = image(64, 10);
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer so the printed image details can be read; the
		// finally block restores it even if main throws.
		System.setOut(new PrintStream(b, true));
		try {
			ImagePanel.main(new String[] { fn });
		} finally {
			System.setOut(out);
		}
		String s = b.toString();
		// A 64 by 10 image is expected to be shown at scale 2.
		assertTrue(s, s.contains("Image: " + fn) && s.contains("size: 64 x 10") && s.contains("scale 2"));
		assertEquals(fn, frames().get(0).getTitle());
	}

	String chooseThen(Runnable action) throws Exception {
		// main runs on its own thread so this test can act on the chooser while main waits for it.
		// The loop below polls until the chooser is on screen.
		Thread t = new Thread(() -> ImagePanel.main(new String[0]));
		t.start();
		while (!ImagePanel.fc.isShowing()) {
			Thread.sleep(50);
		}
		assertEquals("Images", ImagePanel.fc.getFileFilter().getDescription());
		// The chooser is a Swing component, so the action runs on the event dispatch thread.
		EventQueue.invokeAndWait(action);
		// Waits for main to return, so the frame for the chosen file exists before it is looked
		// up.
		t.join();
		String title = frames().get(0).getTitle();
		dispose();
		return title;
	}

	@Test(timeout = 60000)
	public void chooserOpensChosenFileOrRobin() throws Exception {
		File f = new File(image(50, 50));
		assertEquals(f.getName(), chooseThen(() -> {
			ImagePanel.fc.setSelectedFile(f);
			ImagePanel.fc.approveSelection();
		}));
		// Cancelling the chooser is expected to fall back to robin2.jpg.
		assertEquals("robin2.jpg", chooseThen(() -> ImagePanel.fc.cancelSelection()));
	}

	@Test
	public void imageShow2AddsGrayPanel() throws Exception {
		ImageShow2.main(new String[] { image(200, 100) });
		List<JFrame> fs = frames();
		assertEquals(1, fs.size());
		BorderLayout bl = (BorderLayout) fs.get(0).getContentPane().getLayout();
		ImagePanel gray = (ImagePanel) bl.getLayoutComponent(BorderLayout.EAST);
		assertEquals("grayscale image", gray.title);
		// The bottom-right pixel of the 0xFF8040 image averages to 0x95 in each channel.
		assertEquals(0xFF959595, gray.img.getRGB(199, 99));
	}

	@Test
	public void imageShow2Main1PlacesGrayFrame() throws Exception {
		ImageShow2.main1(new String[] { image(200, 100) });
		List<JFrame> fs = frames();
		assertEquals(2, fs.size());
		assertEquals("grayscale image", fs.get(1).getTitle());
		// The gray frame's x position is expected to be the first frame's width plus 140.
		await(() -> fs.get(1).getX() == 140 + fs.get(0).getWidth());
		assertEquals(140 + fs.get(0).getWidth(), fs.get(1).getX());
	}

	@Test
	public void writeImageUsesSuffix() throws Exception {
		ImagePanel p = new ImagePanel(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "t");
		String fn = tmp.getRoot() + "/out";
		// Without a format, the file gets a .jpg suffix; with "png" it gets .png.
		p.writeImage(fn);
		p.writeImage(fn, "png");
		assertEquals(30, ImageIO.read(new File(fn + ".jpg")).getWidth());
		assertEquals(20, ImageIO.read(new File(fn + ".png")).getHeight());
	}

	@Test
	public void scaleFitsScreenAndFollowsMag() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(2.0, new ImagePanel(new BufferedImage(64, 10, BufferedImage.TYPE_INT_RGB), "t").scl, 0);
		ImagePanel wide = new ImagePanel(new BufferedImage(screen.width * 2, 10, BufferedImage.TYPE_INT_RGB), "t");
		// An image wider than the screen is scaled to the screen width minus 200; for a 1920 pixel
		// screen that is 1720 / 3840, about 0.448.
		assertEquals((screen.width - 200) / (screen.width * 2.0), wide.scl, 1e-9);
		ImagePanel p = new ImagePanel(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "t");
		assertEquals(1.0, p.scl, 0);
		p.setMag(3);
		// At scale 1, magnification 3 makes the 200 by 100 image prefer 600 by 300.
		assertEquals(new Dimension(600, 300), p.getPreferredSize());
	}

	// Runs a class in a child java process that must fail, and returns what it printed.
	static String fails(String... args) throws Exception {
		// The child uses this JVM's java binary and class path, so it sees the same classes.
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot stall the child.
		String s = new String(p.getInputStream().readAllBytes());
		// The captured output is the failure message, so a zero exit code shows what the child
		// printed.
		assertNotEquals(s, 0, p.waitFor());
		return s;
	}

	// Loads a[0] as ImagePanel.main does with the chooser's file.
	public static void main(String[] a) {
		new ImagePanel(new File(a[0]));
	}

	@Test
	public void missingOrNonImageFileExits() throws Exception {
		// A missing file and a text file are expected to give different messages.
		assertTrue(fails("ImageFrame", "missing.jpg").contains("file not found: missing.jpg"));
		String txt = tmp.newFile("a.txt").getPath();
		assertTrue(fails("ImageFrame", txt).contains(txt + " not found"));
		assertTrue(fails("ProgramsTest", txt).contains(txt + " is not an image"));
	}
}
