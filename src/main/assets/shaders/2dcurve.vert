// 2D points (a_position) placed by u_model, then projected by the batch's u_projTrans.
attribute vec2 a_position;
uniform mat4 u_projTrans;
uniform mat4 u_model;
varying float v_value;

void main() {
    v_value = a_position.y;
    gl_Position = u_projTrans * u_model * vec4(a_position, 0.0, 1.0);
}
