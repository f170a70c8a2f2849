/*
 * Checks HttpDownloader and SaveImageClass against a local JDK HttpServer that serves a text body,
 * a small PNG under any /img/ name, and a PNG cut off halfway. A fresh server is started before
 * each test and stopped after it, and every address is built from the port it actually bound. The
 * tests check the file return codes (0 written, 1 already present, -1 failure), that failed
 * downloads leave no file, and that saveImage scales a stored file and fetches a missing one in
 * the background.
 */
package com.zaldero.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
	private HttpServer server;
	private String base;
	private byte[] png;

	@Before
	public void startServer() throws Exception {
		// The 10x20 image is encoded once, and these bytes are both what the server sends and what
		// the written files must equal.
		BufferedImage image = new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		png = bytes.toByteArray();
		// Port 0 lets the system pick a free port, which is read back when base is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/text", exchange -> reply(exchange, "first\nsecond\n".getBytes("UTF-8")));
		server.createContext("/img/", exchange -> reply(exchange, png));
		// sends half of the picture, then drops the connection
		server.createContext("/cut/", exchange -> {
			// A length of 0 makes the reply chunked. Throwing after half the bytes aborts the
			// exchange, so the client sees a broken read.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(png, 0, png.length / 2);
			exchange.getResponseBody().flush();
			throw new IllegalStateException("cut");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
		// The exact length is sent so the client knows where a complete body ends.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void downloadsTextAndFiles() throws Exception {
		HttpDownloader downloader = new HttpDownloader();
		// The body's two lines come back joined with no separator.
		assertEquals("firstsecond", downloader.download(base + "/text"));

		Handler handler = new Handler(Looper.getMainLooper());
		assertEquals(0, downloader.downFile(base + "/img/a.png", "dl/", "a.png", handler));
		File written = new File(Environment.getExternalStorageDirectory(), "dl/a.png");
		assertArrayEquals(png, Files.readAllBytes(written.toPath()));
		// A second call for the same path returns 1 and leaves the existing file as it is.
		assertEquals(1, downloader.downFile(base + "/img/a.png", "dl/", "a.png", handler));

		// a read that breaks partway is a failure, and leaves no file to be taken as present later
		assertEquals(-1, downloader.downFile(base + "/cut/c.png", "dl/", "c.png", handler));
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "dl/c.png").exists());

		// With the server stopped, connections fail, so the file call returns -1 and the text call
		// returns null.
		server.stop(0);
		assertEquals(-1, downloader.downFile(base + "/img/b.png", "dl/", "b.png", handler));
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "dl/b.png").exists());
		assertNull(downloader.download(base + "/text"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void saveImageScalesAStoredFileAndFetchesAMissingOne() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "MyDownload");
		dir.mkdirs();
		// The file is put where saveImage looks, under the last segment of the image address, so
		// no request is needed.
		Files.write(new File(dir, "stored.png").toPath(), png);
		Handler handler = new Handler(Looper.getMainLooper());
		SaveImageClass saver = new SaveImageClass();

		Drawable drawable = saver.saveImage(RuntimeEnvironment.getApplication(), base + "/img/stored.png", handler);
		assertNotNull(drawable);
		// the 10x20 image at xhdpi (density 2)
		assertEquals(new Rect(0, 0, 20, 40), drawable.getBounds());

		// A missing file gives null at once while the fetch goes on in the background. The loop
		// polls up to 100 times every 50 ms, about 5 s, until the file reaches full length.
		assertNull(saver.saveImage(RuntimeEnvironment.getApplication(), base + "/img/fresh.png", handler));
		File fetched = new File(dir, "fresh.png");
		for (int i = 0; i < 100 && fetched.length() < png.length; i++) {
			Thread.sleep(50);
		}
		assertArrayEquals(png, Files.readAllBytes(fetched.toPath()));
	}
}
