/*
 * Five paper type constants; the enum has no fields or methods.
 */
package com.velralio.mobilesdk;

enum PaperType {
    PRINTER_DEFAULT,
    PLAIN,
    PLAIN_OR_RECYCLED,
    RECYCLED,
    COATED,
}
