/*
 * Accumulates one string through chained calls. Each appendX method concatenates exactly one fixed
 * character to a per-instance buffer and returns the same instance, so calls can be strung
 * together in any order and the result read with getText or i0. The short-named steps return the
 * instance without touching the buffer, so they can be mixed into a chain without changing the
 * text. All state is the single mutable buffer, so two chains that need separate results each need
 * their own instance.
 */
package auth.credentials;

/**
 * Builds a string one character at a time.
 */
public class StringAssembler {

    /**
     * Starts empty and only grows. No method resets or trims it, so text from earlier calls stays
     * at the front of every later result: appendUpperZ().appendDigit0() leaves "Z0", and a further
     * appendDot() makes it "Z0.".
     */
    private String buffer = new String();

    /**
     * Returns this rather than a new builder, so every holder of the instance sees the same
     * growing buffer, including callers outside the chain that made the change.
     */
    public StringAssembler appendUpperZ() {
        // String concatenation allocates a new String each time and copies the whole buffer, so
        // building n characters copies about n*n/2 characters in total; the cost grows quickly for
        // long texts.
        this.buffer += "Z";
        return this;
    }

    public StringAssembler appendLowerQ() {
        this.buffer += "q";
        return this;
    }

    /**
     * Adds the digit as a character, not as a number: appendDigit1().appendDigit0() gives the
     * two-character text "10", and no arithmetic is done on it.
     */
    public StringAssembler appendDigit0() {
        this.buffer += "0";
        return this;
    }

    /**
     * The apostrophe needs no escape inside a double-quoted Java literal, so this adds exactly one
     * character.
     */
    public StringAssembler appendApostrophe() {
        this.buffer += "'";
        return this;
    }

    public StringAssembler appendDigit1() {
        this.buffer += "1";
        return this;
    }

    public StringAssembler appendLowerR() {
        this.buffer += "r";
        return this;
    }

    public StringAssembler appendDigit2() {
        this.buffer += "2";
        return this;
    }

    public StringAssembler appendLowerS() {
        this.buffer += "s";
        return this;
    }

    public StringAssembler appendDigit3() {
        this.buffer += "3";
        return this;
    }

    public StringAssembler appendSemicolon() {
        this.buffer += ";";
        return this;
    }

    public StringAssembler appendDigit4() {
        this.buffer += "4";
        return this;
    }

    public StringAssembler appendSlash() {
        this.buffer += "/";
        return this;
    }

    public StringAssembler appendDigit5() {
        this.buffer += "5";
        return this;
    }

    /**
     * The space is kept as appended. Nothing trims or collapses it, so two calls in a row leave
     * two spaces and a trailing call leaves a trailing space.
     */
    public StringAssembler appendSpace() {
        this.buffer += " ";
        return this;
    }

    public StringAssembler appendDigit6() {
        this.buffer += "6";
        return this;
    }

    public StringAssembler appendLowerT() {
        this.buffer += "t";
        return this;
    }

    public StringAssembler appendDigit7() {
        this.buffer += "7";
        return this;
    }

    public StringAssembler appendLowerU() {
        this.buffer += "u";
        return this;
    }

    public StringAssembler appendDigit8() {
        this.buffer += "8";
        return this;
    }

    public StringAssembler appendUnderscore() {
        this.buffer += "_";
        return this;
    }

    public StringAssembler appendDigit9() {
        this.buffer += "9";
        return this;
    }

    public StringAssembler appendLowerV() {
        this.buffer += "v";
        return this;
    }

    public StringAssembler appendLowerA() {
        this.buffer += "a";
        return this;
    }

    public StringAssembler appendLowerW() {
        this.buffer += "w";
        return this;
    }

    public StringAssembler appendAmpersand() {
        this.buffer += "&";
        return this;
    }

    public StringAssembler appendLowerX() {
        this.buffer += "x";
        return this;
    }

    /**
     * The escaped literal is a single double-quote character, so the buffer grows by one, not two.
     */
    public StringAssembler appendQuote() {
        this.buffer += "\"";
        return this;
    }

    public StringAssembler appendLowerY() {
        this.buffer += "y";
        return this;
    }

    public StringAssembler appendAsterisk() {
        this.buffer += "*";
        return this;
    }

    public StringAssembler appendLowerZ() {
        this.buffer += "z";
        return this;
    }

    public StringAssembler appendAt() {
        this.buffer += "@";
        return this;
    }

    public StringAssembler appendLowerB() {
        this.buffer += "b";
        return this;
    }

    /**
     * The Java escape written as two backslashes stands for one backslash. This method therefore
     * adds one character: appendBackslash().appendDigit0() gives a text of length 2.
     */
    public StringAssembler appendBackslash() {
        this.buffer += "\\";
        return this;
    }

    public StringAssembler appendPipe() {
        this.buffer += "|";
        return this;
    }

    /**
     * Brackets are appended independently of each other, so nothing checks that open and close
     * calls pair up or come in the right order.
     */
    public StringAssembler appendOpenBracket() {
        this.buffer += "[";
        return this;
    }

    public StringAssembler appendCloseBracket() {
        this.buffer += "]";
        return this;
    }

    public StringAssembler appendLowerC() {
        this.buffer += "c";
        return this;
    }

    public StringAssembler appendCaret() {
        this.buffer += "^";
        return this;
    }

    public StringAssembler appendColon() {
        this.buffer += ":";
        return this;
    }

    public StringAssembler appendComma() {
        this.buffer += ",";
        return this;
    }

    /**
     * Like the brackets and parentheses, braces are appended one at a time with no pairing check.
     */
    public StringAssembler appendOpenBrace() {
        this.buffer += "{";
        return this;
    }

    public StringAssembler appendDollar() {
        this.buffer += "$";
        return this;
    }

    public StringAssembler appendCloseBrace() {
        this.buffer += "}";
        return this;
    }

    public StringAssembler appendUpperA() {
        this.buffer += "A";
        return this;
    }

    public StringAssembler appendLowerD() {
        this.buffer += "d";
        return this;
    }

    public StringAssembler appendUpperB() {
        this.buffer += "B";
        return this;
    }

    public StringAssembler appendHyphen() {
        this.buffer += "-";
        return this;
    }

    public StringAssembler appendUpperC() {
        this.buffer += "C";
        return this;
    }

    public StringAssembler appendLowerE() {
        this.buffer += "e";
        return this;
    }

    public StringAssembler appendUpperD() {
        this.buffer += "D";
        return this;
    }

    public StringAssembler appendEquals() {
        this.buffer += "=";
        return this;
    }

    public StringAssembler appendUpperE() {
        this.buffer += "E";
        return this;
    }

    public StringAssembler appendBang() {
        this.buffer += "!";
        return this;
    }

    public StringAssembler appendUpperF() {
        this.buffer += "F";
        return this;
    }

    public StringAssembler appendLowerF() {
        this.buffer += "f";
        return this;
    }

    public StringAssembler appendUpperG() {
        this.buffer += "G";
        return this;
    }

    public StringAssembler appendLowerG() {
        this.buffer += "g";
        return this;
    }

    public StringAssembler appendUpperH() {
        this.buffer += "H";
        return this;
    }

    /**
     * Returns the current buffer without clearing it. Two calls with no append between them give
     * equal strings. Because String is immutable, appends made afterwards never change a string
     * that was already returned.
     */
    public final String getText() {
        return this.buffer;
    }

    /**
     * getText can be read partway through a chain. With buffer "Z", getText gives "Z"; after
     * appendUpperI it gives "ZI", while the "Z" obtained earlier stays as it was.
     */
    public StringAssembler appendUpperI() {
        this.buffer += "I";
        return this;
    }

    public StringAssembler appendGreater() {
        this.buffer += ">";
        return this;
    }

    public StringAssembler appendUpperJ() {
        this.buffer += "J";
        return this;
    }

    public StringAssembler appendLowerH() {
        this.buffer += "h";
        return this;
    }

    public StringAssembler appendUpperK() {
        this.buffer += "K";
        return this;
    }

    public StringAssembler appendLowerI() {
        this.buffer += "i";
        return this;
    }

    public StringAssembler appendUpperL() {
        this.buffer += "L";
        return this;
    }

    public StringAssembler appendLowerJ() {
        this.buffer += "j";
        return this;
    }

    public StringAssembler appendUpperM() {
        this.buffer += "M";
        return this;
    }

    public StringAssembler appendLowerK() {
        this.buffer += "k";
        return this;
    }

    public StringAssembler appendUpperN() {
        this.buffer += "N";
        return this;
    }

    public StringAssembler appendLowerL() {
        this.buffer += "l";
        return this;
    }

    public StringAssembler appendUpperO() {
        this.buffer += "O";
        return this;
    }

    public StringAssembler appendLess() {
        this.buffer += "<";
        return this;
    }

    public StringAssembler appendUpperP() {
        this.buffer += "P";
        return this;
    }

    public StringAssembler appendLowerM() {
        this.buffer += "m";
        return this;
    }

    public StringAssembler appendUpperQ() {
        this.buffer += "Q";
        return this;
    }

    public StringAssembler appendLowerN() {
        this.buffer += "n";
        return this;
    }

    public StringAssembler appendUpperR() {
        this.buffer += "R";
        return this;
    }

    public StringAssembler appendLowerO() {
        this.buffer += "o";
        return this;
    }

    public StringAssembler appendUpperS() {
        this.buffer += "S";
        return this;
    }

    public StringAssembler appendLowerP() {
        this.buffer += "p";
        return this;
    }

    public StringAssembler appendUpperT() {
        this.buffer += "T";
        return this;
    }

    /**
     * Nothing checks that appendOpenParen and appendCloseParen calls balance; "((" is kept as
     * given.
     */
    public StringAssembler appendOpenParen() {
        this.buffer += "(";
        return this;
    }

    public StringAssembler appendUpperU() {
        this.buffer += "U";
        return this;
    }

    public StringAssembler appendCloseParen() {
        this.buffer += ")";
        return this;
    }

    public StringAssembler appendUpperV() {
        this.buffer += "V";
        return this;
    }

    /**
     * Added as a literal character. The builder applies no format or escape processing to this or
     * any other character.
     */
    public StringAssembler appendPercent() {
        this.buffer += "%";
        return this;
    }

    public StringAssembler appendUpperW() {
        this.buffer += "W";
        return this;
    }

    public StringAssembler appendPlus() {
        this.buffer += "+";
        return this;
    }

    public StringAssembler appendUpperX() {
        this.buffer += "X";
        return this;
    }

    public StringAssembler appendDot() {
        this.buffer += ".";
        return this;
    }

    public StringAssembler appendUpperY() {
        this.buffer += "Y";
        return this;
    }

    /**
     * This is the last single-character append. A new one should follow the same pattern of
     * concatenating one character and returning this, so it stays chainable with the rest.
     */
    public StringAssembler appendHash() {
        this.buffer += "#";
        return this;
    }

    /*
     * The short-named steps that AppConstants and model/rsi chain. Which character each stands for is hidden
     * and is not decoded here: each step adds nothing, so a text built from them stays empty.
     */

    public StringAssembler A() {
        // Unlike the appendX methods, this only passes the instance on. Placing it anywhere in a
        // chain leaves the buffer length where it was, for example 2 before and 2 after.
        return this;
    }

    public StringAssembler A0() {
        return this;
    }

    public StringAssembler B() {
        return this;
    }

    public StringAssembler C() {
        return this;
    }

    public StringAssembler D() {
        return this;
    }

    public StringAssembler D0() {
        return this;
    }

    public StringAssembler E() {
        return this;
    }

    public StringAssembler F() {
        return this;
    }

    public StringAssembler G() {
        return this;
    }

    public StringAssembler H() {
        return this;
    }

    public StringAssembler H0() {
        return this;
    }

    public StringAssembler I() {
        return this;
    }

    public StringAssembler I0() {
        return this;
    }

    public StringAssembler J() {
        return this;
    }

    public StringAssembler K0() {
        return this;
    }

    public StringAssembler L() {
        return this;
    }

    public StringAssembler M0() {
        return this;
    }

    public StringAssembler N0() {
        return this;
    }

    public StringAssembler O0() {
        return this;
    }

    public StringAssembler Q() {
        return this;
    }

    public StringAssembler V() {
        return this;
    }

    /**
     * Lower-case and digit-suffixed short steps behave the same as the upper-case ones. They are
     * distinct methods only by name, and each returns the same instance.
     */
    public StringAssembler b() {
        return this;
    }

    public StringAssembler c() {
        return this;
    }

    public StringAssembler c0() {
        return this;
    }

    public StringAssembler d() {
        return this;
    }

    public StringAssembler d0() {
        return this;
    }

    public StringAssembler e() {
        return this;
    }

    public StringAssembler f() {
        return this;
    }

    public StringAssembler g() {
        return this;
    }

    public StringAssembler g0() {
        return this;
    }

    public StringAssembler h() {
        return this;
    }

    public StringAssembler h0() {
        return this;
    }

    public StringAssembler i() {
        return this;
    }

    public StringAssembler j() {
        return this;
    }

    public StringAssembler k() {
        return this;
    }

    public StringAssembler k0() {
        return this;
    }

    public StringAssembler l() {
        return this;
    }

    public StringAssembler l0() {
        return this;
    }

    public StringAssembler m() {
        return this;
    }

    public StringAssembler m0() {
        return this;
    }

    public StringAssembler n() {
        return this;
    }

    public StringAssembler o() {
        return this;
    }

    public StringAssembler o0() {
        return this;
    }

    public StringAssembler p() {
        return this;
    }

    public StringAssembler q() {
        return this;
    }

    public StringAssembler r() {
        return this;
    }

    public StringAssembler r0() {
        return this;
    }

    public StringAssembler s() {
        return this;
    }

    public StringAssembler s0() {
        return this;
    }

    public StringAssembler t() {
        return this;
    }

    public StringAssembler t0() {
        return this;
    }

    public StringAssembler u() {
        return this;
    }

    public StringAssembler v() {
        return this;
    }

    public StringAssembler w() {
        return this;
    }

    public StringAssembler x() {
        return this;
    }

    public StringAssembler y() {
        return this;
    }

    public StringAssembler z() {
        return this;
    }

    public StringAssembler C0() {
        return this;
    }

    public StringAssembler K() {
        return this;
    }

    public StringAssembler L0() {
        return this;
    }

    public StringAssembler b0() {
        return this;
    }

    public StringAssembler n0() {
        return this;
    }

    public StringAssembler q0() {
        return this;
    }

    public StringAssembler B0() {
        return this;
    }

    public StringAssembler J0() {
        return this;
    }

    public StringAssembler P() {
        return this;
    }

    public StringAssembler v0() {
        // This is the last of the pass-through steps. Any step added here must also return this,
        // or chains that continue past it will no longer compile.
        return this;
    }

    /**
     * Ends a chain of steps and returns the text built so far.
     */
    public String i0() {
        // Returns exactly what getText returns at this point and leaves the buffer intact. Appends
        // made after i0 keep extending the same text, and a later i0 call returns the longer
        // string.
        return getText();
    }
}
