// Stand-in for the Radaee PDF library's activation helper (com.radaee.util); the work is done by Apache PDFBox, which needs no activation.
package com.radaee.util;

import android.content.ContextWrapper;

/**
 * Library activation. The stand-in renders through PDFBox, which needs no licence: it keeps the
 * given values and checks nothing.
 */
public class p_2 {
    private String company;
    private String mail;
    private String key;

    public boolean k(ContextWrapper context, String company, String mail, String key) {
        this.company = company;
        this.mail = mail;
        this.key = key;
        return context != null;
    }
}
