/*
 * Loads a hierarchical configuration from an XML file and answers lookups about OEMs, product
 * families, products and their code and boot-code versions. The constructor picks a source and
 * runs XmlParser with this object as the handler. The start, attribute, data and end callbacks
 * build CNode trees inside a Config, using the Config's node stack to track nesting. The parsed
 * Config is held in one static field shared by every instance. Each static getter calls init()
 * first, so the first lookup triggers parsing. updateConfigFile compares the local version with a
 * remote one, may replace the local file, and then clears and re-initializes the shared Config.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConfigParser implements XmlHandler
{
     /**
      * Sends text to Debug under the fixed "CONFIG" category; the level is passed through
      * unchanged, so a level filter, if any, lives in Debug.
      */
     static void debug(int level, String text)
     {
          Debug.report("CONFIG", level, text);
     }

     /**
      * Prefixes the message with two spaces per open element, taken from indentLevel, so parse
      * logs show nesting depth. For example, depth 3 gives six spaces.
      */
     void debugIndented(int level, String text)
     {
          String indent = "";
          int i;
          for (i = 0; i < indentLevel; i++)
               indent = indent + "  ";
          Debug.report("CONFIG", level, indent + text);
     }

     /**
      * Builds the local config path from the home directory. If the home directory cannot be
      * written to, the path is built from the "windir" property instead. When that property is
      * also missing, dir becomes empty and the result is just CONFIG_FILE_NAME, which is relative
      * to the working directory.
      */
     private static String getConfigFileName()
     {
          String dir;
          try
          {
               dir = System.getProperty("user.home");
          }
          catch (Exception e)
          {
               dir = "";
          }
          if (dir == null) dir = "";
          // A trailing separator is added only to a non-empty directory, so an empty dir never
          // turns into a root path.
          if (dir.length() > 0 && !dir.endsWith(File.separator))
               dir = dir + File.separator;
          String res = dir;
          boolean canWrite = false;
          try
          {
               canWrite = new File(res).canWrite();
          }
          catch (Exception e)
          {
               e.printStackTrace();
          }
          // canWrite stays false both when the check fails and when it throws, so either case
          // falls through to the windir branch.
          if (!canWrite)
          {
               try {
                    dir = System.getProperty("windir");
               } catch (Exception e) {
                  e.printStackTrace();
                    dir = "";
                    }
               if (dir == null) dir = "";
               if (dir.length() > 0 && !dir.endsWith(File.separator))
                    dir = dir + File.separator;
               res = dir + CONFIG_FILE_NAME;
          }
          else
          {
               res += CONFIG_FILE_NAME;
          }
          int index;
          // Collapses each separator followed by ".." together with the directory before it. With
          // '/' as separator, "/a/b/../c" finds "/.." at 4, keeping prefix "/a/b" and suffix "/c".
          // The last separator in the prefix is at 2, so the result is "/a" + "/c" = "/a/c". The
          // loop repeats until no "/.." remains.
          while ((index = res.indexOf(File.separatorChar + "..")) > -1)
          {
               String prefix = res.substring(0, index);
               String suffix = res.substring(index + 3, res.length());
               int index2 = prefix.lastIndexOf(File.separator);
               prefix = res.substring(0, index2);
               res = prefix + suffix;
          }
          return res;
     }
     
     /**
      * Turns a file path into a URL-style path. It trims the input, replaces ':' with '|', encodes
      * spaces as %20, collapses ".." segments and forces a leading separator. With '/' as
      * separator, " c:/a b/x " becomes "c|/a%20b/x" and then "/c|/a%20b/x".
      */
     private String toURLString(String input)
     {
          String rv = new String(input);
          rv = rv.trim();
          int index = -1;
          rv = rv.replace(':', '|');
          
          while ((index = rv.indexOf(" ")) > -1)
               rv = rv.substring(0, index) + "%20" +
                    rv.substring(index + 1, rv.length());
          while ((index = rv.indexOf(File.separatorChar + "..")) > -1)
          {
               String prefix = rv.substring(0, index);
               String suffix = rv.substring(index + 3, rv.length());
               int index2 = prefix.lastIndexOf(File.separator);
               prefix = rv.substring(0, index2);
               rv = prefix + suffix;
          }
          // Reads charAt(0), so the trimmed input must not be empty.
          if (rv.charAt(0) != File.separatorChar)
               rv = File.separator + rv;
          debug(5, "toURLString returning: " + rv);
          return rv;
     }

     /**
      * Parses only while the shared config is still null. Every static getter relies on this, so
      * the file is parsed once unless config is cleared, as updateConfigFile does.
      */
     public static void init()
     {
          if (config == null) new ConfigParser("");
     }
     
     /**
      * A null or empty urlstring selects a source in this order: the local file from
      * getConfigFileName, then a classpath resource named CONFIG_FILE_NAME, then DEFAULT_URL. A
      * non-empty urlstring is parsed as given.
      */
     public ConfigParser(String urlstring)
     {
          indentLevel = 0;
          try
          {

               if (urlstring == null || urlstring.equals(""))
               {
                    // check home directory
                    String filename = getConfigFileName();
                    File file = new File(filename);
                    if (file.exists())
                    {
                         // An absolute Unix path already starts with '/', so only "file:" is
                         // prefixed. Other paths get "file:/", e.g. a drive-letter path becomes
                         // "file:/C:...".
                         if (filename.charAt(0) == '/')
                              urlstring = "file:" + filename;
                         else
                              urlstring = "file:/" + filename;
                         debug(7, "using config file at " + urlstring);
                    }
                    else
                    {
                         // check classloader
                         URL url = ClassLoader.getSystemResource(CONFIG_FILE_NAME);
                         // getSystemResource searches the system class loader; a null result means
                         // no copy is on the classpath.
                         if (url == null)
                              // resort to default
                              urlstring = DEFAULT_URL;
                         else
                              urlstring = url.toString();
                    }
               }
          }
          catch (Exception e)
          {
               Debug.printStackTrace(e);
          }
          
          // Parsing runs even if the source lookup threw, in which case a null or empty urlstring
          // reaches doParse. Parse errors reported through error() throw Error, which this catch
          // of Exception does not stop.
          try
          {
               debug(5, "preparing to parse: " + urlstring);
               doParse(urlstring);
          }
          catch (Exception e)
          {
               Debug.printStackTrace(e);
          }
     }

     public ConfigParser()
     {
          this("");
     }
     
     /**
      * Delegates with the URL's string form, so a null url throws before any parsing.
      */
     public ConfigParser(URL url)
     {
          this(url.toString());
     }
     
     /**
      * Returns true only when the remote version compares newer than the local one. That true is
      * returned even if the download or the write then fails. Updating requires a non-empty href
      * from the parsed config.
      */
     public static boolean updateConfigFile()
     {
        String thisVers = getVersion();
        String href = getHref();
        String remoteVers = "";
        boolean rv = false; 
        debug(5, "xml config file version:"+thisVers);
        if (href == null)
        {
            debug(5, "No href for config file.  Update not possible");
            return false;
        }
        if (href.equals(""))
        {
            debug(5, "No href for config file.  Update not possible");
            return false;
        }
            
        try {
                // If fetching the version throws, remoteVers stays "". getURLStringContents also
                // returns "" on I/O failure.
                remoteVers = getConfigVers(href);
        } catch (Exception e)
        {
            debug(5, "exception updating xml config file");
            Debug.printStackTrace(e);
        }
        
        debug(5, "remote xml config file version:"+remoteVers);
        
        // An empty remote version compares greater unless the local one is also empty. For
        // example, local "1.2" against "" gives 1, so the file counts as current and nothing is
        // downloaded.
        int compareResult = configVersionCompare(thisVers, remoteVers);
        if (compareResult >= 0)
        {
           debug(5, "xml config file " + thisVers + " is current");
        }
        if (compareResult < 0)
        {
            debug(5, "Downloading new xml config file");
            rv = true;
            String filename = getConfigFileName();
            File file = new File(filename);
            if (file.exists())
            {
                 // The backup name is the config directory plus "ezconfig." and the old version.
                 // For example, version "1.2" gives "<dir>ezconfig.1.2". If the rename fails, the
                 // old file stays and is overwritten below.
                 String bakfilename = new String(filename.substring(0, filename.lastIndexOf(CONFIG_FILE_NAME)));
                 bakfilename += "ezconfig." + thisVers;
                 debug(5,"renaming old xml config file to " + bakfilename);
                 if (!file.renameTo(new File(bakfilename)))
                 {
                     debug(5, "warning: backup of old xml config file failed");
                 }
            }
                    
            try {
                String remoteData = getConfigFile(href);
                // The new file is written only for non-empty content. The old file was already
                // renamed before the download, so an empty download leaves no local file. The
                // reload then falls back to the classpath copy or DEFAULT_URL.
                if (remoteData.length() > 0) {
                    debug(5, "writing local config file, length "
                            + remoteData.length());
                    PrintStream ps = new PrintStream(
                            new FileOutputStream(filename));
                    ps.print(remoteData);
                    ps.close();
                } else {
                    debug(5, "warning: update of local file failed");
                }
            } catch (Exception e) {
                Debug.printStackTrace(e);
            }

                // Clearing the shared Config forces init() to run the constructor again, which now
                // finds the freshly written local file first.
                config = null;
                init();
        }
        return rv;
     }

     /**
      * Returning null tells the parser to resolve the entity itself from its identifiers.
      */
     public Object resolveEntity(String publicId, String systemId)
     {
          debugIndented(7, "Resolving entity: pubid=" + publicId + ", sysid=" +
                        systemId);
          // no return value: use default
          return null;
     }

     public void startExternalEntity(String systemId)
     {
          debugIndented(7, "Starting external entity:  " + systemId);
     }

     public void endExternalEntity(String systemId)
     {
          debugIndented(7, "Ending external entity:  " + systemId);
     }

     public void startDocument()
     {
          debugIndented(7, "Start document");
          // A new document always replaces the shared static Config, so any parse, including
          // test(), overwrites what every static getter sees.
          config = new Config();
     }

     public void endDocument()
     {
          debugIndented(7, "End document");
     }

     public void doctypeDecl(String name, String pubid, String sysid)
     {
          debugIndented(7, "Doctype declaration: " + name + ", pubid=" + pubid +
                        ", sysid=" + sysid);
     }

     /**
      * Collects attributes of the element about to start. startElement consumes and clears them,
      * so they must arrive before their startElement. A null value is dropped, and a repeated name
      * keeps the last value.
      */
     public void attribute(String name, String value, boolean isSpecified)
     {
          String s = (isSpecified ? "" : " (defaulted)");
          if (value == null) return;
          attrHash.put(name, value);
     }

     /**
      * Attaches each pending attribute as a child CNode of node. The child's type is the element
      * type, a dot and the attribute name, and its value is the attribute value. Because attrHash
      * is a Hashtable, these children follow hash order rather than document order.
      */
     private void addAttrHash(CNode node)
     {
          Enumeration elems = attrHash.keys();
          if (!elems.hasMoreElements()) return;
          if (node == null)
          {
               debug(5, "ERROR: null argument in AddAttrHash");
               return;
          }
          // For an element "code" with version="2.1", this produces a child of type "code.version"
          // with value "2.1". Lookups later in the class pass exactly this dotted form to getNode.
          String prefix = node.getType() + ".";
          while (elems.hasMoreElements())
          {
               String name = elems.nextElement().toString();
               String value = attrHash.get(name).toString();
               debugIndented(7, "Attr:  " + name + "=" + value);
               CNode attrNode = new CNode(prefix + name, value);
               config.addChild(node, attrNode);
          }
     }

     /**
      * Uses the Config's stack to track nesting. When the stack is empty, the element becomes the
      * root; otherwise it becomes a child of the element on top. It is then pushed so that nested
      * elements and character data attach to it.
      */
     public void startElement(String name)
     {
          debugIndented(7, "Start: " + name);
          indentLevel++;
          
          CNode thisElement = new CNode(name);
          if (config.stackEmpty())
          {
               config.setRoot(thisElement);
               config.stackPush(thisElement);
          }
          else
          {
               CNode parent = config.stackPeek();
               config.addChild(parent, thisElement);
               config.stackPush(thisElement);
          }
          // Attributes are added only after the element is pushed and linked into the tree.
          // Clearing afterward keeps them from leaking into the next element.
          addAttrHash(thisElement);
          attrHash.clear();
     }

     public void endElement(String name)
     {
          debugIndented(7, "End:   " + name);
          indentLevel--;
          // Pops to restore the parent as the current element; depth tracking for logs is undone
          // in step.
          config.stackPop();
     }

     /**
      * Trims the text and stores it as the value of the element on top of the stack, replacing any
      * value set before. Whitespace-only text therefore stores "".
      */
     public void charData(char[] ch, int start, int length)
     {
          String str = new String(ch, start, length);
          str = str.trim();
          // The escape helper prints control characters as visible sequences so multi-line data
          // stays on one log line.
          debugIndented(7, "Data:  \"" + escape(str.toCharArray(), str.length()) + '"');

          CNode parent = config.stackPeek();
          parent.setValue(str);
     }

     public void ignorableWhitespace(char[] ch, int start, int length)
     {
          debugIndented(9, "Ignorable whitespace:  \"" +
                        escape(ch, length) + '"');
     }

     public void processingInstruction(String target, String data)
     {
          debugIndented(7, "Processing Instruction:  " + target + ' ' +
                        escape(data.toCharArray(), data.length()));
     }

     /**
      * Logs the failure both through Debug and to standard error, then throws Error. Error is not
      * an Exception, so it escapes the catch blocks in the constructor and reaches whoever
      * triggered init().
      */
     public void error(String message, String url, int line, int column)
     {
          debug(4, "FATAL ERROR: '" + message + "'" +
                  "  at " + url.toString() + ": line " + line + " column " +
                  column);
          System.err.println("FATAL ERROR: '" + message + "'" +
                  "  at " + url.toString() + ": line " + line + " column " +
                  column);
          throw new Error(message);
     }

      /**
       * Fetches "config.vers" from the same directory as configURL and returns its whole text as
       * the remote version. A null argument gives "".
       */
      public static String getConfigVers(String configURL) throws Exception{
        String url = "";
        if(configURL == null)
          return "";
        // For example, "a/b/ezconfig.xml" becomes "a/b/config.vers". With no '/', the request
        // becomes "./config.vers".
        int index = configURL.lastIndexOf("/");
        if(index == -1)
          url =".";
	    else
          url = configURL.substring(0, index);
    	url += "/";
    	url += "config.vers";
        return getURLStringContents(new URL (url));
      }
       
     /**
      * Downloads the complete text at configURL, or returns "" for null or on read failure.
      */
     public static String getConfigFile(String configURL) throws Exception{
	 	if(configURL == null)
	 		return "";
		return getURLStringContents(new URL (configURL));
     }
      /**  This method downloads the firmware file specified by the url paramater.
       *
       * @param url url of the firmware file
       *
       * @return false if the url is null or malformed, true otherwise
       */
      public static boolean retrieveFirmwareFile(String url)
      {
          URL absURL = null;
          if(url == null)
              return false;
          try 
          {
             absURL = new URL(url);
             
          } 
          catch(MalformedURLException e) 
          {
              debug(4, "MalformedURLException in getFirmwareFile(" + url + ")");
              Debug.printStackTrace(e);
              return false;
          }    
          // The download result is not consulted, so true means only that the URL parsed.
          retrieveURLContents(absURL); 
          return true;
      }

      /**
       * Returns the text at url, or "" when nothing could be read. If a read fails partway, the
       * text read so far is returned. Every Throwable is swallowed by the outer catch.
       */
      private static String getURLStringContents(URL url)
      { 
          String contents = "";
          try
          {
		try
                {
			// TimedURL is given 15 * 1000L, i.e. 15000, as its second argument.
			TimedURL turl = new TimedURL(url.toString(),15 *1000L );
		  BufferedInputStream is= new BufferedInputStream(turl.openStream());
		byte[] bytes = new byte[1024];
		int read;
		while ((read = is.read(bytes)) != -1)
		{  
        		// Each chunk of up to 1024 bytes is decoded separately with the platform default
        		// charset.
        		contents += new String(bytes, 0, read);
		}
		}
            	catch(IOException exc)                                  
            	{                                                      
               		debug(5, "IOexception calling getURLStringContents(" + url + ")");            
               		Debug.printStackTrace(exc);                                 
		}                                                            
	    }
            catch(Throwable e) { };
            
            return contents;

      }

      /**
       * Saves the resource under the last path segment of the URL, in the working directory. The
       * data is first written to that name plus ".new" and then renamed over it. For example, a
       * URL file part "/pub/fw/img.bin" writes "img.bin.new" and renames it to "img.bin".
       */
      private static boolean retrieveURLContents(URL url)
      {
          String filename = url.getFile();
          int index = filename.lastIndexOf("/");
          filename = filename.substring(index+1);

          String newFilename = filename + ".new";
 
          try 
          {
             byte[] bytes = new byte[1024];
             File file = new File(filename);
             File newFile = new File(newFilename);
             FileOutputStream os = new FileOutputStream(newFile);
		TimedURL turl = new TimedURL(url.toString(),15 *1000L );
		BufferedInputStream is= new BufferedInputStream(turl.openStream());
             int read;
             while ((read = is.read(bytes)) != -1)
             {
                os.write(bytes, 0, read);
             }
             os.close();
             is.close();

             // When the rename fails, false is returned and the ".new" file stays on disk.
             if (!newFile.renameTo(file))
             {
                debug(7,"retrieveURLContents(): Couldn't rename to " + file);     
                return false;
             }
             return true;
          }
          catch(IOException exc)
          {
         	exc.printStackTrace(System.out);
            debug(5, "IOexception calling getURLContents(" + url + ")");
            Debug.printStackTrace(exc);
            return false;
          }
      
      }

      /**
       * Compares dot-separated versions part by part and returns -1, 0 or 1. For example, "1.10"
       * vs "1.9" has equal first parts; then "10" vs "9" compares as numbers, so the result is 1.
       * For "1.2" vs "1.2.1", all parts match until v1 runs out, so the result is -1.
       */
      public static int configVersionCompare(String v1, String v2)
      {
        String vers1 = v1;
        String vers2 = v2;
        int start1 = 0;
        int start2 = 0;
        int end1 = 0;
        int end2 = 0;
        int res = 0;

        // Null sorts lowest and empty sorts below any non-empty version: both null or both empty
        // give 0, and a null or empty v2 alone makes v1 greater.
        if((v2 == null) && (v1 == null))
          return 0;
        if(v2 == null)
          return 1;
        if(v1 == null)
          return -1;
        if(v2.equals(""))
        {
          if(v1.equals(""))
            return 0;
          else
            return 1;
        }
        if(v1.equals(""))
        {
          return -1;
        }
        end1 = vers1.indexOf('.');
        end2 = vers2.indexOf('.');
        if(end1 == -1)
        {
          end1 = vers1.length();
        }
        if(end2 == -1)
        {
          end2 = vers2.length();
        }
        // end1 and end2 are end offsets for the current part. The loop exits early only if a part
        // is empty at the very start, e.g. a version beginning with ".", which returns 0.
        while((end1 > 0) && (end2 > 0))
        {
          res = comparePart(vers1.substring(start1, end1), vers2.substring(start2, end2));
          if (res < 0)
            return -1;
          if (res > 0)
            return 1;
          start1 = end1 +1;
          start2 = end2 +1;
          // A version that still has parts left after all shared parts are equal is the greater
          // one.
          if ((start1 >= vers1.length()) && (start2 >= vers2.length()))
          {
            return 0;
          }
          else if (start1 >= vers1.length())
            return -1;
          else if (start2 >= vers2.length())
            return 1;
          // The search runs on the remaining substring, so found positions are relative. Adding
          // start converts them back to offsets in the whole string.
          end1 = vers1.substring(start1).indexOf('.');
          end2 = vers2.substring(start2).indexOf('.');
          if (end1 == -1)
            end1 = vers1.length();
          else
            end1 += start1;
          if (end2 == -1)
            end2 = vers2.length();
          else
            end2 += start2;
        }
        return 0;
      }

      /**
       * Compares two parts as long integers after trimming. If either is not a number, the
       * untrimmed strings are compared lexically, so "10" vs "9a" is negative because '1' < '9'.
       * The sign, not the magnitude, is what callers use.
       */
      private static int comparePart(String a, String b)
      {
        try
        {
          return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
        }
        catch (NumberFormatException e)
        {
          return a.compareTo(b);
        }
      }

      private void doParse(String url) throws Exception
      {
         debug(5, "parsing xml config file, \"" + url + "\"");
         XmlParser parser = new XmlParser();
         parser.setHandler(this);
         // XmlParser receives the URL string and reads the document itself, calling back into this
         // handler for every event.
         parser.parse(url, null, (String)null);
      }

     /**
      * Copies the first length characters of ch, rewriting backslash, form feed, newline, carriage
      * return and tab as two-character escapes; all other characters pass through.
      */
     private String escape(char[] ch, int length)
     {
          StringBuffer out = new StringBuffer();

          for (int i = 0; i < length; i++)
               switch (ch[i])
               {
               case '\\': out.append("\\\\"); break;
               case '\f': out.append("\\f"); break;
               case '\n': out.append("\\n"); break;
               case '\r': out.append("\\r"); break;
               case '\t': out.append("\\t"); break;
               default: out.append(ch[i]); break;
               }
          return out.toString();
     }

     /**
      * Takes exactly one argument, the URI to parse, and exits with status 1 otherwise.
      */
     public static void main(String argv[]) throws Exception
     {
          if (argv.length != 1)
          {
               System.err.println("java ConfigParser <uri of xml file>");
               System.exit(1);
          }
          // The no-argument constructor already parses the default config; test then parses the
          // given file, which replaces the shared Config.
          ConfigParser myParser = new ConfigParser();
          myParser.test(argv[0]);
     }

     /**
      * Parses xmlfile into the shared Config and prints the resulting tree; parse errors propagate
      * to the caller.
      */
     public void test(String xmlfile) throws Exception
     {
          doParse(xmlfile);
          config.print();
     }

     /*********************************************************
     ** Config file interface methods
     **********************************************************/

     public static String getVersion()
     {
          // Ensures a Config exists, then returns its version; null propagates if the parse
          // produced no Config.
          init();
          return config.getVersion();
     }

     public static String getHref()
     {
          init();
          // getHref is static on Config, so this value does not come from the config instance
          // loaded just above.
          return Config.getHref();
     }

     /**
      * Finds the OEM node and returns its attribute. When the OEM is missing or lacks the
      * attribute, defaultVal is returned and a warning is logged.
      */
     private static String getOEMAttrib(String oem, String attrib, String defaultVal)
     {
          init();
          CNode oemNode = config.getOEMNode(oem);
          if (oemNode == null)
          {
               debug(5, "WARNING. " + oem + " oem not found in ezconfig.xml");
               return defaultVal;
          }
          String rv = oemNode.getAttrib(attrib);
          if (rv == null)
          {
               debug(7, "WARNING. oem " + oem + " has no attribute: " +
                     attrib);
               return defaultVal;
          }
          return rv;
     }

     /**
      * Same lookup with a null default, so callers must handle null.
      */
     private static String getOEMAttrib(String oem, String attrib)
     {
          return getOEMAttrib(oem, attrib, null);
     }

     /**
      * Same pattern for a family node under an OEM; a missing family or attribute gives
      * defaultVal.
      */
     private static String getFamilyAttrib(String oem, String family,
                                           String attrib, String defaultVal)
     {
          init();
          CNode famNode = config.getFamilyNode(oem, family);
          if (famNode == null)
          {
               debug(5, "WARNING. " + family + " family not found in ezconfig.xml");
               return defaultVal;
          }
          String rv = famNode.getAttrib(attrib);
          if (rv == null)
          {
               debug(7, "WARNING. " + family + " family attribute " + attrib + " not found in ezconfig.xml");
               return defaultVal;
          }
          return rv;
     }

     private static String getFamilyAttrib(String oem, String family,
                                           String attrib)
     {
          return getFamilyAttrib(oem, family, attrib, null);
     }

     public static String getDefaultHWAddr(String oem)
     {
          return getOEMAttrib(oem, "defaultHWAddr");
     }

     public static String getPrefFileName(String oem)
     {
          return getOEMAttrib(oem, "prefFileName");
     }

     /**
      * A missing attribute counts as supported. Only "yes", in any letter case, counts as yes;
      * "true" gives false.
      */
     public static boolean hasWebSupport(String oem)
     {
          String rv = getOEMAttrib(oem, "hasWebSupport");
          if (rv == null) return true;
          return rv.toLowerCase().equals("yes");
     }

     /**
      * Defaults to true when unset; only "yes", case-insensitive, is true.
      */
     public static boolean verifyFirmwareVersion(String oem)
     {
           String rv = getOEMAttrib(oem, "verifyFirmwareVersion");
           if(rv == null)
               return true;
           return rv.toLowerCase().equals("yes");
     }

     public static String getWebSite(String oem)
     {
          return getOEMAttrib(oem, "webSite");
     }

     public static String getSupportAddr(String oem)
     {
          return getOEMAttrib(oem, "supportAddr");
     }

     public static String getIPDiscoveryID(String oem)
     {
          return getOEMAttrib(oem, "ipDiscoveryID");
     }

     public static String getAppName(String oem)
     {
          return getOEMAttrib(oem, "appName", "EZWebCon");
     }

     public static String getNDSRegAddr(String oem)
     {
          return getOEMAttrib(oem, "NDSRegAddr");
     }

     public static String getEZUpdateURL(String oem)
     {
          return getOEMAttrib(oem, "EZUpdateURL");
     }

     public static String getHelpbase(String oem)
     {
          return getOEMAttrib(oem, "helpbase");
     }

     /**
      * Shared by all OEMs and starts empty. It is replaced only when an OEM has the attribute, so
      * a later call for an OEM without it returns the array stored earlier. The caller gets the
      * stored array itself.
      */
     private static String[] oldHelpbase = {};
     public static String[] getOldHelpbase(String oem)
     {
          final String hb = getOEMAttrib(oem, "oldhelpbase");
          if (hb != null)
          {
               oldHelpbase = new String[1];
               oldHelpbase[0] = hb;
          }
          return (oldHelpbase);
     }

     private static Color background = new Color(211, 211, 211);
     /**
      * Parses a "(r,g,b)" string: red sits between the first character and the first comma, green
      * between the commas, and blue before ")". For example, "(211,211,211)" gives 211, 211, 211.
      * Spaces inside the parentheses or a missing delimiter make new Integer or substring throw.
      */
     public static Color getBackgroundColor(String oem)
     {
         String color = getOEMAttrib(oem,"background","(211,211,211)");
         String tmpstring = color.trim();
         int i = tmpstring.indexOf(",");
         Integer tmpInt = new Integer(tmpstring.substring(1,i));
         int red = tmpInt.intValue();
         tmpstring = tmpstring.substring(i+1);
         i = tmpstring.indexOf(",");
         tmpInt = new Integer(tmpstring.substring(0,i));
         int green = tmpInt.intValue(); 
         tmpstring = tmpstring.substring(i+1);
         i = tmpstring.indexOf(")");
         tmpInt = new Integer(tmpstring.substring(0,i));
         int blue = tmpInt.intValue();
         return(new Color(red,green,blue));
     }

     private static Color companyColor = new Color(211, 211, 211);
     /**
      * Same "(r,g,b)" parsing as getBackgroundColor, with "(0,153,153)" used when the attribute is
      * missing.
      */
     public static Color getCompanyColor(String oem)
     {
        String color = getOEMAttrib(oem,"companyColor","(0,153,153)");
        String tmpstring = color.trim();
        int i = tmpstring.indexOf(",");
        Integer tmpInt = new Integer(tmpstring.substring(1,i));
        int red = tmpInt.intValue();
        tmpstring = tmpstring.substring(i+1);
        i = tmpstring.indexOf(",");
        tmpInt = new Integer(tmpstring.substring(0,i));
        int green = tmpInt.intValue(); 
        tmpstring = tmpstring.substring(i+1);
        i = tmpstring.indexOf(")");
        tmpInt = new Integer(tmpstring.substring(0,i));
        int blue = tmpInt.intValue();
        return(new Color(red,green,blue));
     }

     public static String getCurrentAppVersion(String oem)
     {
          return getOEMAttrib(oem, "appCurrentVersion", "");
     }

     public static String getAppURL(String oem)
     {
          return getOEMAttrib(oem, "appURL");
     }

   /**
    * Falls back to the OEM identifier itself when no company attribute exists.
    */
   public static String getCompany(String oem)
     {
          return getOEMAttrib(oem, "company", oem);
     }

     /**
      * Collects every codebase child value and adds a trailing '/' where needed, so callers can
      * append a relative file name. The OEM node must exist.
      */
     public static Vector getCodebases(String oem)
     {
       init();
       CNode oemNode = config.getOEMNode(oem);
       Vector v = oemNode.getChildValues("codebase");
       int size = v.size();
       Vector rv = new Vector();
       if (size == 0)
          return rv;
       for (int i = 0; i < size; i++)
       {
          String codebase = (String) v.elementAt(i);
          if (!codebase.endsWith("/"))
             codebase += "/";
          rv.addElement(codebase);
       }
       return rv;
     }
 
     /**
      * Returns null when there is no codebase. Otherwise the value ends with '/', as required for
      * the prefix + suffix joins in the URL and readme getters.
      */
     public static String getCodebase(String oem)
     {
        init();
        CNode oemNode = config.getOEMNode(oem);
        String rv = oemNode.getChildValue("codebase");
        if (rv == null) return rv;
        if (!rv.endsWith("/")) rv += "/";
        return rv;
     }

     public static boolean hasWebMaintenance(String oem, String family)
     {
          init();
          String rv = getFamilyAttrib(oem, family, "hasWebMaintenance");
          // Unlike hasWebSupport, a missing attribute means false here.
          if (rv == null) return false;
          return rv.toLowerCase().equals("yes");
     }

     public static String getIconLabel(String oem, String family)
     {
          init();
          return getFamilyAttrib(oem, family, "iconLabel");
     }

     /**
      * Without an icon attribute, the path is built from the family name. For example, "Camera"
      * gives "/dorladex/camera/images/CAMERA.gif".
      */
     public static String getIcon(String oem, String family)
     {
          init();
          String rv = getFamilyAttrib(oem, family, "icon");
          if (rv != null) return rv;
          return "/dorladex/" + family.toLowerCase() + "/images/" +
                 family.toUpperCase() + ".gif";
     }

     /**
      * Returns one name per product element in the family, taken from the "name" attribute of its
      * first discovery child. A missing family yields an empty Vector.
      */
     public static Vector getProducts(String oem, String family)
     {
          init();
          CNode famNode = config.getFamilyNode(oem, family);
          Vector rv = new Vector();
          if (famNode == null)
          {
               debug(5, "getProducts(" + oem + "," + family + ") returning null");
               return rv;
          }
          Vector products = famNode.getChildren("product");
          int size = products.size();
          if (size == 0) return rv;
          for (int i = 0; i < size; i++)
          {
               CNode product = (CNode) products.elementAt(i);
               // Assumes each product has at least one discovery child; only the first one is
               // read.
               CNode disc = (CNode) product.getChildren("discovery").elementAt(0);
               rv.addElement(disc.getAttrib("name"));
          }
          return rv;
     }

     public static String getIcon(String oem, String family, String product)
     {
          init();
          // This default has no leading '/'. For example, family "Camera" and product "x1" give
          // "dorladex/camera/images/IconX1.gif".
          String def = "dorladex/" + family.toLowerCase() +
                       "/images/Icon" + product.toUpperCase() + ".gif";
          CNode prod = config.getProduct(oem, family, product);
          if (prod == null)
          {
               debug(7, "no product (" + family + "," + product + ")"
                     + " ConfigParser.getIcon returning default: " + def);
               return def;
          }
          CNode disc = (CNode) prod.getChildren("discovery").elementAt(0);
          String rv = disc.getAttrib("icon");
          if (rv == null) {
            debug(7, "no icon ConfigParser.getIcon returning default: " + def);
            return def;
          }      
          return rv;
     }

     /**
      * The id comes from the first discovery child of the product; null when the product is
      * missing.
      */
     public static String getProductID(String oem, String family, String product)
     {
          init();
          CNode prod = config.getProduct(oem, family, product);
          if (prod == null) return null;
          CNode disc = (CNode) prod.getChildren("discovery").elementAt(0);
          String rv = disc.getAttrib("id");
          return rv;
     }

     public static String getProductName(String oem, String family, String product)
     {
          init();
          CNode prod = config.getProduct(oem, family, product);
          // Falls back to the lookup key itself when the product or its name attribute is missing.
          if (prod == null) return product;
          String rv = prod.getAttrib("name");
          if (rv == null) return product;
          return rv;
     }

     /**
      * Reads the sysfile attribute of the product's first discovery child; returns null for an
      * unknown product.
      */
     public static String getProductSysFile(String oem, String family,
                                            String product)
     {
          init();
          CNode prod = config.getProduct(oem, family, product);
          if (prod == null) return null;
          CNode disc = (CNode) prod.getChildren("discovery").elementAt(0);
          String rv = disc.getAttrib("sysfile");
          return rv;
     }

     /**
      * Reads the ftpdir attribute of the product's first discovery child; returns null for an
      * unknown product.
      */
     public static String getProductFtpDir(String oem, String family,
                                            String product)
     {
          init();
          CNode prod = config.getProduct(oem, family, product);
          if (prod == null) return null;
          CNode disc = (CNode) prod.getChildren("discovery").elementAt(0);
          String rv = disc.getAttrib("ftpdir");
          return rv;
     }

     public static String getDirName(String oem, String family)
     {
          init();
          String rv = getFamilyAttrib(oem, family, "dirName");
          if (rv != null) return rv;
          // Without a dirName attribute, the lowercased family name serves as the directory.
          return family.toLowerCase();
     }

     public static String getHelpDir(String oem, String family)
     {
          init();
          return getFamilyAttrib(oem, family, "helpDir");
     }

     // Returns the highest version among the product's code entries.
     public static String getNewestCodeVersion(String oem, String family,
                                               String prodName)
     {
          init();
          CNode prod = config.getProduct(oem, family, prodName);
          // "V0.0" is the starting value to beat, so a product without code entries, or with none
          // comparing greater, returns "V0.0". A missing product returns null. prodName is used as
          // given, not lowercased.
          String rv = "V0.0";
          if (prod == null)
          {
               debug(4, "product, " + prodName + ", not found in database");
               return null;
          }
          Enumeration kids = prod.children();
          while(kids.hasMoreElements())
          {
               CNode kid = (CNode) kids.nextElement();
               if (kid.getType().equals("code"))
               {
                    String vers = kid.getAttrib("version");
                    // Script's comparison decides order; an entry replaces the current best only
                    // when strictly greater, so among equal versions the first one found wins.
                    if (Script.lantronixVersionCompare(vers, rv) > 0)
                    {
                         rv = vers;
                    }
               }
          }
          return rv;
     }

     // Returns the versions of all code entries of the product.
     public static Vector getCodeVersions(String oem, String family,
                                          String prodName)
     {
          init();
          // Product names are looked up in lowercase, so the stored product key must be lowercase
          // to match.
          prodName = prodName.toLowerCase();
          CNode prod = config.getProduct(oem, family, prodName);
          Vector rv = new Vector();
          if (prod == null)
          {
               debug(4, "product, " + prodName + ", not found in database");
               return rv;
          }
          Enumeration kids = prod.children();
          while(kids.hasMoreElements())
          {
               CNode kid = (CNode) kids.nextElement();
               if (kid.getType().equals("code"))
               {
                    rv.addElement(kid.getAttrib("version"));
               }
          }
          return rv;
     }
     
     // Returns the versions of the code entries of the given type
     // ("old", "release" or "beta"); null for any other type.
     private static Vector getCodeVersions(String oem, String family,
                                           String prodName, String type)
     {
       debug(5, "getCodeVersions(" + oem + "," + family + "," +
             prodName + "," + type + ")");
       init();
       // The type argument is matched case-insensitively against the three accepted values.
       // Anything else returns null rather than an empty Vector.
       type = type.toLowerCase();
       if (!type.equals("old") && !type.equals("release") && !type.equals("beta"))
          return null;
       prodName = prodName.toLowerCase();
       CNode prod = config.getProduct(oem, family, prodName);
       Vector rv = new Vector();
       if (prod == null)
       {
          debug(4, "product, " + prodName + ", not found in database");
          return rv;
       }
       Enumeration kids = prod.children();
       while(kids.hasMoreElements())
       {
          CNode kid = (CNode) kids.nextElement();
          // The element's own type attribute is compared exactly with the lowercased argument, so
          // a "Beta" attribute never matches.
          if (kid.getType().equals("code") &&
              kid.getAttrib("type").equals(type))
         {
             rv.addElement(kid.getAttrib("version"));
         }
       }
       debug(5, "codeversions: " + rv);
       return rv;
     }

     /**
      * Lowercases the name and delegates with type "beta"; the helper lowercases again, which is
      * harmless.
      */
     public static Vector getBetaCodeVersions(String oem, String family,
                                               String prodName)
     {
          prodName = prodName.toLowerCase();
          return getCodeVersions(oem, family, prodName, "beta");
     }
     
     public static Vector getOldCodeVersions(String oem, String family,
                                         String prodName)
     {
          prodName = prodName.toLowerCase();
          return getCodeVersions(oem, family, prodName, "old");
     }

     public static Vector getReleaseCodeVersions(String oem, String family,
                                         String prodName)
     {
          prodName = prodName.toLowerCase();
          return getCodeVersions(oem, family, prodName, "release");
     }

     public static String getNewestBootCodeVersion(String oem, String family,
                                               String prodName)
     {
          // Mirrors getNewestCodeVersion but scans "bootcode" children with Script's boot-code
          // comparison, starting from "V0.0".
          init();
          CNode prod = config.getProduct(oem, family, prodName);
          String rv = "V0.0";
          if (prod == null)
          {
               debug(4, "product, " + prodName + ", not found in database");
               return null;
          }
          Enumeration kids = prod.children();
          while(kids.hasMoreElements())
          {
               CNode kid = (CNode) kids.nextElement();
               if (kid.getType().equals("bootcode"))
               {
                    String vers = kid.getAttrib("version");
                    if (Script.bootcodeVersionCompare(vers, rv) > 0)
                    {
                         rv = vers;
                    }
               }
          }
          return rv;
     }


     public static Vector getBootCodeVersions(String oem, String family,
                                              String prodName)
     {
          init();
          // prodName is not lowercased here, unlike the typed boot-code lookup below.
          CNode prod = config.getProduct(oem, family, prodName);
          Vector rv = new Vector();
          if (prod == null)
          {
               debug(4, "product, " + prodName + ", not found in database");
               return rv;
          }
          Enumeration kids = prod.children();
          while(kids.hasMoreElements())
          {
               CNode kid = (CNode) kids.nextElement();
               if (kid.getType().equals("bootcode"))
               {
                    rv.addElement(kid.getAttrib("version"));
               }
          }
          return rv;
     }

     /**
      * Same filtering rules as the typed code lookup, applied to "bootcode" children: the type is
      * checked against the three accepted values, and an exact lowercase match on each entry's
      * type attribute is required.
      */
     private static Vector getBootCodeVersions(String oem, String family,
                                               String prodName, String type)
     {
          init();
          prodName = prodName.toLowerCase();
          type = type.toLowerCase();
          if (!type.equals("old") && !type.equals("release") && !type.equals("beta"))
             return null;
          CNode prod = config.getProduct(oem, family, prodName);
          Vector rv = new Vector();
          if (prod == null)
          {
             debug(4, "product, " + prodName + ", not found in database");
             return rv;
          }
          Enumeration kids = prod.children();
          while(kids.hasMoreElements())
          {
             CNode kid = (CNode) kids.nextElement();
             if (kid.getType().equals("bootcode") &&
                 kid.getAttrib("type").equals(type))
             {
                   rv.addElement(kid.getAttrib("version"));
             }
          }
          return rv;
     }
     
     public static Vector getBetaBootCodeVersions(String oem, String family,
                                               String prodName)
     {
          prodName = prodName.toLowerCase();
          return getBootCodeVersions(oem, family, prodName,"beta");
     }

     public static Vector getReleaseBootCodeVersions(String oem, String family,
                                               String prodName)
     {
          prodName = prodName.toLowerCase();
          return getBootCodeVersions(oem, family, prodName,"release");
     }

     public static Vector getOldBootCodeVersions(String oem, String family,
                                                 String prodName)
     {
          prodName = prodName.toLowerCase();
          return getBootCodeVersions(oem, family, prodName, "old");
     }

     /**
      * Joins the OEM codebase with the readme attribute of the code entry whose version equals
      * version. Any missing piece gives null.
      */
     public static String getCodeReadme(String oem, String family, 
                                        String prodName, 
                                        String version)
     {
          prodName = prodName.toLowerCase();
          init();
          String prefix = getCodebase(oem);
          if (prefix == null)
             return null;
          if (config.getProduct(oem, family, prodName) == null)
             return null;
          
          // The dotted key matches the attribute nodes built by addAttrHash. The node found is a
          // version attribute, and getParent() leads back to its code element, which holds readme
          // and the other per-version attributes.
          CNode versNode = (config.getProduct(oem, family, prodName)).getNode(
                                                    "code.version", version);
          if (versNode == null) return null;
          
          String suffix = versNode.getParent().getAttrib("readme");
          if (suffix == null) return null;
          
          return prefix + suffix;
     }

    /**
     * Returns the bootversion attribute of the matching code entry, or null if the product or
     * version is unknown.
     */
    public static String getCodeBootVersion(String oem, String family,
                                            String prodName, String version)
     {
          init();
          prodName = prodName.toLowerCase();
          CNode prodNode = config.getProduct(oem, family, prodName);         
          if (prodNode == null)
             return null;
          CNode versNode =  prodNode.getNode("code.version", version);
          if (versNode == null) return null;
          return versNode.getParent().getAttrib("bootversion");
     }

     /**
      * True only when the product exists and has a code entry with exactly this version value.
      */
     public static boolean codeVersionExists(String oem, String family,
                                             String prodName, String version)
     {
          init();
          prodName = prodName.toLowerCase();
          CNode prodNode = config.getProduct(oem, family, prodName);         
          if (prodNode == null)
             return false;
          CNode versNode =  prodNode.getNode("code.version", version);
          if (versNode == null) return false;
          return true;
     }

     public static boolean hasOID(String oem, String family,
                                  String prodName, String version)
     {
          init();
          prodName = prodName.toLowerCase();
          CNode prodNode = config.getProduct(oem, family, prodName);         
          if (prodNode == null)
          {
            debug(5, "no product found in hasOID for (" + oem + "," + prodName + ")");
            // For the "camera" family, an unknown product or version is judged by comparing
            // version with a fixed threshold; every other family gets false.
            if (family.equals("camera"))
               return (Script.lantronixVersionCompare(version, "B1.3/201") >= 0);
            else 
               return false;
          }
          CNode versNode =  prodNode.getNode("code.version", version);
          if (versNode == null) {
             debug(5, "no version information for " + prodName + " in hasOID");
             if (family.equals("camera"))
                return (Script.lantronixVersionCompare(version, "B1.3/201") >= 0);
             else 
                return false;
          }
          // A known version counts as having OID support only when the attribute is "yes" or
          // "true", in any case.
          String hasOID = versNode.getParent().getAttrib("hasOID");
          if (hasOID == null)
             return false;
          if ((hasOID.toLowerCase()).equals("yes"))
             return true;
          else if((hasOID.toLowerCase()).equals("true"))
             return true;
          else
             return false;
     }

     /**
      * Returns the requiredEZWebConVersion attribute of the matching code entry, or null if the
      * product or version is unknown.
      */
     public static String getRequiredEZWebConVersion(String oem, String family, String prodName,
                                        String version)
     {
          init();
          prodName = prodName.toLowerCase();
          if (config.getProduct(oem, family, prodName) == null)
             return null;
          CNode versNode = (config.getProduct(oem, family, prodName)).getNode(
                                                    "code.version", version);
          if (versNode == null) 
             return null;
          
          return versNode.getParent().getAttrib("requiredEZWebConVersion");
     }

   public static boolean hasFTPReload(String oem, String family, String prodName,
                                        String version)
     {
          init();
          prodName = prodName.toLowerCase();
          CNode prodNode = config.getProduct(oem, family, prodName);
          // Unlike hasOID, a missing product and a missing version share one fallback path: the
          // camera threshold, or false.
          CNode versNode = (prodNode == null) ? null : prodNode.getNode(
                                                    "code.version", version);
          if (versNode == null){
             if (family.equals("camera"))
                return (Script.lantronixVersionCompare(version, "B1.3/201") >= 0);
             else 
                return false;
          }
          String res = versNode.getParent().getAttrib("hasFTPReload");
          if (res == null)
               return false;
          if (res.toLowerCase().equals("yes"))
               return true;
          else if (res.toLowerCase().equals("true"))
               return true;
          else 
               return false;
     }

     /**
      * Joins the codebase prefix with the code entry's href; neither part is checked for null
      * before joining.
      */
     public static String getCodeURL(String oem, String family, String prodName, 
                                     String version)
     {
          prodName = prodName.toLowerCase();
          String suffix = getCodeURLSuffix(oem, family, prodName, version);
          String prefix = getCodebase(oem);
          
          return prefix + suffix;
     }

     /**
      * Returns the raw href of the code entry with this version, or null when the product, version
      * or href is missing.
      */
     public static String getCodeURLSuffix(String oem, String family, String prodName, 
                                     String version)
     {
          init();
          prodName = prodName.toLowerCase();
          if (config.getProduct(oem, family, prodName) == null)
             return null;
          CNode versNode = (config.getProduct(oem, family, prodName)).getNode(
                                                    "code.version", version);
          if (versNode == null) return null;
          String suffix = versNode.getParent().getAttrib("href");
          if (suffix == null) return null;
          
          return suffix;
     }

     /**
      * Same as getCodeReadme but looks up the version among "bootcode" entries.
      */
     public static String getBootCodeReadme(String oem, String family, 
                                            String prodName,
                                            String version)
     {
          init();
          prodName = prodName.toLowerCase();
          String prefix = getCodebase(oem);
          if (prefix == null)
               return null;
          
          if (config.getProduct(oem, family, prodName) == null)
             return null;
          CNode versNode = (config.getProduct(oem, family, prodName)).getNode(
                                                    "bootcode.version", version);
          if (versNode == null) return null;
          
          String suffix = versNode.getParent().getAttrib("readme");
          if (suffix == null) return null;
          
          return prefix + suffix;
     }

     /**
      * Joins the codebase with the boot-code href; the product name is lowercased here before the
      * suffix lookup.
      */
     public static String getBootCodeURL(String oem, String family, String prodName,
                                         String version)
     {
          prodName = prodName.toLowerCase();
          String suffix = getBootCodeURLSuffix(oem, family, prodName, version);
          String prefix = getCodebase(oem);
          
          return prefix + suffix;
     }

     public static String getBootCodeURLSuffix(String oem, String family, String prodName,
                                         String version)
     {
          init();
          // prodName is used as given; getBootCodeURL lowercases it first, but direct callers must
          // pass it in the stored case.
          if (config.getProduct(oem, family, prodName) == null)
             return null;
          CNode versNode = (config.getProduct(oem, family, prodName)).getNode(
                                                    "bootcode.version", version);
          if (versNode == null) return null;
          String suffix = versNode.getParent().getAttrib("href");
          if (suffix == null) return null;
          
          return suffix;
     }

     /**
      * The one parsed tree shared by all instances and static getters. startDocument replaces it,
      * and updateConfigFile clears it to force a reload.
      */
     private static Config config = null;
     /**
      * Attributes of the element being started, held between the attribute() callbacks and
      * startElement.
      */
     private Hashtable attrHash = new Hashtable();
     /**
      * Current element depth; used only to indent debug output.
      */
     private int indentLevel = 0;
     private static String DEFAULT_PREF_FILE = ".jm_prefs";
     /**
      * Last-resort source the constructor parses when no local file and no classpath copy exist.
      */
     private static String DEFAULT_URL =
        "ftp://ftp.vendor.example/pub/firmware/ezconfig.xml";
     /**
      * Used as the local file name, the classpath resource name and the base of the backup-name
      * rewrite in updateConfigFile.
      */
     private static String CONFIG_FILE_NAME = "ezconfig.xml";
}
