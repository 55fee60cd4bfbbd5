/*
 * Converts single hex digits to values and finds which segment of an okio SegmentedByteString
 * holds a given byte position.
 */
package app.util.bytes;

import kotlin.jvm.internal.Intrinsics;

import okio.SegmentedByteString;

public abstract class HexUtilKt {
   public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

   public static final int hexDigitToInt(char digit) {
      int value;
      // The digits '0' to '9' map to 0 to 9 (':' is the character after '9'); 'c' is 99 - 87 = 12
      // and 'C' is 67 - 55 = 12; anything else throws.
      if ('0' <= digit && digit < ':') {
         value = digit - 48;
      } else if ('a' <= digit && digit < 'g') {
         value = digit - 87;
      } else {
         if ('A' > digit || digit >= 'G') {
            throw new IllegalArgumentException("Unexpected hex digit: " + digit);
         }
         value = digit - 55;
      }

      return value;
   }

   // Binary search over the cumulative end offsets for the segment holding the given position.
   public static final int segmentIndex(SegmentedByteString byteString, int pos) {
      Intrinsics.checkNotNullParameter(byteString, "<this>");
      // The directory's first segmentCount entries are cumulative end offsets. With segment sizes
      // 4 and 6 they are 4 and 10. Position 3 gives key 4, an exact hit at index 0. Position 4
      // gives key 5, which is not found, so the search ends with low at 1.
      int key = pos + 1;
      int segmentCount = byteString.getSegments$okio().length;
      int[] offsets = byteString.getDirectory$okio();
      Intrinsics.checkNotNullParameter(offsets, "<this>");
      int high = segmentCount - 1;
      int low = 0;

      while (true) {
         int index;
         if (low <= high) {
            // The + is applied before >>>, and the unsigned shift keeps the midpoint non-negative
            // even if the sum overflows.
            index = low + high >>> 1;
            int offset = offsets[index];
            if (offset < key) {
               low = index + 1;
               continue;
            }

            if (offset > key) {
               high = index - 1;
               continue;
            }
         } else {
            index = -low - 1;
         }

         // On a miss, ~index turns -low - 1 back into low, the first segment whose end offset
         // exceeds the key.
         return index < 0 ? ~index : index;
      }
   }
}
