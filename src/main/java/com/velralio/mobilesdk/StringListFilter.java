/*
 * Declares a filter that turns candidate strings and two ints into a string list.
 */
package com.velralio.mobilesdk;

import java.util.ArrayList;

interface StringListFilter {
    ArrayList<String> filterStrings(ArrayList<String> candidates, int permanentId, int index);
}
