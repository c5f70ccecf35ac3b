/*
 * Declares five package-private enum constants, with no fields or methods.
 */
package com.velralio.mobilesdk;

enum BindingEdge {

    LEFT,
    RIGHT,
    TOP,
    LONG_EDGE,
    SHORT_EDGE
}
