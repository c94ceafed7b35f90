/*
 * Holds the program's colors as static fields that other classes read directly, as
 * StepProgressCanvas reads textColor. The fields are not final, so assigning one changes the color
 * for every later reader of that field.
 */
package DorsaRo;

import java.awt.Color;

/**
 * Shared color constants.
 */

class Colors {

    static Color blueColor = Color.blue;
    static Color redColor = Color.red;
    static Color whiteColor = Color.white;
    static Color lightGrayColor = Color.lightGray;
    /**
     * Each RGB component runs from 0 to 255.
     */
    static Color mintColor = new Color(230, 250, 240);
    static Color greenColor = new Color(0 ,128 ,0);
    static Color blackColor = Color.black;

    /**
     * selectionColor, cursorColor and hintColor reuse AWT's shared constant Color objects rather
     * than new instances.
     */
    static Color selectionColor = Color.blue;
    static Color cursorColor = Color.yellow;
    static Color hintColor = Color.yellow;
    static Color textColor = Color.black;
    static Color borderColor = new Color(200, 200, 200);
    /**
     * headerColor, titleColor, labelColor, rowLabelColor and variableNameColor all hold (0, 0,
     * 128), but reassigning one field leaves the others unchanged.
     */
    static Color headerColor = new Color(0, 0, 128);
    /**
     * accentColor and tagColor share the same RGB (155, 74, 11).
     */
    static Color accentColor = new Color(155, 74, 11);
    static Color titleColor = new Color(0, 0, 128);
    static Color okColor = new Color(0, 100, 51);

    /**
     * In hex, 0xb6, 0xcb, 0xfe equal 182, 203, 254, the same values as buttonColor, listColor,
     * gridColor and defaultBackground, though each is a separate Color object.
     */
    static Color panelColorA = new Color(0xb6, 0xcb, 0xfe);
    static Color lightGreenColor = new Color(182, 250, 182);
    static Color disabledColor = new Color(211, 222, 222);
    static Color buttonColor = new Color(182, 203, 254);
    /**
     * Same RGB as infoBoxColor.
     */
    static Color noteColor = new Color(0xf6, 0xfa, 0xb2);
    static Color tabColor = new Color(143, 168, 250);
    static Color frameColor = new Color(213, 213, 199);
    static Color listColor = new Color(182, 203, 254);
    static Color paleGreenColor = new Color(200, 250, 200);
    static Color paleYellowColor = new Color(255, 255, 200);
    static Color gridColor = new Color(182, 203, 254);
    static Color arrowBackground = Color.lightGray;
    static Color backgroundColor = Color.white;
    static Color barColor = new Color(255, 255, 153);
    static Color dialogBackground = new Color(213, 213, 199);
    static Color alertBackground = Color.yellow;
    static Color altBackground = new Color(200, 250, 200);
    static Color defaultBackground = new Color(182, 203, 254);
    static Color clockLabelColor = Color.blue;
    static Color defaultColor = Color.black;
    static Color displayColor = new Color(160, 200, 160);
    static Color infoBoxColor = new Color(0xf6, 0xfa, 0xb2);
    static Color keypadBackground = Color.lightGray;
    static Color labelColor = new Color(0, 0, 128);
    static Color rowLabelColor = new Color(0, 0, 128);
    static Color variableNameColor = new Color(0, 0, 128);
    static Color tagColor = new Color(155, 74, 11);
    static Color counterBackground = new Color(143, 168, 250);
    static Color counterForeground = Color.blue;

}
