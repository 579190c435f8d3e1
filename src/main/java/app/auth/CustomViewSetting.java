/*
 * Holds no state; toString always returns the same fixed text, which lists margins of 0, width and
 * height of -1, rules 10 and 14, and a null view and interface.
 */
package app.auth;

public class CustomViewSetting {

    @Override
    public String toString() {
        return "CLCustomViewSetting{" +
                "marginLeft=0" +
                ", marginRight=0" +
                ", marginTop=0" +
                ", marginBottom=0" +
                ", width=-1" +
                ", height=-1" +
                ", verticalRule=10" +
                ", horizontalRule=14" +
                ", isFinish=false" +
                ", type=false" +
                ", view=null" +
                ", fenroNiaCustomInterface=null" +
                '}';
    }
}
