/*
 * Platform hook for emailing a player message with a file, and for writing a Pixmap as JPEG.
 */
package com.doodlemobile.gamecenter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.File;
import java.io.IOException;

public interface SendEmail {
	public void sendEmail(String address, String playerName, String message, File attachment);
	public void writeJpeg(FileHandle file, final Pixmap pixmap) throws IOException;
}
