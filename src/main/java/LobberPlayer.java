/*
 * Computer opponent and win checker, with 1 as the player and 2 as the computer. For a cell,
 * getLine reads five cells on each side along one of four directions, and chipsCount scores those
 * lines. getRating combines the four directions into one number, and getMove picks the best-rated
 * empty cell in the board's bounding area. testWin reuses getLine to look for five in a row
 * through a placed stone.
 */
import java.util.Vector;

public class LobberPlayer {
    /**
     * Unit steps for the four directions: horizontal, one diagonal, vertical, the other diagonal;
     * getLine walks each one both ways.
     */
    static final int[] gotoRow = {0, -1, -1, -1};
    static final int[] gotoCol = {-1, -1, 0, 1};

    PlayField FField;

    public LobberPlayer(PlayField aPlayField) {
      FField = aPlayField;
    };

    /**
     * Indices 0 to 4 step one way, with 4 nearest the cell, and 5 to 9 step the other way, with 5
     * nearest; the cell itself is left out.
     */
    void getLine(int aRow, int aCol, int aDirection, int[] aLine) {
      int aMyRow, aMyCol;

      aMyRow = aRow; aMyCol = aCol;
      for (int i = 4; i >= 0; --i) {
        aMyRow += gotoRow[aDirection];
        aMyCol += gotoCol[aDirection];
        // An off-board cell becomes 3, which matches neither side, so the board edge blocks a line
        // as an opponent stone does.
        if (aMyRow < 0 || aMyRow >= FField.FSize
            || aMyCol < 0 || aMyCol >= FField.FSize) aLine[i] = 3;
        else aLine[i] = FField.get(aMyRow, aMyCol);
      }
      aMyRow = aRow; aMyCol = aCol;
      for (int i = 5; i < 10; ++i) {
        aMyRow -= gotoRow[aDirection];
        aMyCol -= gotoCol[aDirection];
        if (aMyRow < 0 || aMyRow >= FField.FSize
            || aMyCol < 0 || aMyCol >= FField.FSize) aLine[i] = 3;
        else aLine[i] = FField.get(aMyRow, aMyCol);
      }
    }

    /**
     * Scores the best four-cell window among positions 1 to 5 for one player; an opponent cell
     * voids the window. Example: three own stones and one gap give (4-1)^2 = 9, plus
     * bonuses.
     */
    int chipsCount(int[] aLine, int aWho) {
      int aResult = 0;
      int aFree = 0;
      int aFirst, aLast, aScore;
      boolean aHasNeighbours;
      for (int i = 1; i < 6; ++i) {
        aFree = 0 ; aFirst=0; aLast=0; aHasNeighbours = false;
        for (int j = i; (aFree < 4) && (j < i + 4); ++j)
        {
          if (aLine[j] == 0) aFree++;
          else if (aLine[j] != aWho) aFree = 4;
          else {
            // aFirst of 0 means no own stone yet, since j starts at 1.
            if (aFirst == 0) aFirst = j;
            aLast = j;
            if (j==4 || j ==5) aHasNeighbours = true;
          }
        }
        aScore = (4 - aFree) * (4 - aFree);
        // A bonus when the own stones in the window are contiguous, i.e. their span equals their
        // count.
        if (aLast - aFirst < 4 - aFree) aScore++;
        if (aHasNeighbours) aScore++;
        // +4 when the cells just outside the window are both free or own, so the line can still
        // grow at either end.
        if ((aLine[i-1] == 0 || aLine[i-1] == aWho)
            && (aLine[i+4] == 0 || aLine[i+4] == aWho)) aScore += 4;
        if (aScore > aResult) aResult = aScore;
      }
      return aResult;
    }

    /**
     * Each direction's weight is the larger of the computer's score plus 1 and the player's score,
     * so an equal raw score counts as attack. The weights are sorted in descending order and
     * combined as 64, 16, 4, 1, so the strongest direction dominates. Example: weights 10, 3, 2, 1
     * give 640+48+8+1 = 697.
     */
    int getRating(int aRow, int aCol) {
      int[] aLine = new int[10];
      int[] aWeight = new int[4];
      int aMyScore, anOpponentScore, aTemp;
      for (int i = 0; i < 4; ++i) {
        getLine(aRow, aCol, i, aLine);
        aMyScore = chipsCount(aLine, 2) + 1;
        anOpponentScore = chipsCount(aLine, 1);
        if (aMyScore > anOpponentScore) aWeight[i] = aMyScore;
          else aWeight[i] = anOpponentScore;
      };
      for (int i = 0; i < 3; ++i)
        for (int j = i + 1; j < 4; ++j)
          if (aWeight[i] < aWeight[j]) {
            aTemp = aWeight[i];
            aWeight[i] = aWeight[j];
            aWeight[j] = aTemp;
          };
      return aWeight[0] * 64 + aWeight[1] * 16 + aWeight[2] * 4 + aWeight[3];
    }

    public RowCol getMove() {
      // Ratings are at least 1, so any empty cell beats the starting best of 0.
      int aBestScore = 0, aScore;

      Vector aList = new Vector();

      for (int i = FField.FTopBound; i <= FField.FBottomBound; ++i)
        for (int j = FField.FLeftBound; j <= FField.FRightBound; ++j)
          if (FField.get(i, j) == 0)
          {
            aScore = getRating(i, j);
            if (aScore > aBestScore) {
              aBestScore = aScore;
              aList.removeAllElements();
              aList.addElement(new RowCol(i, j));
            } else if (aScore == aBestScore)
              aList.addElement(new RowCol(i, j));
          };

      // Among tied cells the first in row-then-column order wins. If the area has no empty cell,
      // the list is empty and elementAt throws.
      return (RowCol) aList.elementAt(0);
    }

    /**
     * Counts runs of the placed stone's value across positions 1 to 8 of each line. Any run of
     * four there includes index 4 or 5, the neighbours of the cell, so together with the cell it
     * makes five in a row. Returns that value, or 0 when no direction has one.
     */
    public int testWin(int aRow, int aCol) {
      int[] aLine = new int[10];
      int aCount = 0;
      for (int k = 0; k < 4; ++k) {
        getLine(aRow, aCol, k, aLine);
        aCount=0;
        for (int m = 1; m < 9; ++m)
          if (aLine[m] == FField.get(aRow, aCol)) {
            aCount++;
            if (aCount == 4) return FField.get(aRow, aCol);
          } else aCount = 0;
      }
      return 0;
    }
}
