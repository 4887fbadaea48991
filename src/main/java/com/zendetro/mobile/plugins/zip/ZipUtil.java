package com.zendetro.mobile.plugins.zip;

import com.zendetro.mobile.util.CopyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Packs files and folders into a zip archive, and unpacks one into a folder. */
public class ZipUtil {

	/** Each source goes in under its own name; a folder goes in with all it holds. */
	public static void zipFiles(List<File> resFileList, File zipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File file : resFileList) {
				zipFile(file, zos, "");
			}
		} finally {
			zos.close();
		}
	}

	private static void zipFile(File file, ZipOutputStream zos, String parent) throws IOException {
		String name = parent + file.getName();
		if (file.isDirectory()) {
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			File[] children = file.listFiles();
			for (File child : children) {
				zipFile(child, zos, name + "/");
			}
			return;
		}
		zos.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				zos.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		zos.closeEntry();
	}

	/** Unpacks every entry under folderPath, keeping the archive's folders. */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File folder = new File(folderPath);
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				String base = folder.getCanonicalPath();
				String target = out.getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(base + File.separator)) {
					throw new IOException("Zip entry is outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				CopyUtils.copyFile(zf.getInputStream(entry), new FileOutputStream(out));
			}
		} finally {
			zf.close();
		}
	}
}
