/*
 * Moves a point along a path made of rows of five integers (center x, center y, radius, start
 * angle, end angle) read from a comma-separated resource, and updates a signed speed once per
 * tick. A position on the path is a segmentIndex and a segmentOffset. An even index is the arc of
 * row index/2. An odd index is the straight connector from the end of that row's arc to the start
 * of the next row's arc, so n rows give indices 0 to 2n-2. moveAlongPath turns pendingShift into a
 * new index and offset, stops at rows whose x is negative, and stores the resulting point in
 * position. Trigonometry uses the integer sine table in 7-bit fixed point, with sin negated so
 * that angles grow counterclockwise on a y-down screen.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class PathWalker {
   // quarter-wave sine table, one entry per degree, scaled to 127
   protected byte[] sineTable = new byte[] {0, 2, 4, 6, 8, 11, 13, 15, 17, 20, 22, 24, 26, 28, 30, 33, 35, 37, 39, 41, 43, 45, 47, 50, 52, 54, 56, 58, 60, 62, 63, 65, 67, 69, 71, 73, 75, 77, 78, 80, 82, 83, 85, 87, 88, 90, 92, 93, 95, 96, 98, 99, 100, 102, 103, 104, 106, 107, 108, 109, 110, 111, 113, 114, 115, 116, 116, 117, 118, 119, 120, 121, 121, 122, 123, 123, 124, 124, 125, 125, 126, 126, 126, 127, 127, 127, 127, 127, 127, 127, 127};
   /**
    * Parsed path rows, shared by every instance; pointAlongSegment, getDirection and moveAlongPath
    * read this static table even when another array is passed as lines.
    */
   public static int[][] lineData = null;
   /**
    * Pi scaled by 10000, so angleFor and lengthFor can convert between arc length and degrees in
    * integer arithmetic.
    */
   private int piTimes10000 = 31416;
   /**
    * Added to the value by advance only when the mode is 10 or 11.
    */
   public byte adjustment = 0;
   /**
    * Its sign selects which branch of advance runs: positive, negative, or zero, where zero lets
    * modes 2 and 3 pull the value on their own.
    */
   public byte direction = 0;
   /**
    * Signed distance that moveAlongPath applies on its next call; it is set to 0 when the walk
    * stops at an end of the path or at a marker row.
    */
   public byte pendingShift = 0;
   /**
    * Last point computed by moveAlongPath, as {x, y} in the same units as the scaled row
    * coordinates.
    */
   public int[] position = new int[]{0, 0};
   /**
    * Starts at 1, the connector between the first and second rows, with segmentOffset 12 along it.
    */
   public int segmentIndex = 1;
   protected int segmentOffset = 12;
   /**
    * Static flag shared by all instances: set to 6 when a point is requested past the last
    * segment, and to 5 when moveAlongPath meets a row with a negative end angle while walking the
    * GameCanvas2.line instance.
    */
   public static byte lineState = 0;
   /**
    * Caps used by advance: maxSpeedFlat for mode 1, maxSpeedDownhill for mode 2 with a forward or
    * zero direction and for mode 3 with a backward or zero direction, and maxSpeedUphill for the
    * other two pairings.
    */
   private byte maxSpeedFlat = 14;
   private byte maxSpeedDownhill = 18;
   private byte maxSpeedUphill = 6;
   /**
    * Counts the calls in the current phase of advance and is reset whenever a cap or zero is
    * reached or the mode changes; when slowing down it is also the numerator of the step size.
    */
   private byte tickCount = 0;
   /**
    * Divisor of tickCount when slowing down: each tick removes tickCount / 10, so braking starts
    * at the tenth tick and the step then grows by 1 every 10 ticks.
    */
   private byte slowdown = 10;
   /**
    * Static mode of the last advance call, shared by all instances; a call with a different mode
    * resets tickCount.
    */
   public static int activeMode = 0;

   /**
    * Returns the sine of a whole-degree angle on the table's scale, negated so that 0 to 180 give
    * values of zero or below, matching a y axis that grows downward: 90 returns -sineTable[90] and
    * 270 returns +sineTable[90].
    */
   protected byte sin(int angle) {
      // Java's % keeps the dividend's sign, so -30 stays -30 and is lifted to 330 before indexing.
      if((angle %= 360) < 0) {
         angle += 360;
      }

      // Each quadrant mirrors the quarter table: 0-89 and 90-179 read it forward and backward with
      // a minus sign, and 180-269 and 270-359 read it without one.
      return angle < 90?(byte)(-this.sineTable[angle]):(angle < 180?(byte)(-this.sineTable[180 - angle]):(angle < 270?this.sineTable[angle - 180]:this.sineTable[360 - angle]));
   }

   protected byte cos(int angle) {
      if((angle %= 360) < 0) {
         angle += 360;
      }

      // cos(0) reads sineTable[90]; angles from 90 to 269 are negated, so cos is positive only to
      // the right of the center, as on a normal x axis.
      return angle < 90?this.sineTable[90 - angle]:(angle < 180?(byte)(-this.sineTable[angle - 90]):(angle < 270?(byte)(-this.sineTable[270 - angle]):this.sineTable[angle - 270]));
   }

   /**
    * Returns the point reached after travelling distance along a row's arc from startAngle toward
    * endAngle. angleFor turns distance into whole degrees, so the point moves in whole-degree
    * steps. divisor divides the final angle, and pointAt passes 1.
    */
   private int[] pointAlongSegment(int centerX, int centerY, int radius, int startAngle, int endAngle, int distance, int divisor) {
      int[] point = new int[]{-1, -1};
      int sweep = this.angleFor(radius, distance);
      // When endAngle is smaller the arc runs toward decreasing angles, so the sweep is subtracted
      // instead.
      if(endAngle < startAngle) {
         sweep = -sweep;
      }

      // fixed point with 7 fractional bits
      point[0] = (centerX << 7) + radius * this.cos((sweep + startAngle) / divisor);
      // The trig value is scaled to 127, so shifting right by 7 divides by 128 and the offset
      // comes out a little under the radius.
      point[0] >>= 7;
      point[1] = (centerY << 7) + radius * this.sin((sweep + startAngle) / divisor);
      point[1] >>= 7;
      // Checks the walker's own segmentIndex against the static lineData, whatever arguments were
      // passed, and sets lineState 6 once the index is past the last segment.
      if(this.segmentIndex >= this.lineData.length * 2 - 1) {
         System.out.println("lineState=" + 6);
         lineState = 6;
      }

      return point;
   }

   /**
    * Integer square root found bit by bit: it tries each bit from 32768 down, keeps the bit if
    * (root + bit)^2 is still at most value, and returns early on an exact square. A negative input
    * gives -1 and 0 gives 0. Example for 10: bits 4 and above are rejected, bit 2 gives 4 ≤ 10 so
    * root is 2, then bit 1 gives 9 ≤ 10 so root is 3, the floor of √10.
    */
   public static int isqrt(long value) {
      if(value < 0L) {
         return -1;
      } else if(value == 0L) {
         return 0;
      } else {
         int bit = 32768;
         // Values 1 and 2 start the search at bit 2: 4 exceeds both, and bit 1 then gives root 1.
         if(value <= 2L) {
            bit = 2;
         }

         int root = 0;

         while(bit != 0) {
            int square = (root + bit) * (root + bit);
            if(square <= value) {
               root += bit;
            }

            if(square == value) {
               return root;
            }

            bit >>= 1;
         }

         return root;
      }
   }

   /**
    * Parses a resource of comma-terminated integers into rows of five. Columns 0 and 1 are
    * multiplied by 16, and rows with radius 0 are then moved by 8 in x and y. If the count of
    * values is not a multiple of 5 it prints "txtError" and returns null. Example: the row
    * "3,4,0,0,0," becomes {56, 72, 0, 0, 0}.
    */
   public int[][] loadLines(String path) {
      int[][] lines = null;
      // readResourceText returns an empty string for a missing resource; if the text has no comma,
      // the first substring call below throws.
      String text = this.readResourceText(path);
      int start = 0;
      String[] tokens = null;
      int end = text.indexOf(",", start);
      tokens = appendString(text.substring(start, end), tokens);

      // each value is terminated by a comma; text after the last comma is ignored
      while(true) {
         // end points at the comma that closed the previous value, so searching from end finds
         // that same comma and start lands just after it.
         start = text.indexOf(",", end) + ",".length();
         end = text.indexOf(",", start);
         // With no further comma, indexOf returns -1, which is below start and ends the scan.
         if(end < start) {
            break;
         }

         tokens = appendString(text.substring(start, end), tokens);
      }

      // Five values per row; any remainder rejects the whole file.
      if(tokens.length % 5 != 0) {
         System.out.println("txtError");
         return null;
      } else {
         // drop the first two characters of the first value of every row after the first
         for(int row = 1; row < tokens.length / 5; ++row) {
            // Rebuilds the token from its third character onward, so "xy12" becomes "12"; a token
            // shorter than three characters becomes empty and parseInt then throws.
            char[] chars = tokens[row * 5].toCharArray();
            tokens[row * 5] = "";

            for(int c = 2; c < chars.length; ++c) {
               tokens[row * 5] = tokens[row * 5] + chars[c];
            }
         }

         // Row r holds tokens 5r to 5r+4; index / 5 picks the row and index % 5 picks the column.
         lines = new int[tokens.length / 5][5];

         for(int index = 0; index < tokens.length; ++index) {
            int value = Integer.parseInt(tokens[index]);
            // Only the two coordinates are scaled by 16; the radius and both angles are kept as
            // written.
            if(index % 5 < 2) {
               value *= 16;
            }

            lines[index / 5][index % 5] = value;
         }

         for(int row = 0; row < lines.length; ++row) {
            // A zero-radius row is a single point, and 8 is half of the 16-unit scale step applied
            // above.
            if(lines[row][2] == 0) {
               lines[row][0] += 8;
               lines[row][1] += 8;
            }
         }

         return lines;
      }
   }

   /**
    * Reads a classpath resource relative to this class in 512-byte chunks and decodes the bytes as
    * UTF-8. Returns an empty string if the resource is absent, and also if a read fails, after
    * printing the exception.
    */
   public String readResourceText(String path) {
      String text = "";
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      byte[] chunk = new byte[512];

      try {
         InputStream in = this.getClass().getResourceAsStream(path);
         if(in != null) {
            int count;
            // Reading stops at end of stream, where read returns -1; a count of zero would also
            // end it.
            while((count = in.read(chunk)) > 0) {
               out.write(chunk, 0, count);
            }

            // chunk is reused to hold the whole content once reading is done.
            chunk = buffer.toByteArray();
            text = new String(chunk, "UTF-8");
            in.close();
         }

         out.close();
         buffer.close();
      } catch (Exception e) {
         System.out.println("getTextByUTFError:" + e.toString());
      } finally {
         chunk = null;
         buffer = null;
         out = null;
      }

      return text;
   }

   /**
    * Returns the two ends of a row's arc as {startX, startY, endX, endY}, each the center plus the
    * radius times cos and sin of the angle. When both angles are multiples of 90 the ends take
    * exact integer offsets and skip the fixed-point rounding; otherwise both go through the sine
    * table. With a zero radius every end equals the center. Example: center (100, 50), radius 20,
    * angles 90 and 180 give {100, 30, 80, 50}.
    */
   private int[] rotatedEndpoints(int centerX, int centerY, int radius, int startAngle, int endAngle) {
      int[] ends = new int[]{-1, -1, -1, -1};
      // One angle that is not a multiple of 90 is enough to send both ends through the table.
      if(startAngle % 90 != 0 || endAngle % 90 != 0) {
         ends[0] = (centerX << 7) + radius * this.cos(startAngle);
         ends[0] >>= 7;
         ends[1] = (centerY << 7) + radius * this.sin(startAngle);
         ends[1] >>= 7;
         ends[2] = (centerX << 7) + radius * this.cos(endAngle);
         ends[2] >>= 7;
         ends[3] = (centerY << 7) + radius * this.sin(endAngle);
         ends[3] >>= 7;
      } else {
         if(startAngle % 360 == 0) {
            ends[0] = centerX + radius;
            ends[1] = centerY;
         } else if(startAngle % 360 == 90) {
            ends[0] = centerX;
            ends[1] = centerY - radius;
         } else if(startAngle % 360 == 180) {
            ends[0] = centerX - radius;
            ends[1] = centerY;
         } else if(startAngle % 360 == 270) {
            ends[0] = centerX;
            ends[1] = centerY + radius;
         }

         // A negative endAngle such as -90 becomes 270, so the cases below can match it.
         if(endAngle < 0) {
            endAngle = endAngle % 360 + 360;
         }

         if(endAngle % 360 == 0) {
            ends[2] = centerX + radius;
            ends[3] = centerY;
         } else if(endAngle % 360 == 90) {
            ends[2] = centerX;
            ends[3] = centerY - radius;
         } else if(endAngle % 360 == 180) {
            ends[2] = centerX - radius;
            ends[3] = centerY;
         } else if(endAngle % 360 == 270) {
            ends[2] = centerX;
            ends[3] = centerY + radius;
         }
      }

      // Prints "sas" whenever the end y is -1, whether it was left unset or computed as -1.
      if(ends[3] == -1) {
         System.out.println("sas");
      }

      return ends;
   }

   /**
    * Returns the straight connector between row index and row index+1 as {x1, y1, x2, y2}: it runs
    * from the end of the first row's arc to the start of the next. index + 1 must be a valid row,
    * so the last row has no connector.
    */
   protected int[] getEndpoints(int[][] lines, int index) {
      int[] ends = new int[]{-1, -1, -1, -1};
      ends[0] = this.rotatedEndpoints(lines[index][0], lines[index][1], lines[index][2], lines[index][3], lines[index][4])[2];
      ends[1] = this.rotatedEndpoints(lines[index][0], lines[index][1], lines[index][2], lines[index][3], lines[index][4])[3];
      ends[2] = this.rotatedEndpoints(lines[index + 1][0], lines[index + 1][1], lines[index + 1][2], lines[index + 1][3], lines[index + 1][4])[0];
      ends[3] = this.rotatedEndpoints(lines[index + 1][0], lines[index + 1][1], lines[index + 1][2], lines[index + 1][3], lines[index + 1][4])[1];
      return ends;
   }

   /**
    * Returns the point at distance from (fromX, fromY) in the direction of (toX, toY); the
    * distance is not limited to the segment's length. Axis-aligned lines are stepped exactly.
    * Otherwise the y offset is the root of distance²·dy²/(dx²+dy²), and x is read off the line
    * through both points. Example: from (0, 0) toward (30, 40) with distance 10 gives dySquared
    * 64, y 8 and x 30·8/40 = 6, so the point is (6, 8).
    */
   public static int[] pointAtDistance(int fromX, int fromY, int toX, int toY, int distance) {
      int[] point = new int[]{-1, -1};
      if(distance == 0) {
         point[0] = fromX;
         point[1] = fromY;
      } else if(fromX == toX) {
         if(toY > fromY) {
            point[1] = fromY + distance;
         } else {
            point[1] = fromY - distance;
         }

         point[0] = fromX;
      } else if(fromY == toY) {
         if(toX > fromX) {
            point[0] = fromX + distance;
         } else {
            point[0] = fromX - distance;
         }

         point[1] = fromY;
      } else {
         long dy = toY - fromY;
         long dx = toX - fromX;
         // Integer division truncates before isqrt takes the floor, so the y step never exceeds
         // distance.
         long dySquared = distance * distance * (dy * dy) / (dy * dy + dx * dx);
         if(toY > fromY) {
            point[1] = fromY + isqrt(dySquared);
         } else {
            point[1] = fromY - isqrt(dySquared);
         }

         // Solves (x − fromX)/dx = (y − fromY)/dy for x; dy is nonzero because the horizontal case
         // was handled above.
         point[0] = (int)((dx * point[1] - dx * fromY + dy * fromX) / dy);
      }

      return point;
   }

   /**
    * Converts an arc length to whole degrees on a circle of this radius: length·180/(π·radius),
    * truncated, or 0 for a zero radius. Example: radius 48 and length 30 give 54000000 / 1507968 =
    * 35 degrees.
    */
   private int angleFor(int radius, int length) {
      int angle = 0;
      if(radius != 0) {
         angle = length * 180 * 10000 / (radius * this.piTimes10000);
      }

      return angle;
   }

   /**
    * The inverse of angleFor: the arc length of angle degrees is radius·π·angle/180, and 1800000
    * folds in the 10000 scale. Example: radius 48 and 90 degrees give 135717120 / 1800000 = 75.
    */
   protected int lengthFor(int radius, int angle) {
      int length = 0;
      if(radius != 0) {
         length = radius * this.piTimes10000 * angle / 1800000;
      }

      return length;
   }

   /**
    * Returns the point offset units into segment index. An even index walks the arc of row index/2
    * from its start angle, and an odd index walks the connector after row index/2 in a straight
    * line. Sets lineState to 6 when index is past the last segment, 2·rows − 2.
    */
   int[] pointAt(int[][] lines, int index, int offset) {
      int[] point = new int[]{-1, -1};
      if(index % 2 == 0) {
         point = this.pointAlongSegment(lines[index / 2][0], lines[index / 2][1], lines[index / 2][2], lines[index / 2][3], lines[index / 2][4], offset, 1);
      } else {
         point = pointAtDistance(this.getEndpoints(lines, index / 2)[0], this.getEndpoints(lines, index / 2)[1], this.getEndpoints(lines, index / 2)[2], this.getEndpoints(lines, index / 2)[3], offset);
      }

      if(index >= lines.length * 2 - 1) {
         System.out.println("lineState=63");
         lineState = 6;
      }

      return point;
   }

   /**
    * Length of segment index in offset units. An even index gives the arc length of |start − end|
    * degrees, which is 0 for a zero radius. An odd index gives the rounded-down straight distance
    * between the connector's ends.
    */
   private int segmentLength(int[][] lines, int index) {
      int length = 0;
      if(index % 2 == 0) {
         length = this.lengthFor(lines[index / 2][2], Math.abs(lines[index / 2][3] - lines[index / 2][4]));
      } else {
         int[] ends = this.getEndpoints(lines, index / 2);
         length = isqrt((ends[0] - ends[2]) * (ends[0] - ends[2]) + (ends[1] - ends[3]) * (ends[1] - ends[3]));
      }

      return length;
   }

   /**
    * Classifies segment index at offset. It returns -1 or -4 when its row, or for a connector the
    * row after it, has a negative x: -4 if that row's end angle is negative, -1 otherwise.
    * Otherwise it returns 1 for level, 2 when y grows as the offset grows and 3 when y shrinks.
    * moveAlongPath treats -1 and -4 as stops.
    */
   protected byte getDirection(int[][] lines, int index, int offset) {
      byte result = 0;
      // Any negative first value in the file stays negative after loadLines multiplies it by 16
      // and adds 8, so it still marks the row.
      if(lines[index / 2][0] < 0) {
         return (byte)(lines[index / 2][4] < 0?-4:-1);
      } else if(index % 2 == 1 && index / 2 + 1 < lines.length && lines[index / 2 + 1][0] < 0) {
         return (byte)(lines[index / 2 + 1][4] < 0?-4:-1);
      } else {
         // On a connector y grows down the screen, so startY < endY yields 2.
         if(index % 2 == 1) {
            int startY = this.getEndpoints(lines, index / 2)[1];
            int endY = this.getEndpoints(lines, index / 2)[3];
            if(startY == endY) {
               result = 1;
            } else if(startY < endY) {
               result = 2;
            } else if(startY > endY) {
               result = 3;
            }
         } else if(lines[index / 2][2] == 0) {
            result = 1;
         } else {
            int angle = 0;
            // An offset of 0 or below uses the start angle; otherwise the angle moves from the
            // start in the arc's own direction.
            if(offset > 0) {
               if(lines[index / 2][3] < lines[index / 2][4]) {
                  angle = lines[index / 2][3] + this.angleFor(lines[index / 2][2], offset);
               } else if(lines[index / 2][3] > lines[index / 2][4]) {
                  angle = lines[index / 2][3] - this.angleFor(lines[index / 2][2], offset);
               }
            } else {
               angle = lines[index / 2][3];
            }

            int normalized;
            if(angle < 0) {
               normalized = angle % 360 + 360;
            } else {
               normalized = angle % 360;
            }

            // In this y-down convention 90 is the top of the circle and 270 the bottom. On an arc
            // with rising angles the point runs from the top through 180 toward the bottom, so y
            // grows from 90 to 265 (result 2). The ten degrees from 265 to 275 count as level, and
            // y shrinks elsewhere (result 3). A falling arc mirrors this. Equal start and end
            // angles leave 0.
            if(lines[index / 2][3] < lines[index / 2][4]) {
               if(normalized >= 90 && normalized < 275) {
                  if(normalized >= 90 && normalized < 265) {
                     result = 2;
                  } else {
                     result = 1;
                  }
               } else {
                  result = 3;
               }
            } else if(lines[index / 2][3] > lines[index / 2][4]) {
               if(normalized >= 90 && normalized < 265) {
                  result = 3;
               } else if(normalized >= 90 && normalized < 275) {
                  result = 1;
               } else {
                  result = 2;
               }
            }
         }

         return result;
      }
   }

   /**
    * Returns the next value of a signed speed for one tick of mode 1, 2 or 3, with direction
    * choosing which way it is pushed. Below its cap the value gains 1 every 3 calls (cap 14),
    * every call (cap 18) or every 5 calls (cap 6). Above its cap, or when it points against
    * direction, it is pulled back by tickCount/10 per call, a step that starts at 0 and grows.
    * Modes 10 and 11 only add adjustment; other modes return the value unchanged.
    */
   public byte advance(int mode, byte value) {
      // The tick counter belongs to the current mode, so a change of mode starts it again from 0.
      if(activeMode != mode) {
         this.tickCount = 0;
         activeMode = mode;
      }

      if(this.direction > 0) {
         if(mode == 1) {
            // Example: value 20 with cap 14 loses nothing on ticks 1 to 9, then loses 1 per tick
            // from tick 10 and reaches 14 at tick 15, where it is clamped and the counter resets.
            if(value > this.maxSpeedFlat) {
               ++this.tickCount;
               value = (byte)(value - this.tickCount / this.slowdown);
               if(value <= this.maxSpeedFlat) {
                  value = this.maxSpeedFlat;
                  this.tickCount = 0;
               }
            } else if(value < 0) {
               ++this.tickCount;
               value = (byte)(value + this.tickCount / this.slowdown);
               if(value >= 0) {
                  value = 0;
                  this.tickCount = 0;
               }
            } else {
               ++this.tickCount;
               // One step every three calls, so from 0 the value reaches the cap of 14 after 42
               // calls.
               if(this.tickCount > 2) {
                  this.tickCount = 0;
                  ++value;
               }

               if(value >= this.maxSpeedFlat) {
                  value = this.maxSpeedFlat;
                  this.tickCount = 0;
               }
            }
         } else if(mode == 2) {
            if(value < 0) {
               ++this.tickCount;
               value = (byte)(value + this.tickCount / this.slowdown);
               if(value >= 0) {
                  value = 0;
                  this.tickCount = 0;
               }
            } else {
               ++this.tickCount;
               // In mode 2 the value gains 1 on every call up to 18.
               ++value;
               if(value >= this.maxSpeedDownhill) {
                  value = this.maxSpeedDownhill;
                  this.tickCount = 0;
               }
            }
         } else if(mode == 3) {
            if(value > this.maxSpeedUphill) {
               ++this.tickCount;
               value = (byte)(value - this.tickCount / this.slowdown);
               if(value <= this.maxSpeedUphill) {
                  value = this.maxSpeedUphill;
                  this.tickCount = 0;
               }
            } else if(value < 0) {
               ++this.tickCount;
               value = (byte)(value + this.tickCount / this.slowdown);
               if(value >= 0) {
                  value = 0;
                  this.tickCount = 0;
               }
            } else {
               ++this.tickCount;
               if(this.tickCount > 4) {
                  this.tickCount = 0;
                  ++value;
               }

               if(value >= this.maxSpeedUphill) {
                  value = this.maxSpeedUphill;
                  this.tickCount = 0;
               }
            }
         }
      } else if(this.direction < 0) {
         // A negative direction mirrors the branch above with signs flipped, and the caps of modes
         // 2 and 3 swap: mode 2 is held to −6 while mode 3 may reach −18.
         if(mode == 1) {
            if(value < -this.maxSpeedFlat) {
               ++this.tickCount;
               value = (byte)(value + this.tickCount / this.slowdown);
               if(value >= -this.maxSpeedFlat) {
                  value = (byte)(-this.maxSpeedFlat);
                  this.tickCount = 0;
               }
            } else if(value > 0) {
               ++this.tickCount;
               value = (byte)(value - this.tickCount / this.slowdown);
               if(value <= 0) {
                  value = 0;
                  this.tickCount = 0;
               }
            } else {
               ++this.tickCount;
               if(this.tickCount > 2) {
                  this.tickCount = 0;
                  --value;
               }

               if(value <= -this.maxSpeedFlat) {
                  value = (byte)(-this.maxSpeedFlat);
                  this.tickCount = 0;
               }
            }
         } else if(mode == 2) {
            if(value < -this.maxSpeedUphill) {
               ++this.tickCount;
               value = (byte)(value + this.tickCount / this.slowdown);
               if(value >= -this.maxSpeedUphill) {
                  value = (byte)(-this.maxSpeedUphill);
                  this.tickCount = 0;
               }
            } else if(value > 0) {
               ++this.tickCount;
               value = (byte)(value - this.tickCount / this.slowdown);
               if(value <= 0) {
                  value = 0;
                  this.tickCount = 0;
               }
            } else {
               ++this.tickCount;
               if(this.tickCount > 4) {
                  this.tickCount = 0;
                  --value;
               }

               if(value <= -this.maxSpeedUphill) {
                  value = (byte)(-this.maxSpeedUphill);
                  this.tickCount = 0;
               }
            }
         } else if(mode == 3) {
            if(value > 0) {
               ++this.tickCount;
               value = (byte)(value - this.tickCount / this.slowdown);
               if(value <= 0) {
                  value = 0;
                  this.tickCount = 0;
               }
            } else {
               ++this.tickCount;
               --value;
               if(value <= -this.maxSpeedDownhill) {
                  value = (byte)(-this.maxSpeedDownhill);
                  this.tickCount = 0;
               }
            }
         }
      } else if(mode == 1) {
         if(value > 0) {
            ++this.tickCount;
            --value;
            if(value <= 0) {
               value = 0;
               this.tickCount = 0;
            }
         } else if(value < 0) {
            ++this.tickCount;
            ++value;
            if(value >= 0) {
               value = 0;
               this.tickCount = 0;
            }
         }
      } else if(mode == 2) {
         // With direction 0, mode 2 pulls toward +18: a negative value recovers 2 per call and any
         // other value gains 1 per call.
         if(value < 0) {
            ++this.tickCount;
            value = (byte)(value + 2);
            if(value >= 0) {
               value = 0;
               this.tickCount = 0;
            }
         } else {
            ++this.tickCount;
            ++value;
            if(value >= this.maxSpeedDownhill) {
               value = this.maxSpeedDownhill;
               this.tickCount = 0;
            }
         }
      } else if(mode == 3) {
         // The mirror of mode 2: a positive value loses 2 per call and any other value loses 1 per
         // call down to −18.
         if(value > 0) {
            ++this.tickCount;
            value = (byte)(value - 2);
            if(value <= 0) {
               value = 0;
               this.tickCount = 0;
            }
         } else {
            ++this.tickCount;
            --value;
            if(value < -this.maxSpeedDownhill) {
               value = (byte)(-this.maxSpeedDownhill);
               this.tickCount = 0;
            }
         }
      }

      // None of the branches above change the value for modes 10 and 11; there adjustment is
      // added, and byte addition wraps.
      if(mode != 1 && mode != 2 && mode != 3) {
         if(mode == 10) {
            value += this.adjustment;
         } else if(mode == 11) {
            value += this.adjustment;
         }
      }

      return value;
   }

   /**
    * Adds pendingShift to segmentOffset, carries any excess into neighbouring segments, then
    * stores the point for the new index and offset in position. At either end of the path only the
    * index is clamped. In front of a segment that getDirection marks −1 or −4, the offset is
    * pinned to the near end of the last usable segment. Example: offset 40 on a segment of length
    * 45 with shift 10 gives 50, so the index advances and the offset becomes 5.
    */
   protected void moveAlongPath(int[][] lines) {
      if(this.pendingShift != 0) {
         int deltaY;
         if(this.pendingShift > 0) {
            // The update step subtracts the length of segmentIndex − 1, the segment just left,
            // because the body has already increased the index.
            for(this.segmentOffset += this.pendingShift; this.segmentOffset > this.segmentLength(lines, this.segmentIndex); this.segmentOffset -= this.segmentLength(lines, this.segmentIndex - 1)) {
               ++this.segmentIndex;
               // The last segment is the arc of the last row, index 2·rows − 2; reaching it ends
               // the walk and leaves the offset as it was.
               if(this.segmentIndex > lines.length * 2 - 2) {
                  this.segmentIndex = lines.length * 2 - 2;
                  this.pendingShift = 0;
                  break;
               }

               // These direction checks read the static lineData, not the lines argument.
               if(this.getDirection(this.lineData, this.segmentIndex, this.segmentOffset) == -1) {
                  --this.segmentIndex;
                  this.segmentOffset = this.segmentLength(lines, this.segmentIndex);
                  this.pendingShift = 0;
                  break;
               }

               // A −4 row stops the walk like −1. When this walker is GameCanvas2.line, its
               // velocity is set from GameCanvas2.lineDelta: x doubled, y doubled only when
               // negative, both clamped to ±15. A positive state becomes 2 and lineState becomes
               // 5.
               if(this.getDirection(this.lineData, this.segmentIndex, this.segmentOffset) == -4) {
                  if(this == GameCanvas2.line) {
                     GameCanvas2.line.velocity[0] = 2 * GameCanvas2.lineDelta[0];
                     deltaY = GameCanvas2.lineDelta[1];
                     if(deltaY < 0) {
                        deltaY *= 2;
                     }

                     GameCanvas2.line.velocity[1] = deltaY;
                     if(GameCanvas2.line.velocity[1] > 15) {
                        GameCanvas2.line.velocity[1] = 15;
                     } else if(GameCanvas2.line.velocity[1] < -15) {
                        GameCanvas2.line.velocity[1] = -15;
                     }

                     if(GameCanvas2.line.velocity[0] > 15) {
                        GameCanvas2.line.velocity[0] = 15;
                     } else if(GameCanvas2.line.velocity[0] < -15) {
                        GameCanvas2.line.velocity[0] = -15;
                     }

                     if(GameCanvas2.line.state > 0) {
                        GameCanvas2.line.state = 2;
                     }

                     GameCanvas2.line.pendingShift = 0;
                     lineState = 5;
                  }

                  // Unlike the −1 case, pendingShift is left unchanged here unless this walker is
                  // GameCanvas2.line.
                  --this.segmentIndex;
                  this.segmentOffset = this.segmentLength(lines, this.segmentIndex);
                  break;
               }
            }

            this.position = this.pointAt(lines, this.segmentIndex, this.segmentOffset);
         } else if(this.pendingShift < 0) {
            // Going backward, each step back adds the full length of the segment entered, so an
            // offset of −5 entering a segment of length 45 becomes 40. An offset of exactly 0 also
            // steps back.
            for(this.segmentOffset += this.pendingShift; this.segmentOffset <= 0; this.segmentOffset += this.segmentLength(lines, this.segmentIndex)) {
               --this.segmentIndex;
               if(this.segmentIndex < 0) {
                  this.segmentIndex = 0;
                  this.pendingShift = 0;
                  break;
               }

               // Meeting a −1 segment puts the walker back at the start of the segment it came
               // from.
               if(this.getDirection(this.lineData, this.segmentIndex, this.segmentOffset) == -1) {
                  ++this.segmentIndex;
                  this.segmentOffset = 0;
                  this.pendingShift = 0;
                  break;
               }

               if(this.getDirection(this.lineData, this.segmentIndex, this.segmentOffset) == -4) {
                  if(this == GameCanvas2.line) {
                     GameCanvas2.line.velocity[0] = 2 * GameCanvas2.lineDelta[0];
                     deltaY = GameCanvas2.lineDelta[1];
                     if(deltaY < 0) {
                        deltaY *= 2;
                     }

                     GameCanvas2.line.velocity[1] = deltaY;
                     if(GameCanvas2.line.velocity[1] > 15) {
                        GameCanvas2.line.velocity[1] = 15;
                     } else if(GameCanvas2.line.velocity[1] < -15) {
                        GameCanvas2.line.velocity[1] = -15;
                     }

                     if(GameCanvas2.line.velocity[0] > 15) {
                        GameCanvas2.line.velocity[0] = 15;
                     } else if(GameCanvas2.line.velocity[0] < -15) {
                        GameCanvas2.line.velocity[0] = -15;
                     }

                     if(GameCanvas2.line.state > 0) {
                        GameCanvas2.line.state = 2;
                     }

                     this.pendingShift = 0;
                     lineState = 5;
                  }

                  ++this.segmentIndex;
                  this.segmentOffset = 0;
                  break;
               }
            }

            this.position = this.pointAt(lines, this.segmentIndex, this.segmentOffset);
         }
      }

   }

   /**
    * Returns a new array one element longer than array, with value appended at the end; a null
    * array yields a one-element array, and the input array itself is not modified.
    */
   private static String[] appendString(String value, String[] array) {
      String[] result = null;
      int length;
      if(array == null) {
         result = new String[]{value};
      } else {
         length = array.length;
         String[] grown = new String[length + 1];

         for(int i = 0; i < length; ++i) {
            grown[i] = array[i];
         }

         grown[length] = value;
         result = grown;
      }

      return result;
   }
}
