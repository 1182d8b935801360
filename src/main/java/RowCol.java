/**
 * A row and column pair that getMove uses to return the cell it chose.
 */
public class RowCol {
    public int Row;
    public int Col;
    public RowCol(int aRow, int aCol) {
      Row = aRow;
      Col = aCol;
    }
}
