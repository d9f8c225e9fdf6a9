/*
 * Empties folders recursively and creates them; a missing or unreadable path is handled quietly in
 * both cases.
 */
package com.daltalin.lingjuli.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileTools {

	/**
	 * 删除文件夹中的所有文件和子文件夹,保留文件夹本身
	 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A subfolder is emptied first because File.delete fails on a non-empty directory.
				delAllFile(file.getPath());
			}
			file.delete();
		}
	}

	/**
	 * 文件夹不存在时创建
	 */
	public static void newFolder(String path) {
		new File(path).mkdirs();
	}
}
