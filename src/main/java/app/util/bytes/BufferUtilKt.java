/*
 * Byte helpers over an okio Buffer's segment chain. readUtf8Line consumes one line and its
 * terminator, given the index of the newline. select matches the start of the buffer against an
 * Options trie without consuming anything. HEX_DIGIT_BYTES holds the lowercase hex digits as
 * bytes.
 */
package app.util.bytes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import okio.Buffer;
import okio.Options;
import okio.Segment;

public abstract class BufferUtilKt {
   public static final byte[] HEX_DIGIT_BYTES;

   static {
      // The digits are ASCII, so UTF-8 gives one byte per character: 16 bytes, indexed by digit
      // value.
      byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
      HEX_DIGIT_BYTES = bytes;
   }

   // Reads a line of the given length and skips its terminator ("\n" or "\r\n").
   public static final String readUtf8Line(Buffer buffer, long newline) throws java.io.EOFException {
      // newline is the index of the '\n'; the byte there is not checked. For "ab\r\n" and newline
      // 3, byte 2 is 13, so "ab" is read and two bytes skipped. For "ab\n" and newline 2, "ab" is
      // read and one byte skipped.
      Intrinsics.checkNotNullParameter(buffer, "<this>");
      String line;
      // The guard keeps an empty line (newline 0) from reading index -1.
      if (newline > 0L) {
         long lastIndex = newline - 1L;
         if (buffer.getByte(lastIndex) == (byte) 13) {
            line = buffer.readString(lastIndex, Charsets.UTF_8);
            buffer.skip(2L);
            return line;
         }
      }

      line = buffer.readString(newline, Charsets.UTF_8);
      buffer.skip(1L);
      return line;
   }

   // Walks the options' int-encoded trie across the buffer's segments. Returns the
   // matched option index, -1 when nothing matches, or -2 when the buffer ends in
   // the middle of a possible match and selectTruncated is set.
   public static final int select(Buffer buffer, Options options, boolean selectTruncated) {
      Intrinsics.checkNotNullParameter(buffer, "<this>");
      Intrinsics.checkNotNullParameter(options, "options");
      // Each trie node starts with a header at trieIndex and the option index matched there, or
      // -1, at trieIndex + 1.
      Segment head = buffer.head;
      if (head == null) {
         // An empty buffer has no head segment, so no bytes can match.
         return selectTruncated ? -2 : -1;
      }

      int pos = head.pos;
      int limit = head.limit;
      byte[] data = head.data;
      Segment segment = head;
      // Holds the most recent option whose whole value has matched so far; it is returned when
      // later bytes stop matching.
      int bestMatch = -1;
      int trieIndex = 0;
      outer:
      while (true) {
         int matchSlot = trieIndex + 1;
         int[] trie = options.getTrie$okio();
         int node = trie[trieIndex];
         trieIndex += 2;
         int candidate = trie[matchSlot];
         if (candidate != -1) {
            bestMatch = candidate;
         }

         if (segment == null) {
            // A null segment means every byte has been read; the loop stops only after the current
            // node's match has been recorded.
            break;
         }

         int result;
         int nextPos;
         if (node < 0) {
            // Negative node: a run of bytes that must all match in order
            int runEnd = node * -1 + trieIndex;
            while (true) {
               nextPos = pos + 1;
               int value = data[pos] & 0xff;
               int nextIndex = trieIndex + 1;
               if (value != trie[trieIndex]) {
                  return bestMatch;
               }

               boolean runComplete = nextIndex == runEnd;

               // Segments form a ring, so stepping past the last one comes back to head, which
               // means the buffer has run out.
               if (nextPos == limit) {
                  Intrinsics.checkNotNull(segment);
                  segment = segment.next;
                  Intrinsics.checkNotNull(segment);
                  nextPos = segment.pos;
                  limit = segment.limit;
                  data = segment.data;
                  if (segment == head) {
                     if (!runComplete) {
                        // The input ended partway through a run, so the outcome is undecided.
                        break outer;
                     }
                     // The run finished on the last byte; the next pass records this node's match
                     // and then stops.
                     segment = null;
                  }
               }

               if (runComplete) {
                  result = trie[nextIndex];
                  break;
               }

               pos = nextPos;
               trieIndex = nextIndex;
            }
         } else {
            // Positive node: a choice among that many possible next bytes
            nextPos = pos + 1;
            int value = data[pos] & 0xff;
            // A header of n lists n candidate bytes followed by their n results, so the byte at
            // trieIndex pairs with the result at trieIndex + n.
            int choiceEnd = trieIndex + node;

            while (true) {
               // None of the listed bytes matches, so the longest match so far stands.
               if (trieIndex == choiceEnd) {
                  return bestMatch;
               }

               if (value == trie[trieIndex]) {
                  result = trie[trieIndex + node];
                  if (nextPos == limit) {
                     segment = segment.next;
                     Intrinsics.checkNotNull(segment);
                     nextPos = segment.pos;
                     limit = segment.limit;
                     data = segment.data;
                     if (segment == head) {
                        segment = null;
                     }
                  }
                  break;
               }

               trieIndex++;
            }
         }

         // A non-negative result is a finished option index.
         if (result >= 0) {
            return result;
         }

         // A negative result is minus the index of the next node to visit.
         trieIndex = -result;
         pos = nextPos;
      }

      // Reached whenever input ran out before the trie gave a final answer.
      if (selectTruncated) {
         return -2;
      }

      return bestMatch;
   }

}
