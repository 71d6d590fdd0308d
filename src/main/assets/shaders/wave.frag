#ifdef GL_ES
precision mediump float;
#endif
// v_value is the halved sample value (-0.5..0.5): u_color0 at the middle line, u_color1 at the peaks.
uniform vec3 u_color0;
uniform vec3 u_color1;
varying float v_value;

void main() {
    gl_FragColor = vec4(mix(u_color0, u_color1, clamp(abs(v_value) * 2.0, 0.0, 1.0)), 1.0);
}
