// Stand-in for libGDX (not the real library): ShaderProgram under its real name. Reads both sources and counts
// as compiled when both hold a main function; sets nothing on a GPU.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Matrix4;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.charset.StandardCharsets;

public class ShaderProgram extends m {
	private final boolean compiled;
	private final String log;

	public ShaderProgram(FileHandle vertexShader, FileHandle fragmentShader) {
		String vertex = read(vertexShader), fragment = read(fragmentShader);
		compiled = vertex.contains("main") && fragment.contains("main");
		log = compiled ? "" : "no main function in " + (vertex.contains("main") ? fragmentShader : vertexShader);
	}

	private static String read(FileHandle file) {
		try (InputStream in = file.read()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + file, e);
		}
	}

	/** isCompiled */
	public boolean b() {
		return compiled;
	}

	/** getLog */
	public String a() {
		return log;
	}

	public void setUniformf(String name, float a, float b, float c) {
	}

	public void setVertexAttribute(String name, int size, int type, boolean normalize, int stride, Buffer buffer) {
	}

	public void setUniformMatrix(String name, Matrix4 matrix) {
	}
}
