/*
 * The MIDlet entry point builds the fight canvas and, on start, loads images into FightCanvas's
 * static fields. It then starts the game thread and shows the canvas. destroyApp stops the loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class HFighter extends MIDlet {
    private FightCanvas game;
    private Display myDisplay = Display.getDisplay(this);
    public HFighter() {
        this.game = new FightCanvas(this);
    }

    public void startApp() {
        try {
            for (int z = 0; z < FightCanvas.frameImages.length; ++z) {
                // Indices in this list are skipped, so those frameImages slots keep whatever they
                // held.
                if (z == 3 || z == 4 || z == 8 || z == 13 || z == 16 || z == 20
                        || z == 28 || z == 19 || z == 14 || z == 5) {
                } else {
                    // An exception from any load skips all remaining loads, yet the thread still
                    // starts and the canvas is still shown.
                    FightCanvas.frameImages[z] = Image.createImage("/charac" + z + ".gif");
                }
            }
            FightCanvas.effectImage = Image.createImage("/effect.gif");
            FightCanvas.cornerImage = Image.createImage("/box.gif");
            FightCanvas.splashImage = Image.createImage("/publish.gif");
            FightCanvas.introImage = Image.createImage("/logo.gif");
            FightCanvas.titleImage = Image.createImage("/title.gif");
            System.gc();
        } catch (Exception e) {
        }
        this.game.startGameThread();
        this.myDisplay.setCurrent(this.game);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        FightCanvas.fightThread.stopLoop();
    }
}
