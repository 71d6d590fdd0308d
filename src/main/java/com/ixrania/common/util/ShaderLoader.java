/*
 * Builds a ShaderProgram from the sources at the two paths and returns it even when shader.b() is
 * false. In that case it only logs a warning with both paths and shader.a(), so the caller sees no
 * exception.
 */
package com.ixrania.common.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.ixrania.common.log.Logger;

public class ShaderLoader {
	private static Logger log = Logger.forTag(ShaderLoader.class.getName());
	
	public static ShaderProgram loadShader (String vertPath, String fragPath) {
		ShaderProgram shader = new ShaderProgram(Gdx.e.a(vertPath), Gdx.e.a(fragPath));

		if(!shader.b()) {
			log.warn("Error loading shader vert %s, frag %s, log :\n%s", vertPath, fragPath, shader.a());
		}
		
		return shader;
	}
}
