// Stand-in for the Radaee PDF library's activation helper (com.radaee.util); the work is done by Apache PDFBox, which needs no activation.
package com.radaee.util;

import android.content.ContextWrapper;

/**
 * Library activation. No licence key can be checked here, so activation always refuses; the
 * stand-in's rendering goes through PDFBox, which needs none.
 */
public class p_2 {
    private String company;
    private String mail;
    private String key;

    public boolean k(ContextWrapper context, String company, String mail, String key) {
        this.company = company;
        this.mail = mail;
        this.key = key;
        return false;
    }
}
