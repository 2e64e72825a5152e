/*
 * Loads classpath resources as streams, reads them to text, copies them into a directory tree and
 * filters their lines, and also serves as the base for resource objects whose subclasses supply
 * chained builder methods. Each static helper first reads the shared static delegates array. While
 * it is non-null, reading returns only the first line, extraction writes nothing and line
 * filtering returns its input unchanged. saveToFile writes the instance prefix plus the filtered
 * text, and may then install a one-element delegates array, which switches every later static call
 * in the JVM to those branches. Null-argument exception messages come from decodeString, which
 * lazily decodes and caches the table built by the static initializer.
 */
package welsara;

import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Base for resource objects holding a file, an error and a text prefix, all transient. The six
 * abstract methods return AbstractResource, so subclasses can chain calls.
 */
abstract class AbstractResource implements Resource {
   /**
    * Set only by the constructor here. It is protected so subclasses can reach the owning plugin.
    */
   protected transient Plugin2 owner;
   private transient File file;
   /**
    * Only stored and returned through the accessors. Nothing in this class reads it.
    */
   private transient Throwable error;
   /**
    * Written to the start of every file saveToFile produces, before the filtered text.
    */
   private transient String prefix;
   /**
    * Shared by all instances and all static helpers. The static initializer sets it to null; any
    * non-null value, even an empty array, switches the helpers to their alternate branches.
    */
   private static transient BaseTask[] delegates;
   /**
    * Filled by the static initializer, with slots indexed by the id passed to decodeString.
    */
   private static final transient String[] encodedStrings;
   /**
    * Cache of decodeString results, parallel to encodedStrings and filled lazily on first use of
    * each slot.
    */
   private static final transient String[] decodedStrings;

   public AbstractResource(Plugin2 owner) {
      this.prefix = "";
      this.owner = owner;
   }

   /**
    * Returns a fresh stream for a classpath entry, or null when the entry is absent (while
    * delegates is null) or cannot be opened. A null path always throws, whatever delegates holds.
    */
   public static final InputStream openResource(String path) {
      BaseTask[] current = getDelegates();
      if (path == null) {
         throw new NullPointerException(decodeString(-25660, -18916));
      }

      // Resolves through this class's own class loader, so only resources visible to that loader
      // are found.
      URL res = AbstractResource.class.getClassLoader().getResource(path);
      // The early null return depends on delegates being unset as well as on the lookup failing.
      if (current == null && res == null) {
         return null;
      }

      try {
         URLConnection connection = res.openConnection();
         // Turning caching off makes each call open its own connection instead of sharing a cached
         // one across calls.
         connection.setUseCaches(false);
         return connection.getInputStream();
      } catch (IOException e) {
         // An I/O failure is reported and turned into a null result, so callers see it the same
         // way as a missing resource.
         Diagnostics.report();
         return null;
      }
   }

   /**
    * Reads a classpath resource as UTF-8 text and drops every line that contains the marker
    * string. Each kept line ends with the platform separator. A missing resource gives an empty
    * string rather than null.
    */
   public static final String readResource(String path) {
      BaseTask[] current = getDelegates();

      // a missing path is reported before the exception is rethrown
      try {
         // The null check runs only while delegates is null. Otherwise a null path goes on to
         // openResource, which throws its own exception.
         if (current == null && path == null) {
            throw new NullPointerException(decodeString(-25657, -28846));
         }
      } catch (NullPointerException e) {
         Diagnostics.report();
         // unwrap returns its argument, so the original NullPointerException is what propagates.
         throw sneakyThrow(unwrap(e));
      }

      try {
         InputStream is = openResource(path);
         try {
            // A missing or unreadable resource is not an error here; the caller gets an empty
            // string.
            if (is == null) {
               return "";
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(is, Charsets.UTF_8));
            try {
               StringBuilder sb = new StringBuilder();
               // Lines are rejoined with the platform separator, so line endings in the result may
               // differ from those in the resource.
               String separator = System.lineSeparator();
               String line;
               while ((line = br.readLine()) != null) {
                  // With delegates set, the loop stops at the first line and returns it without
                  // its separator. An empty resource then falls through to the empty builder.
                  if (current != null) {
                     return line;
                  }

                  if (!line.startsWith("")) {
                     break;
                  }

                  // Marker lines are skipped completely, and reading goes on with the next line.
                  if (line.contains(decodeString(-25658, -23417))) {
                     continue;
                  }

                  sb.append(line).append(separator);
               }

               // The last line also gets a separator. Resource text "a\nb" with no marker comes
               // back as "a" + sep + "b" + sep.
               return sb.toString();
            } finally {
               // Closing the reader also closes the wrapped stream. The outer finally closes it
               // again.
               br.close();
            }
         } finally {
            if (current != null || is != null) {
               is.close();
            }
         }
      } catch (IOException e) {
         // Read failures leave as the original unchecked-rethrown IOException rather than a
         // wrapper.
         throw sneakyThrow(e);
      }
   }

   /**
    * Copies a classpath resource to output/resourcePath, creating missing parent directories. An
    * existing file is replaced only when overwrite is true. A missing resource writes nothing and
    * throws nothing.
    */
   public static final void extractResource(File output, String resourcePath, boolean overwrite) {
      BaseTask[] current = getDelegates();
      try {
         try {
            // A null output is rejected even when delegates is set.
            if (output == null) {
               throw new NullPointerException(decodeString(-25659, 11141));
            }
         } catch (NullPointerException e) {
            Diagnostics.report();
            // The rethrown exception is caught by the outer catch below, which reports it a second
            // time before rethrowing it unchanged.
            throw unwrap(e);
         }

         try {
            if (current == null && resourcePath == null) {
               throw new NullPointerException(decodeString(-25657, -28846));
            }
         } catch (NullPointerException e) {
            Diagnostics.report();
            throw unwrap(e);
         }

         // A null result here just skips the copy, so an absent resource is silently ignored.
         InputStream is = openResource(resourcePath);
         try {
            // with delegates set nothing is written, the stream is only closed
            if (current == null && is != null) {
               File file = new File(output, resourcePath);
               // 47 is the code of '/'. The parent is everything before the last slash:
               // "lang/en.yml" gives index 4 and parent output/lang, while "config.yml" gives -1,
               // an empty substring, and the parent is output itself.
               int ind = resourcePath.lastIndexOf(47);
               File parent = new File(output, resourcePath.substring(0, ind >= 0 ? ind : 0));
               if (!parent.exists()) {
                  parent.mkdirs();
               }

               // An existing target is left untouched unless overwrite is true. A missing target
               // is always created.
               if (!file.exists() || overwrite) {
                  FileOutputStream fos = new FileOutputStream(file);
                  try {
                     // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends
                     // the loop.
                     byte[] buffer = new byte[1024];
                     int read;
                     while ((read = is.read(buffer)) > 0) {
                        try {
                           fos.write(buffer, 0, read);
                        } catch (Throwable e) {
                           Diagnostics.report();
                           throw unwrap(e);
                        }
                     }
                  } finally {
                     // The file stream is closed even when copying fails partway, which can leave
                     // a truncated file behind.
                     fos.close();
                  }
               }
            }
         } finally {
            if (current != null || is != null) {
               is.close();
            }
         }
      } catch (Throwable e) {
         // Catches every throwable from the steps above, including I/O errors, reports it and
         // rethrows it without wrapping.
         Diagnostics.report();
         throw sneakyThrow(e);
      }
   }

   /**
    * Splits text on the decoded separator pattern and rejoins the kept lines with the platform
    * separator, each line followed by one. A null str throws from split. If no line holds the
    * marker, the result is the empty string.
    */
   public static final String normalizeLines(String str) {
      BaseTask[] current = getDelegates();
      String separator = System.lineSeparator();
      StringBuilder sb = new StringBuilder();
      String[] lines = str.split(decodeString(-25661, -10611));
      // True until the first marker line is seen. After that every line is kept, whether it has
      // the marker or not.
      boolean continuing = true;

      for (String line : lines) {
         // With delegates set, the input comes back unchanged at the first line. That happens
         // before anything is appended.
         if (current != null) {
            return str;
         }

         // leading lines are dropped until the first one holding the marker
         if (continuing && line.startsWith("") && !line.contains(decodeString(-25658, -23417))) {
            continue;
         }

         // Once a line is kept, later lines without the marker are no longer dropped. With lines
         // "x", "M", "y", where only "M" has the marker, the result is "M" + sep + "y" + sep.
         continuing = false;
         sb.append(line).append(separator);
      }

      return sb.toString();
   }

   /**
    * True when decode returns non-null for the key. hasValue gives exactly the same answer for
    * every key.
    */
   @Override
   public boolean hasEntry(String key) {
      try {
         return decode(key) != null;
      } catch (NullPointerException e) {
         Diagnostics.report();
         throw sneakyThrow(unwrap(e));
      }
   }

   @Override
   public boolean hasValue(String key) {
      try {
         return decode(key) != null;
      } catch (NullPointerException e) {
         Diagnostics.report();
         throw sneakyThrow(unwrap(e));
      }
   }

   /**
    * The six abstract methods each return an AbstractResource so calls can be chained. What each
    * one does is left to the subclass.
    */
   public abstract AbstractResource withFile(File file);

   public abstract AbstractResource withStream(InputStream stream);

   public abstract AbstractResource copy();

   public abstract AbstractResource reset();

   public abstract AbstractResource withOutput(File file);

   public abstract AbstractResource build();

   /**
    * Overwrites the file with the prefix followed by normalizeLines(str), encoded as UTF-8. The
    * prefix is not filtered, so it is written exactly as stored.
    */
   public final void saveToFile(File file, String str) {
      try {
         OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8);
         try {
            osw.write(this.getPrefix() + normalizeLines(str));
            // Flushing before close pushes buffered characters through the encoder into the file.
            osw.flush();
         } finally {
            osw.close();
         }
      } catch (IOException e) {
         // Open or write failures propagate as the original IOException, and the delegates step
         // below is then skipped.
         throw sneakyThrow(e);
      }

      try {
         // Only after a successful write, and only when BaseTask reports disabled, a one-element
         // array (its slot null) is installed. From then on every static helper takes its
         // delegates branch until setDelegates is called again.
         if (BaseTask.isDisabled()) {
            setDelegates(new BaseTask[1]);
         }
      } catch (NullPointerException e) {
         // A NullPointerException from the check is reported and rethrown unchanged.
         Diagnostics.report();
         throw sneakyThrow(unwrap(e));
      }
   }

   /**
    * Returns whatever setFile last stored, or null before any call.
    */
   public final File getFile() {
      return this.file;
   }

   public final void setFile(File file) {
      this.file = file;
   }

   public final Throwable getError() {
      return this.error;
   }

   /**
    * Only stores the throwable; nothing here acts on it.
    */
   public final void setError(Throwable error) {
      this.error = error;
   }

   public final String getPrefix() {
      return this.prefix;
   }

   /**
    * Null is not checked. saveToFile concatenates the prefix as is, so null would be written as
    * the text "null".
    */
   public final void setPrefix(String prefix) {
      this.prefix = prefix;
   }

   /**
    * Replaces the array shared by all callers. Calling with no arguments stores an empty, non-null
    * array that still switches the helpers. Passing (BaseTask[]) null clears it, as the static
    * initializer does.
    */
   public static final void setDelegates(BaseTask... delegates) {
      AbstractResource.delegates = delegates;
   }

   /**
    * Returns the stored array itself, so callers see and share the same instance.
    */
   public static final BaseTask[] getDelegates() {
      return delegates;
   }

   /**
    * Returns the throwable unchanged; call sites pass exceptions through it before rethrowing.
    */
   private static final Throwable unwrap(Throwable e) {
      return e;
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so no check happens and the original throwable propagates. The
      // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
      // treats that path as ending.
      throw (T) thrown;
   }

   static {
      // spin check on the class name and modifiers
      while (AbstractResource.class.getName().length() != 11 && (AbstractResource.class.getModifiers() & 0x1000) != 0) {
      }

      // Five slots, the same size as decodedStrings, so every id that decodeString accepts has a
      // slot.
      String[] strings = new String[5];
      int count = 0;
      // Delegates start unset, so the static helpers begin on their normal branches.
      setDelegates((BaseTask[]) null);

      // two packed blocks of length-prefixed chunks, each masked with its own key
      String packed = "";
      int packedLength = "".length();
      // The first chunk length is 8, the char value of '\b'. Later lengths are read from the
      // packed text itself.
      char chunkLength = '\b';
      // Starts at -1 so the ++pos at the top of the loop makes the first chunk begin at index 0.
      int pos = -1;
      // Used for the first block; the second block uses 103.
      int key = 116;
      boolean lastBlock = false;
      while (packedLength > 0) {
         ++pos;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            // The mask depends on the char's position in its chunk and cycles through seven
            // values. For the first block, position 8 has 8 % 7 = 1, so mask 73 and XOR value 116
            // ^ 73 = 61.
            switch (j % 7) {
               case 0:
                  mask = 33;
                  break;
               case 1:
                  mask = 73;
                  break;
               case 2:
                  mask = 92;
                  break;
               case 3:
                  mask = 64;
                  break;
               case 4:
                  mask = 106;
                  break;
               case 5:
                  mask = 1;
                  break;
               default:
                  mask = 17;
                  break;
            }

            chars[j] = (char) (chars[j] ^ (key ^ mask));
            ++j;
         } while (j < chars.length);

         // count only grows, so chunks fill the slots in the order they appear across both blocks.
         strings[count++] = new String(chars).intern();
         // After a chunk, pos points at the char that holds the next chunk's length. The ++pos at
         // the loop top then steps past it.
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }

         // The second block ending leaves the loop. The first block ending falls through to load
         // the second.
         if (lastBlock) {
            break;
         }

         // Loads the second block's state; its chunks go on filling the same strings array.
         packed = "";
         packedLength = "".length();
         chunkLength = '\b';
         pos = -1;
         key = 103;
         lastBlock = true;
      }

      // Empty or unfilled slots stay null, and decodeString returns "" for them.
      encodedStrings = strings;
      decodedStrings = new String[5];
   }

   /**
    * Maps an id to a slot by XOR with -25657 and keeping the low 16 bits. The key then drives the
    * unmasking. Results are cached by slot, so a slot's first key sets the cached text.
    */
   private static final String decodeString(int id, int key) {
      // Traced with the ids used above: -25657 gives 0, -25658 gives 1, -25659 gives 2, -25660
      // gives 3 and -25661 gives 4.
      int index = 65535 & (id ^ -25657);
      // Null or empty slots return "" and are not cached.
      if (encodedStrings[index] == null || encodedStrings[index].isEmpty()) return "";
      if (decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int seed;
         // The low byte of the first stored char selects a seed from a fixed lookup table.
         switch (255 & chars[0]) {
            case 0:
               seed = 18;
               break;
            case 1:
               seed = 236;
               break;
            case 2:
               seed = 226;
               break;
            case 3:
               seed = 168;
               break;
            case 4:
               seed = 145;
               break;
            case 5:
               seed = 9;
               break;
            case 6:
               seed = 155;
               break;
            case 7:
               seed = 123;
               break;
            case 8:
               seed = 32;
               break;
            case 9:
               seed = 238;
               break;
            case 10:
               seed = 169;
               break;
            case 11:
               seed = 76;
               break;
            case 12:
               seed = 88;
               break;
            case 13:
               seed = 244;
               break;
            case 14:
               seed = 87;
               break;
            case 15:
               seed = 27;
               break;
            case 16:
               seed = 75;
               break;
            case 17:
               seed = 225;
               break;
            case 18:
               seed = 224;
               break;
            case 19:
               seed = 160;
               break;
            case 20:
               seed = 234;
               break;
            case 21:
               seed = 201;
               break;
            case 22:
               seed = 191;
               break;
            case 23:
               seed = 12;
               break;
            case 24:
               seed = 210;
               break;
            case 25:
               seed = 125;
               break;
            case 26:
               seed = 181;
               break;
            case 27:
               seed = 112;
               break;
            case 28:
               seed = 57;
               break;
            case 29:
               seed = 254;
               break;
            case 30:
               seed = 192;
               break;
            case 31:
               seed = 253;
               break;
            case 32:
               seed = 232;
               break;
            case 33:
               seed = 129;
               break;
            case 34:
               seed = 141;
               break;
            case 35:
               seed = 0;
               break;
            case 36:
               seed = 144;
               break;
            case 37:
               seed = 247;
               break;
            case 38:
               seed = 167;
               break;
            case 39:
               seed = 170;
               break;
            case 40:
               seed = 177;
               break;
            case 41:
               seed = 83;
               break;
            case 42:
               seed = 186;
               break;
            case 43:
               seed = 227;
               break;
            case 44:
               seed = 43;
               break;
            case 45:
               seed = 99;
               break;
            case 46:
               seed = 252;
               break;
            case 47:
               seed = 203;
               break;
            case 48:
               seed = 104;
               break;
            case 49:
               seed = 202;
               break;
            case 50:
               seed = 63;
               break;
            case 51:
               seed = 51;
               break;
            case 52:
               seed = 44;
               break;
            case 53:
               seed = 110;
               break;
            case 54:
               seed = 120;
               break;
            case 55:
               seed = 36;
               break;
            case 56:
               seed = 101;
               break;
            case 57:
               seed = 132;
               break;
            case 58:
               seed = 189;
               break;
            case 59:
               seed = 127;
               break;
            case 60:
               seed = 172;
               break;
            case 61:
               seed = 39;
               break;
            case 62:
               seed = 71;
               break;
            case 63:
               seed = 214;
               break;
            case 64:
               seed = 8;
               break;
            case 65:
               seed = 25;
               break;
            case 66:
               seed = 131;
               break;
            case 67:
               seed = 174;
               break;
            case 68:
               seed = 82;
               break;
            case 69:
               seed = 94;
               break;
            case 70:
               seed = 6;
               break;
            case 71:
               seed = 38;
               break;
            case 72:
               seed = 49;
               break;
            case 73:
               seed = 216;
               break;
            case 74:
               seed = 52;
               break;
            case 75:
               seed = 96;
               break;
            case 76:
               seed = 2;
               break;
            case 77:
               seed = 143;
               break;
            case 78:
               seed = 208;
               break;
            case 79:
               seed = 255;
               break;
            case 80:
               seed = 179;
               break;
            case 81:
               seed = 164;
               break;
            case 82:
               seed = 59;
               break;
            case 83:
               seed = 198;
               break;
            case 84:
               seed = 118;
               break;
            case 85:
               seed = 133;
               break;
            case 86:
               seed = 230;
               break;
            case 87:
               seed = 16;
               break;
            case 88:
               seed = 221;
               break;
            case 89:
               seed = 108;
               break;
            case 90:
               seed = 242;
               break;
            case 91:
               seed = 130;
               break;
            case 92:
               seed = 64;
               break;
            case 93:
               seed = 205;
               break;
            case 94:
               seed = 109;
               break;
            case 95:
               seed = 102;
               break;
            case 96:
               seed = 212;
               break;
            case 97:
               seed = 111;
               break;
            case 98:
               seed = 117;
               break;
            case 99:
               seed = 139;
               break;
            case 100:
               seed = 30;
               break;
            case 101:
               seed = 97;
               break;
            case 102:
               seed = 126;
               break;
            case 103:
               seed = 119;
               break;
            case 104:
               seed = 151;
               break;
            case 105:
               seed = 4;
               break;
            case 106:
               seed = 122;
               break;
            case 107:
               seed = 89;
               break;
            case 108:
               seed = 213;
               break;
            case 109:
               seed = 70;
               break;
            case 110:
               seed = 115;
               break;
            case 111:
               seed = 41;
               break;
            case 112:
               seed = 58;
               break;
            case 113:
               seed = 195;
               break;
            case 114:
               seed = 159;
               break;
            case 115:
               seed = 54;
               break;
            case 116:
               seed = 45;
               break;
            case 117:
               seed = 193;
               break;
            case 118:
               seed = 15;
               break;
            case 119:
               seed = 178;
               break;
            case 120:
               seed = 34;
               break;
            case 121:
               seed = 106;
               break;
            case 122:
               seed = 171;
               break;
            case 123:
               seed = 78;
               break;
            case 124:
               seed = 246;
               break;
            case 125:
               seed = 240;
               break;
            case 126:
               seed = 217;
               break;
            case 127:
               seed = 136;
               break;
            case 128:
               seed = 66;
               break;
            case 129:
               seed = 175;
               break;
            case 130:
               seed = 92;
               break;
            case 131:
               seed = 158;
               break;
            case 132:
               seed = 245;
               break;
            case 133:
               seed = 183;
               break;
            case 134:
               seed = 21;
               break;
            case 135:
               seed = 67;
               break;
            case 136:
               seed = 200;
               break;
            case 137:
               seed = 65;
               break;
            case 138:
               seed = 223;
               break;
            case 139:
               seed = 42;
               break;
            case 140:
               seed = 10;
               break;
            case 141:
               seed = 146;
               break;
            case 142:
               seed = 154;
               break;
            case 143:
               seed = 85;
               break;
            case 144:
               seed = 196;
               break;
            case 145:
               seed = 220;
               break;
            case 146:
               seed = 53;
               break;
            case 147:
               seed = 140;
               break;
            case 148:
               seed = 40;
               break;
            case 149:
               seed = 26;
               break;
            case 150:
               seed = 233;
               break;
            case 151:
               seed = 103;
               break;
            case 152:
               seed = 209;
               break;
            case 153:
               seed = 3;
               break;
            case 154:
               seed = 199;
               break;
            case 155:
               seed = 150;
               break;
            case 156:
               seed = 251;
               break;
            case 157:
               seed = 128;
               break;
            case 158:
               seed = 91;
               break;
            case 159:
               seed = 19;
               break;
            case 160:
               seed = 250;
               break;
            case 161:
               seed = 11;
               break;
            case 162:
               seed = 95;
               break;
            case 163:
               seed = 207;
               break;
            case 164:
               seed = 98;
               break;
            case 165:
               seed = 206;
               break;
            case 166:
               seed = 35;
               break;
            case 167:
               seed = 184;
               break;
            case 168:
               seed = 248;
               break;
            case 169:
               seed = 124;
               break;
            case 170:
               seed = 137;
               break;
            case 171:
               seed = 79;
               break;
            case 172:
               seed = 243;
               break;
            case 173:
               seed = 56;
               break;
            case 174:
               seed = 249;
               break;
            case 175:
               seed = 241;
               break;
            case 176:
               seed = 162;
               break;
            case 177:
               seed = 148;
               break;
            case 178:
               seed = 231;
               break;
            case 179:
               seed = 204;
               break;
            case 180:
               seed = 239;
               break;
            case 181:
               seed = 180;
               break;
            case 182:
               seed = 185;
               break;
            case 183:
               seed = 114;
               break;
            case 184:
               seed = 20;
               break;
            case 185:
               seed = 153;
               break;
            case 186:
               seed = 152;
               break;
            case 187:
               seed = 100;
               break;
            case 188:
               seed = 50;
               break;
            case 189:
               seed = 116;
               break;
            case 190:
               seed = 134;
               break;
            case 191:
               seed = 24;
               break;
            case 192:
               seed = 156;
               break;
            case 193:
               seed = 13;
               break;
            case 194:
               seed = 93;
               break;
            case 195:
               seed = 149;
               break;
            case 196:
               seed = 229;
               break;
            case 197:
               seed = 31;
               break;
            case 198:
               seed = 135;
               break;
            case 199:
               seed = 147;
               break;
            case 200:
               seed = 17;
               break;
            case 201:
               seed = 29;
               break;
            case 202:
               seed = 90;
               break;
            case 203:
               seed = 161;
               break;
            case 204:
               seed = 173;
               break;
            case 205:
               seed = 142;
               break;
            case 206:
               seed = 190;
               break;
            case 207:
               seed = 81;
               break;
            case 208:
               seed = 72;
               break;
            case 209:
               seed = 228;
               break;
            case 210:
               seed = 188;
               break;
            case 211:
               seed = 62;
               break;
            case 212:
               seed = 48;
               break;
            case 213:
               seed = 37;
               break;
            case 214:
               seed = 197;
               break;
            case 215:
               seed = 222;
               break;
            case 216:
               seed = 46;
               break;
            case 217:
               seed = 107;
               break;
            case 218:
               seed = 166;
               break;
            case 219:
               seed = 68;
               break;
            case 220:
               seed = 219;
               break;
            case 221:
               seed = 157;
               break;
            case 222:
               seed = 113;
               break;
            case 223:
               seed = 28;
               break;
            case 224:
               seed = 84;
               break;
            case 225:
               seed = 55;
               break;
            case 226:
               seed = 215;
               break;
            case 227:
               seed = 121;
               break;
            case 228:
               seed = 176;
               break;
            case 229:
               seed = 105;
               break;
            case 230:
               seed = 163;
               break;
            case 231:
               seed = 69;
               break;
            case 232:
               seed = 7;
               break;
            case 233:
               seed = 77;
               break;
            case 234:
               seed = 165;
               break;
            case 235:
               seed = 22;
               break;
            case 236:
               seed = 86;
               break;
            case 237:
               seed = 237;
               break;
            case 238:
               seed = 187;
               break;
            case 239:
               seed = 218;
               break;
            case 240:
               seed = 235;
               break;
            case 241:
               seed = 211;
               break;
            case 242:
               seed = 182;
               break;
            case 243:
               seed = 61;
               break;
            case 244:
               seed = 138;
               break;
            case 245:
               seed = 5;
               break;
            case 246:
               seed = 1;
               break;
            case 247:
               seed = 33;
               break;
            case 248:
               seed = 23;
               break;
            case 249:
               seed = 14;
               break;
            case 250:
               seed = 80;
               break;
            case 251:
               seed = 194;
               break;
            case 252:
               seed = 74;
               break;
            case 253:
               seed = 60;
               break;
            case 254:
               seed = 73;
               break;
            default:
               seed = 47;
               break;
         }

         // The key's low byte minus the seed, wrapped into 0..255. A low byte of 28 with seed 40
         // gives -12, which becomes 244.
         int evenKey = (key & 255) - seed;
         if (evenKey < 0) {
            evenKey += 256;
         }

         // Same rule on the key's second byte. For key -18916, key & 65535 is 46620, and shifting
         // right by 8 gives 182 before the seed is subtracted.
         int oddKey = ((key & 65535) >>> 8) - seed;
         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions use separate running keys. After each char is unmasked, its key
         // is rotated right by 3 within 8 bits and mixed with that char, so every char depends on
         // earlier chars of the same parity. For example, key 1 rotates to 32.
         for (int i = 0; i < chars.length; ++i) {
            if (i % 2 == 0) {
               chars[i] ^= evenKey;
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
            } else {
               chars[i] ^= oddKey;
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
            }
         }

         // Interned and cached, so later calls for this slot skip decoding and return this
         // instance whatever key they pass.
         decodedStrings[index] = (new String(chars)).intern();
      }

      return decodedStrings[index];
   }
}
