/*
 * Lists the graph renderer kinds; DEFAULT is the only constant.
 */
package com.ixrania.androsynth.ui.graph.model;

public enum GraphRendererType {
    DEFAULT
}
