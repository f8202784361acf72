/*
 * Keeps a fixed-size byte grid, addressed as (x, y) by the accessors but stored as rows of the
 * public cells array, and renders it as text. Out-of-range coordinates throw
 * ArrayIndexOutOfBoundsException.
 */
package app.bytes;

public final class ByteGrid {

    // Stored row-major: cells[y][x]
    public final byte[][] cells;
    public final int width;
    public final int height;

    public ByteGrid(final int width, final int height) {
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(final int x, final int y) {
        return cells[y][x];
    }

    public void set(final int x, final int y, final int value) {
        // The cast keeps only the low 8 bits, so 257 is stored as 1 and 255 as -1.
        cells[y][x] = (byte) value;
    }

    public void setFlag(int x, int y, boolean flag) {
        cells[y][x] = (byte) (flag ? 1 : 0);
    }

    @Override
    public String toString() {
        final var buffer = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Each cell takes two characters: 0 and 1 print with a leading space, and any
                // other value prints as blank.
                switch (cells[y][x]) {
                    case 0:
                        buffer.append(" 0");
                        break;

                    case 1:
                        buffer.append(" 1");
                        break;

                    default:
                        buffer.append("  ");
                        break;
                }
            }
            buffer.append('\n');
        }

        return buffer.toString();
    }
}
