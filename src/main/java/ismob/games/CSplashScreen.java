package ismob.games;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is a splash screen that shows the splash image in the
 * centre of the screen, along with the MIDlet vendor if there is room.
 * It is dismissed by any keystroke, or automatically after 4 seconds.
 */
public class CSplashScreen extends Canvas {

    private final CAppManager m_app;     

    private Image m_image;

    /**
     * Create a new Splash object
     * 
     * @param app the application manager that gets a callback when the 
     * splash finishes its life. 
     */
    public CSplashScreen(CAppManager app) {
        m_app = app;
        try {
            m_image = Image.createImage("/splash.png");
        } catch (Exception ex) {
            // A missing or unreadable image is tolerated; the layout then treats its size as 0 by
            // 0.
            m_image = null;
        }        
    }
    
    /**
     * Start the timer that dismisses the splash screen.
     */
    void start() {
        // Cancelling any earlier timer keeps a second start from dismissing the screen twice.
        if (m_timer != null)
            m_timer.cancel();
        m_timer = new Timer();
        TimerTask dismissTask = new TimerTask() {    

            @Override
            public void run() {
                // A Timer, once cancelled, runs none of its tasks, so a key press that already
                // dismissed the screen prevents a second dismissal here.
                if (m_timer != null)
                    dismiss();
            }
        };
        // Dismisses the screen automatically after 4000 ms.
        m_timer.schedule(dismissTask, 4000L);     
    }
    
    
    Timer m_timer = new Timer();
        
    /**
     * handles exit, off command. Called when the timer expires, or when 
     * an input event is received.
     */
    final void dismiss() {
        // Cancelling first stops the timer task from calling displayableClose after a key press
        // has already done so.
        m_timer.cancel();
        m_app.displayableClose(this, null);
    }    
        
    /**
     * Displays the splash screen.
     *
     * @param g the graphics object from the paint() call
     */
    @Override
    public void paint(Graphics g) {
        int imageWidth = 0;
        int imageHeight = 0;

        if (m_image != null) {
            imageWidth = m_image.getWidth();
            imageHeight = m_image.getHeight();
        }

        int canvasWidth = this.getWidth();
        int canvasHeight = this.getHeight();

        final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        
        //Centre the image vertically, leaving room for the label below it if it fits.
        int y = canvasHeight - imageHeight;
        // The label needs a 4 pixel gap plus one line of text below the image; for example, a 100
        // pixel image with a 14 pixel font needs a canvas at least 118 pixels high.
        final boolean displayLabel = (canvasHeight >= imageHeight + 4 + font.getHeight());
        if (displayLabel) {
            y -= 4 + font.getHeight();
        }

        // Halving the spare height centres the block; for example, a 200 pixel canvas with 118
        // pixels of content gives y = 41.
        y /= 2;

        //Draw the icon in normal colours for all phones.            
        if (m_image != null)
            g.drawImage(m_image, canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);

        y += imageHeight + 4;

        // The vendor is drawn only if a full line of text fits below the image.
        if (canvasHeight >= y + font.getHeight()) {
            g.setFont(font);
            g.setColor(0x000000);
            String vendor = m_app.getMIDletVendor();
            // String.valueOf prints a null vendor as text instead of failing.
            g.drawString(String.valueOf(vendor), canvasWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    @Override
    public void keyPressed(int keyCode) {
        dismiss();
    }    
}
