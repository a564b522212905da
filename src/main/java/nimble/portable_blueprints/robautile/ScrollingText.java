/*
 * Produces a fixed-width view of a text that moves one character further on each update call and
 * wraps around, but only when the text is longer than MaxNameTextChar; shorter texts are shown
 * whole.
 */
package nimble.portable_blueprints.robautile;

public class ScrollingText {
    private String TestoOriginale;
    private String Testo;
    private int SliderTestoX;
    private int MaxNameTextChar;
    public String TestoVisualizzabile = "";

    public ScrollingText(String Testo, int MaxNameTextChar){
        this.TestoOriginale = Testo;
        for (int x = 0; x < MaxNameTextChar / 3; x++) {
            Testo += " ";
        }
        this.Testo = Testo;
        this.SliderTestoX = 0;
        this.MaxNameTextChar = MaxNameTextChar;
        update();
    }

    public void update() {
        // The padding adds MaxNameTextChar/3 spaces, so this holds exactly when the unpadded text
        // is longer than MaxNameTextChar, e.g. 12 characters with width 9 gives 15 > 12.
        if (Testo.length() > MaxNameTextChar + (MaxNameTextChar / 3)) {
            String testoRisultato = "";
            SliderTestoX++;
            if (SliderTestoX > Testo.length() - 1) SliderTestoX = 0;
            for (int x = 0; x < MaxNameTextChar; x++) {
                int newVal = SliderTestoX + x;
                if (newVal >= Testo.length()) {
                    newVal = SliderTestoX + x - Testo.length();
                }
                testoRisultato += Testo.toCharArray()[newVal];
            }
            TestoVisualizzabile = testoRisultato;
        } else {
            TestoVisualizzabile = TestoOriginale;
        }
    }

    /**
     * Does not call update, so TestoVisualizzabile keeps showing the old text until the next
     * update.
     */
    public void changeText(String testo) {
        this.TestoOriginale = testo;
        for (int x = 0; x < MaxNameTextChar / 3; x++) {
            testo += " ";
        }
        this.Testo = testo;
        if (SliderTestoX > Testo.length() - 1) SliderTestoX = 0;
    }
}
