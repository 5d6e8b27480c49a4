/*
 * Draws a string from one horizontal strip image of fixed-width glyphs, placed by alignX/alignY
 * and spaced by charSpacing. Each glyph is shown by clipping to its cell and offsetting the strip,
 * and the caller's clip is put back afterward.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
   public Image image;
   public String charSet;
   public int charWidth;
   public int charHeight;
   public int charSpacing;
   public int alignX;
   public int alignY;

   public BitmapFont(Image image, String charSet, int charWidth, int charHeight) {
      this.image = image;
      this.charSet = charSet;
      this.charWidth = charWidth;
      this.charHeight = charHeight;
   }

   public void drawText(Graphics g, String text, int x, int y) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int length = text.length();
      // Spacing falls only between glyphs: 3 chars of width 8 with spacing 1 give 3*9-1 = 26, so
      // alignX 1 shifts x left by 13 and 2 by 26. Other values leave x as the left edge.
      int textWidth = length * (this.charWidth + this.charSpacing) - this.charSpacing;
      switch(this.alignX) {
      case 1:
         x -= textWidth / 2;
         break;
      case 2:
         x -= textWidth;
      }

      switch(this.alignY) {
      case 1:
         y -= this.charHeight / 2;
         break;
      case 2:
         y -= this.charHeight;
      }

      for(int i = 0; i < length; ++i) {
         char ch = text.charAt(i);
         // Spaces (code 32) only advance the pen, with nothing drawn.
         if(ch != 32) {
            int charIndex = this.charSet.indexOf(ch);
            int drawX = x + (this.charWidth + this.charSpacing) * i;
            // Clip to one glyph cell within the caller's clip and shift the strip image so the glyph lands in it
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            g.clipRect(drawX, y, this.charWidth, this.charHeight);
            g.drawImage(this.image, drawX - this.charWidth * charIndex, y, 0);
         }
      }

      // Put back the caller's clip, which the loop narrowed to a single cell.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
