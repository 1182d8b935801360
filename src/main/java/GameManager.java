/*
 * Runs a five-in-a-row game on a square board drawn in 8-pixel cells. The player steers a cursor
 * with game-action keys and places a nought (1) with fire, and the computer answers at once with a
 * cross (2); each placement is checked for a win. processKey only records a one-cell step and may
 * scroll the visible window, while paint applies that step to the cursor and clears it. init or
 * loadFromStream must run before any key or paint, because they create the board and the computer
 * player.
 */
import ismob.games.CAppManager;
import ismob.games.CGameManager;
import ismob.games.CUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameManager extends CGameManager {
    private static final int RECORD_ID_FIELD = 1;
    private static final int RECORD_ID_GAME = 2;

	private LobberPlayer m_lp;
	private PlayField m_pf;
    private int m_nCurX = 0;
    private int m_nCurY = 0;
    /**
     * Pending cursor step of -1, 0 or 1 per axis, set by processKey and applied then zeroed by
     * paint.
     */
    private int m_nStepX = 0;
    private int m_nStepY = 0;

    /**
     * Board side in cells: 16 in the demo build, 32 otherwise.
     */
    private int m_nFieldSize = 0;  
	/**
	 * m_nScrX and m_nScrY are the board cell at the window's top-left, and the width and height
	 * below give the window's size in cells.
	 */
	private int m_nScrX = 0;
	private int m_nScrY = 0;
	private int m_nScrWidth = 0;
	private int m_nScrHeight = 0;
	/**
	 * 0 while the game goes on, 1 when the player won, 2 when the computer won.
	 */
	private int m_nWinner = 0;

    /**
     * Last nought and last cross placed, drawn darker and bold; -1 means none yet.
     */
    private int m_nOLastX;
	private int m_nOLastY;
    private int m_nXLastX;
	private int m_nXLastY;

    /**
     * True only during the repaint just before the computer picks its move.
     */
    private boolean m_bThinking = false;

    /**
     * Pixel offsets that centre the board when it is smaller than the screen.
     */
    private int topMargin = 0;
    private int leftMargin = 0;

    public GameManager(CAppManager appManager, Canvas canvas) {
        super(appManager, canvas);
    }

	/**
	 * A cell is 8 pixels, so the window is the screen size divided by 8. Example: a 176-pixel-wide
	 * screen gives 22 columns. On a 16-cell board that leaves leftMargin (176-128)/2 = 24 with no
	 * scroll, and on a 32-cell board the window starts at column (32-22)/2 = 5.
	 */
	private void updateScreenParams() {
		m_nScrWidth = getWidth() / 8;
		m_nScrHeight = getHeight() / 8;
        if ( m_nScrWidth > m_nFieldSize ) {
            leftMargin = (getWidth() - m_nFieldSize * 8) / 2;
            m_nScrX = 0;
        }
        else {
            leftMargin = 0;
            m_nScrX = (m_nFieldSize - m_nScrWidth) / 2;
        }

        if ( m_nScrHeight > m_nFieldSize ) {
            topMargin = (getHeight() - m_nFieldSize * 8) / 2;
            m_nScrY = 0;
        }
        else {
            topMargin = 0;
            m_nScrY = (m_nFieldSize - m_nScrHeight) / 2;
        }    


	}
  
    public boolean isGameOver() {
        return m_nWinner != 0;
    }

    /**
     * Writes the board, then the scroll offsets, the last cross, the last nought and the cursor;
     * loadFromStream reads them back in the same order.
     */
    protected void saveToStream(DataOutputStream output) throws IOException {
        m_pf.saveToStream(output);
        output.writeInt(m_nScrX);
        output.writeInt(m_nScrY);
        output.writeInt(m_nXLastX);
        output.writeInt(m_nXLastY);
        output.writeInt(m_nOLastX);
        output.writeInt(m_nOLastY);
        output.writeInt(m_nCurX);
        output.writeInt(m_nCurY);
    }
    
    protected void loadFromStream(DataInputStream input) throws IOException {
        // The board is read first because its size is needed for the screen parameters; the scroll
        // offsets computed there are then replaced by the saved ones.
        m_pf = new PlayField(input);
        m_lp =new LobberPlayer(m_pf);
        m_nFieldSize = m_pf.FSize;
        updateScreenParams(); 
        // The winner is not saved, so a restored game resumes as unfinished.
        m_nWinner = 0;
        m_nScrX = input.readInt();
        m_nScrY = input.readInt();
        m_nXLastX = input.readInt();
        m_nXLastY = input.readInt();
        m_nOLastX = input.readInt();
        m_nOLastY = input.readInt();
        m_nCurX = input.readInt();
        m_nCurY = input.readInt();
    }

	protected void init() {
		m_nFieldSize = isDemoVersion() ? 16 : 32;
		updateScreenParams();                                             
		m_pf = new PlayField(m_nFieldSize);
		m_lp =new LobberPlayer(m_pf);
		m_nWinner = 0;
        // -1 means no stone of that side is highlighted yet.
        m_nXLastY = -1;
        m_nXLastX = -1;
        m_nOLastY = -1;
        m_nOLastX = -1;
        // The cursor starts at the centre, e.g. cell 16 on a 32 board.
        m_nCurX = m_nCurY = m_nFieldSize / 2;
        // When random returns 0 the computer opens with a cross at the centre, and the cursor
        // moves one cell diagonally so it is not on that stone.
        if (CUtils.random(2) == 0) {
            m_nXLastX = m_nXLastY = m_nFieldSize / 2;
		    m_pf.put(m_nXLastY, m_nXLastX, 2);
            m_nCurX++;
            m_nCurY++;
        }
	}

    public boolean processKey(int keyCode, boolean keyPressed) {
        // Keys the base class handles come first; after that only presses count, and they are
        // ignored once someone has won.
        if (super.processKey(keyCode, keyPressed)) return true;
        
        if (!keyPressed) return false;
        
        if (m_nWinner != 0) return false;

		int nGameAction = m_canvas.getGameAction(keyCode);
		switch (nGameAction) {
			case Canvas.UP: {
				m_nStepX = 0;
				m_nStepY = -1;
			} break;
			case Canvas.DOWN: {
				m_nStepX = 0;
				m_nStepY = 1;
			} break;
			case Canvas.LEFT: {
				m_nStepX = -1;
				m_nStepY = 0;
			} break;
			case Canvas.RIGHT: {
				m_nStepX = 1;
				m_nStepY = 0;
			} break;
			case Canvas.FIRE: {
				m_nStepX = 0;
				m_nStepY = 0;
				// Fire acts only on an empty cell; on an occupied cell nothing is placed and the
				// cursor stays where it is.
				if (m_pf.get(m_nCurY, m_nCurX) == 0) {
					m_pf.put(m_nCurY, m_nCurX, 1);  // player
                    m_gameEffects.play(EffectsManager.SOUND_PLAYER_MOVE);
                    m_nOLastX = m_nCurX;
                    m_nOLastY = m_nCurY;
                    if (m_lp.testWin(m_nOLastY, m_nOLastX) == 1) {
                        m_gameEffects.play(EffectsManager.SOUND_PLAYER_WON);
                        m_nWinner = 1;
                    }
                    else
                    {
                        // The flag is cleared as soon as repaint returns, before the computer's
                        // search starts.
                        m_bThinking = true;
                        repaint();
                        m_bThinking = false;
                        // getMove rates every empty cell in the board's bounding area, and it runs
                        // inside this key event.
                        RowCol rc = m_lp.getMove();    // computer
                        m_nXLastX = rc.Col;
                        m_nXLastY = rc.Row;
                        m_pf.put(m_nXLastY, m_nXLastX, 2);  // computer
                        m_gameEffects.play(EffectsManager.SOUND_AI_MOVE);
                        if (m_lp.testWin(m_nXLastY, m_nXLastX) == 2) {
                            m_gameEffects.play(EffectsManager.SOUND_PLAYER_LOST);
                            m_nWinner = 2;
                        }
                    }

                    // After a win, the cursor and scroll updates below are skipped.
                    if (m_nWinner != 0) return true;
				}
			} break;
		}

		// Target cell after the pending step; after fire it is the current cell.
		int _nCurX = m_nCurX + m_nStepX;
		int _nCurY = m_nCurY + m_nStepY;

		// check bounds
		if (_nCurX < 0 || _nCurX >= m_nFieldSize || _nCurY < 0 || _nCurY >= m_nFieldSize) {
			// Clearing the step makes paint leave the cursor where it is instead of moving it off
			// the board.
			m_nStepY = 0;
			m_nStepX = 0;
            return false;
		}

		// screen scrolling
        if (_nCurX >= m_nScrX + m_nScrWidth && m_nScrX + m_nScrWidth < m_nFieldSize) {
            // The window shifts one cell at a time and only while its far edge is inside the
            // board. Example: a 22-column window at column 5 with the cursor moving to 27 shifts
            // to 6, since 27 >= 27 and 27 < 32.
            ++m_nScrX;
        }
        else if (_nCurX < m_nScrX && m_nScrX > 0) {
            --m_nScrX;
        }

        if (_nCurY >= m_nScrY + m_nScrHeight && m_nScrY + m_nScrHeight < m_nFieldSize) {
            ++m_nScrY;
        }
        else if (_nCurY < m_nScrY && m_nScrY > 0) {
            --m_nScrY;
        }

        return true;
    }
      
    public void paint(Graphics g) {
		// The demo build draws only the demo notice, not the board.
		if (isDemoVersion()) {
			drawDemoVersion(g);
			return;
		}

        // Visible cells per axis, capped at the board size when the board fits on screen.
        int curMaxX = (m_nScrWidth < m_nFieldSize) ? m_nScrWidth : m_nFieldSize;
        int curMaxY = (m_nScrHeight < m_nFieldSize) ? m_nScrHeight : m_nFieldSize;

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());

		// drawing the grid
        g.setColor(220, 220, 220);
		// Grid lines every 8 pixels between the margins; with zero margins they cover the whole
		// screen.
		int minX = leftMargin;
        int maxX = getWidth() - leftMargin;
        int minY = topMargin;
        int maxY = getHeight() - topMargin;

        for (int nX = minX; nX <= maxX; nX += 8) {
            g.drawLine(nX, minY, nX, maxY);
        }

        for (int nY = minY; nY <= maxY; nY += 8)  {
            g.drawLine(minX, nY, maxX, nY);
        }
        
        // Applying and then clearing the step here moves the cursor at most one cell per key
        // press.
        m_nCurX += m_nStepX;
        m_nCurY += m_nStepY;

		m_nStepY = 0;
		m_nStepX = 0;

        // current selected point
        drawSpot(g, m_nCurX, m_nCurY, -1);
        // Only cells inside the window are drawn, and empty cells are skipped so the white
        // background shows through.
        int v = 0;
        for (int x = m_nScrX; x < m_nScrX + curMaxX; ++x)
            for (int y = m_nScrY; y < m_nScrY + curMaxY; ++y) {
                v = m_pf.get(y, x);
                if (v > 0) {
                    drawSpot(g, x, y, v);
                }
            }

        // Thinking...
        if (m_bThinking) {
            // The thinking label is drawn in red in the top-left corner, over the board.
            g.setColor(0xff0000);
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);
            g.setFont(font);
            g.drawString(
                m_dictionary.getString(Dictionary.LABEL_THINKING),
                3,3,
                Graphics.LEFT | Graphics.TOP
            );
        }

        // The result text is drawn over the board once the game has ended.
        if (m_nWinner == 2) {
            g.setColor(0xff0000);
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                    Font.SIZE_LARGE);
            g.setFont(font);
            g.drawString(
                m_dictionary.getString(Dictionary.LABEL_PLAYER_LOSE),
                2,2,
                Graphics.LEFT | Graphics.TOP
            );
        }
        else if (m_nWinner == 1) {
            g.setColor(0xa000);
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                    Font.SIZE_LARGE);
            g.setFont(font);
            g.drawString(
                m_dictionary.getString(Dictionary.LABEL_PLAYER_WIN),
                2,2,
                Graphics.LEFT | Graphics.TOP
            );
        }
    }

    /**
     * Turns a board cell into the pixel corner one pixel inside its grid square, e.g. cell 7 with
     * the window at 5 and no margin gives x = 2*8+1 = 17. It draws -1 as a green cursor, 0 as
     * white, 1 as a blue nought and 2 as a red cross. The latest stone of each side is darker and
     * drawn twice, one pixel apart, so it looks bold.
     */
    private void drawSpot(Graphics g, int _x, int _y, int v) {
        int nX = (_x - m_nScrX) * 8 + 1 + leftMargin;
        int nY = (_y - m_nScrY) * 8 + 1 + topMargin;

        switch(v) {
            case -1:
                g.setColor(0, 255, 0);
                g.fillRect(nX, nY, 7, 7);
                break;
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(nX, nY, 7, 7);
                break;
            case 1:
                if (_x == m_nOLastX && _y == m_nOLastY) g.setColor(0x000096);
                else g.setColor(20,20,255);
                drawO(g,nX, nY);
                if (_x == m_nOLastX && _y == m_nOLastY) drawO(g,nX+1,nY);
                break;
            case 2:
                if (_x == m_nXLastX && _y == m_nXLastY) g.setColor(0x960000);
                else g.setColor(255,20,20);
                drawX(g, nX, nY);
                if (_x == m_nXLastX && _y == m_nXLastY) drawX(g, nX + 1, nY);
                break;
        }
    }

    /**
     * Both diagonals of a 7-by-7 box from (x, y) to (x+6, y+6).
     */
    void drawX(Graphics g, int x, int y) {
        g.drawLine(x, y, x + 6, y + 6);
        g.drawLine(x + 6, y, x, y + 6);
    }

    /**
     * A rounded ring made of four short edges, with the corners as single pixels drawn as
     * zero-length lines.
     */
    void drawO(Graphics g, int x, int y) {
        g.drawLine(x + 2, y, x + 4, y);
        g.drawLine(x + 2, y + 6, x + 4, y + 6);
        g.drawLine(x, y + 2, x, y + 4);
        g.drawLine(x + 6, y + 2, x + 6, y + 4);

        g.drawLine(x + 1, y + 1, x + 1, y + 1);
        g.drawLine(x + 1, y + 5, x + 1, y + 5);
        g.drawLine(x + 5, y + 1, x + 5, y + 1);
        g.drawLine(x + 5, y + 5, x + 5, y + 5);
    }
}
