/*
 * A square board of byte cells, with 0 for empty and 1 and 2 for the two sides. put widens a
 * bounding area to one cell beyond every stone placed, clipped to the board, and the computer
 * player searches only inside it. saveToStream and the stream constructor share one layout: size,
 * cells row by row, then the left, top, right and bottom bounds.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayField{
    int FSize;
    /**
     * Indexed [row][col].
     */
    byte[][] FField;
    int FLeftBound;
    int FRightBound;
    int FTopBound;
    int FBottomBound;

    public PlayField(int aSize) {
        FField = new byte[aSize][aSize];
        FSize = aSize;
        clearField();
    };

    public PlayField(DataInputStream input) throws IOException  {
        FSize = input.readInt();
        FField = new byte[FSize][FSize];

        for (int i = 0; i < FSize; ++i) {
            for (int j = 0; j < FSize; ++j) {
                FField[i][j] = input.readByte();
            }
        }

        FLeftBound = input.readInt();
        FTopBound = input.readInt();
        FRightBound = input.readInt();
        FBottomBound = input.readInt();
    }

    public void saveToStream(DataOutputStream output) throws IOException {
        output.writeInt(FSize);

        for (int i = 0; i < FSize; ++i) {
            for (int j = 0; j < FSize; ++j) {
                output.writeByte(FField[i][j]);
            }
        }

        output.writeInt(FLeftBound);
        output.writeInt(FTopBound);
        output.writeInt(FRightBound);
        output.writeInt(FBottomBound);
    }

    public void clearField() {
        for (int i = 0; i < FSize; ++i)
        {
            for (int j = 0; j <  FSize; ++j)
            {
                FField[i][j] = 0;
            }
        }

        // The bounds start inverted, so the first put sets all four around that stone, and scans
        // over the empty board do nothing.
        FLeftBound = FSize - 1;
        FTopBound = FSize - 1;
        FRightBound = 0;
        FBottomBound = 0;
    };

    /**
     * Example on a 32 board: a first stone at row 0, column 10 gives top -1, clipped to 0, bottom
     * 1, left 9 and right 11.
     */
    void updateBounds(int aRow, int aCol) {
        if (aRow <= FTopBound) FTopBound = aRow - 1;
        if (aRow >= FBottomBound) FBottomBound = aRow + 1;
        if (aCol <= FLeftBound) FLeftBound = aCol - 1;
        if (aCol >= FRightBound) FRightBound = aCol + 1;
        if (FTopBound < 0) FTopBound = 0;
        if (FBottomBound >= FSize) FBottomBound = FSize - 1;
        if (FLeftBound < 0) FLeftBound = 0;
        if (FRightBound >= FSize) FRightBound = FSize - 1;
    };

    /**
     * There is no range check; out-of-range coordinates throw.
     */
    int get(int aRow, int aCol) {
        return FField[aRow][aCol];
    };

    void put(int aRow, int aCol, int aValue) {
        FField[aRow][aCol] = (byte)aValue;
        updateBounds(aRow, aCol);
    };

}
