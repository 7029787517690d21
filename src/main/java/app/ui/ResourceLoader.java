/*
 * Loads bundled resources from the "/x/" folder of the application's resources. loadImage builds
 * an Image through Image.createImage, and readBytes copies a resource stream into a byte array in
 * 100-byte chunks. Both print failures and return null, so callers must check for null.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
   private static ResourceLoader instance;

   /**
    * The instance is created lazily on first call, without synchronization.
    */
   public static ResourceLoader getInstance() {
      if (instance == null) {
         instance = new ResourceLoader();
      }

      return instance;
   }

   public static Image loadImage(String name) {
      try {
         return Image.createImage(new StringBuffer("/x/").append(name).toString());
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   public final byte[] readBytes(String name) {
      DataInputStream stream = null;
      try {
         stream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer("/x/").append(name).toString()));
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         byte[] buffer = new byte[100];

         // read returns -1 at end of stream; each chunk writes only the bytes actually read.
         for(int read = stream.read(buffer); read != -1; read = stream.read(buffer)) {
            output.write(buffer, 0, read);
         }

         return output.toByteArray();
      } catch (Exception e) {
         System.out.println(new StringBuffer("Err loading ").append(name).append(": ").append(e.getMessage()).toString());
         return null;
      } finally {
         try {
            stream.close();
         } catch (Exception e) {
         }
      }
   }
}
