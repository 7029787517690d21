/*
 * Holds a fixed static table of eight short arrays, four of them empty.
 */
package app.ui;

import z.movisol.Mid;

public final class SequenceTable {
   public static short[][] sequences = new short[][]{{1, 2, 3, 7, 5, 6}, new short[0], {9, 10}, Mid.indices, {12, 11}, new short[0], new short[0], new short[0]};
}
