/*
 * Models one display command: an expression that is re-printed through a Print command and is
 * numbered by DisplayManager. A display can also be a request to list all displays (justDump) or
 * to show one display by number (print is null). doIt sends each of these to the matching
 * DisplayManager call, and undoIt removes a registered display.
 */
package COM.nornevel.sniffjdijdb;

class Display extends Command {

    /**
     * Stays -1 until DisplayManager.addDisplay assigns the next number.
     */
    public int number = -1;
    public String expression;
    public Print print;
    public boolean justDump = false;

    /**
     * Accepts "display", "display <n>" or "display <expr>". Without an argument it lists the
     * existing displays. With an integer only the number is kept, print stays null, and doIt shows
     * that display.
     */
    Display() {
        if (Global.lexer.getNextToken() == null) {
            justDump = true;
        } else {
            if (Global.lexer.tokenIsInt()) {
                number = Global.lexer.getCurInt();
                print = null;
            } else {
                makePrintCommand(replaceArrows(Global.lexer.input));
            }
        }
    }

    /**
     * Builds a display that is ready to print, with a known number and expression.
     */
    Display(int index, boolean nothing, String expr) {
        number = index;
        expression = expr;
        print = new Print(expression);
    }

    void SetNumber(int index) {
        number = index;
    }

    void doIt() throws Exception {
        if (justDump) {
            Global.displayManager.printOverview();
        } else if (print == null) {
            Global.displayManager.display(this);
        } else {
            Global.displayManager.addDisplay(this);
        }
    }

    /**
     * Two displays match when justDump agrees and, if both have a Print, the Print classes and the
     * expressions are equal. Otherwise the numbers decide. This is how a "display 3" object, whose
     * print is null, finds the stored display numbered 3.
     */
    public boolean equals(Object display) {
        Display otherDisplay = (Display) display;

        if (otherDisplay.justDump != this.justDump) {
            return false;
        }
        if (otherDisplay.print != null && this.print != null) { // same class
            if (otherDisplay.print.getClass() != this.print.getClass()) {
                return false;
            }
            return otherDisplay.expression.equals(this.expression);
        }
        return otherDisplay.number == this.number;
    }

    /**
     * Assumes the text starts with "display ": for input "display p->q", replaceArrows gives
     * "display p.q" and the expression becomes "p.q".
     */
    void makePrintCommand(String expression) {
        this.expression = expression.substring("display ".length());
        print = new Print(this.expression);
    }

    /**
     * Runs the Print command and returns only the "n: " label, for example "2: ".
     */
    String print() throws Exception {
        print.doIt();
        return (number + ": ");
    }

    /**
     * Turns each "->" into "." and keeps a lone '-', so "a->b-1" becomes "a.b-1"; the i++ skips
     * the '>'.
     */
    String replaceArrows(String expr) {

        StringBuffer result = new StringBuffer();
        int length = expr.length();
        for (int i = 0; i < length; i++) {
            if (expr.charAt(i) != '-') {
                result.append(expr.charAt(i));
            } else {
                if (i < length - 1 && expr.charAt(i + 1) == '>') {
                    result.append('.');
                    i++;
                } else {
                    result.append('-');
                }
            }
        }

        return new String(result);
    }

    /**
     * The display is removed by equality with the stored displays, as defined in equals.
     */
    void undoIt() throws Exception {
        if (!justDump) {
            Global.displayManager.removeDisplay(this);
        }
    }
}
