package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves /apps/<appid>.zip and /apps/<appid>.png for the apps the Store lists: the zip is made at
 * request time from the plain files under src/main/packages/<appid>/, with the version and icon the
 * app list names.
 */
class AppPackages implements HttpHandler {

	static final File SOURCES = new File("src/main/packages");

	private final Store store;

	AppPackages(Store store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/apps/".length());
		int dot = name.lastIndexOf('.');
		Store.App app = dot > 0 ? store.app(name.substring(0, dot)) : null;
		byte[] body = null;
		if (app != null && name.endsWith(".zip") && new File(SOURCES, app.appid).isDirectory()) {
			body = zip(app);
		} else if (app != null && name.endsWith(".png")) {
			body = icon(app);
		}
		System.out.println("[standin] GET /apps/" + name + (body == null ? " 404" : ""));
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		// icons go as plain bytes: the grid reads them with URL.getContent(), which on a desktop JVM turns image/png into an image source
		AppServer.reply(ex, name.endsWith(".zip") ? "application/zip" : "application/octet-stream", body);
	}

	/** The package as the app unzips it: entries under "<appid>/", each folder before its files. */
	byte[] zip(Store.App app) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		Set<String> names = new HashSet<String>();
		String root = app.appid + "/";
		for (String dir : new String[] { root, root + "res/", root + "res/img/" }) {
			zip.putNextEntry(new ZipEntry(dir));
			zip.closeEntry();
			names.add(dir);
		}
		zip.putNextEntry(new ZipEntry(root + "res/img/icon.png"));
		zip.write(icon(app));
		zip.closeEntry();
		add(zip, names, new File(SOURCES, app.appid), root, app);
		zip.close();
		return out.toByteArray();
	}

	private void add(ZipOutputStream zip, Set<String> names, File dir, String path, Store.App app) throws IOException {
		if (names.add(path)) {
			zip.putNextEntry(new ZipEntry(path));
			zip.closeEntry();
		}
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				add(zip, names, f, path + f.getName() + "/", app);
				continue;
			}
			byte[] data = Files.readAllBytes(f.toPath());
			if (path.equals(app.appid + "/") && f.getName().equals("manifest.xml")) {
				// the version the app list names
				data = new String(data, "UTF-8").replaceFirst("<version>[^<]*</version>",
						"<version>" + app.version + "</version>").getBytes("UTF-8");
			}
			zip.putNextEntry(new ZipEntry(path + f.getName()));
			zip.write(data);
			zip.closeEntry();
		}
	}

	/** A plain 72x72 tile, its colour taken from the app id. */
	static byte[] icon(Store.App app) throws IOException {
		BufferedImage img = new BufferedImage(72, 72, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((app.appid.hashCode() % 360) / 360f, 0.6f, 0.9f));
		g.fillRoundRect(0, 0, 72, 72, 16, 16);
		g.setColor(Color.WHITE);
		g.fillOval(22, 22, 28, 28);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
