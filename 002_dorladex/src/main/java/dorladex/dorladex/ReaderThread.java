/*
 * Reads telnet bytes from a TelnetPanel's socket and shows the printable text in the panel's text
 * area. The constructor takes the socket's input stream, and run() pulls characters one at a time
 * through a 1024-byte buffer. Text builds up in a StringBuffer that flush() copies to the text
 * area, and to the panel's log when logging is on. Telnet IAC sequences are answered through
 * panel.write. End of stream or a read error makes run() call panel.logout() and end.
 */
package dorladex.dorladex;

import java.io.DataInputStream;
import java.io.IOException;

/*
 * Reads telnet data from the panel's socket and shows it in the panel's text area.
 */


class ReaderThread extends Thread {

   /**
    * ReaderThread -- constructor...
    */
   public ReaderThread(TelnetPanel panel) {
	  // On failure the stack trace is printed and construction carries on with in left unset.
	  try {
		 in = new DataInputStream(panel.socket.getInputStream());
	  } catch (IOException e) {
		 e.printStackTrace();
	  }
	  buf = new StringBuffer();
	  this.panel = panel;
	  textArea = panel.ta;
	  buf_index = 0;
	  buf_size = 0;
	  buffer = new byte[BUFFER_SIZE];
   }

   /**
    * readDataIn -- reads data from data input stream into holding buffer
    */
   private boolean readDataIn() {
	  try {
		 // Blocks until data arrives; -1 means end of stream, and buf_size is reset to 0 so the
		 // buffer is treated as empty.
		 buf_size = in.read(buffer);
		 if (buf_size == -1) {
			buf_size = 0;
			return false;
		 } else {
			buf_index = 0;
			return true;
		 }
	  } catch (IOException e) {
		 Debug.printStackTrace(e);
	  }
	  return false;
   }

   /**
    * Polls convertNewData every 50 ms and logs the panel out as soon as it returns false.
    */
   public void CO_run() {
	  while (true) {
		 if (!convertNewData()) {
			Debug.report("convertNewData -- close!");
			panel.logout();
			return;
		 }
		 try {
			Thread.sleep(50);
		 } catch (InterruptedException ignored) {}
	  }
   }

   private void transmit(String text) {
	  panel.write(text);
   }

   private void transmitch(char c) {
	  // A newline goes out as CR followed by LF.
	  if (c == '\n') transmitch('\r');
	  panel.write("" + c);
   }

   private final char readNextChar() throws IOException {
	  // Pending text is shown before a read that may block, so partial lines appear without
	  // waiting for more input.
	  if (buf_size == buf_index) flush();
	  if (buf_index >= buf_size)
		 if (!readDataIn())
			return 0;
	  char c = (char) buffer[buf_index++];
	  // 0 is reserved as the end-of-stream signal, so a real NUL byte comes back as 1.
	  if (c == 0)
		 return 1; // avoid possible false EOF
	  return c;
   }

   private boolean convertNewData() {
	  return false;
   }

   public void run() {
	  try {
		 for (;;) {
			char c = readNextChar();
			// Masking undoes sign extension: byte 0xFF casts to char 0xFFFF, and c & 0xff gives
			// 0xff.
			int mark = c & 0xff;
			if (mark == 0) {
			   Debug.report("close -- from readNextChar in convert...");
			   panel.logout();
			   break;
			}
			// Backspace forces a flush but is never appended, so it is not drawn.
			if (c == '\n' || c == '\r' || c == '\t' || c == '\b') {
			   if (c != '\b')
				  buf.append(c);
			   flush();
			} else if (mark >= 0x20 && mark < 0x7f) {
			   buf.append(c);
			   // Long runs without a line break are flushed once they pass 128 characters.
			   if (buf.length() > 128)
				  flush();
			} else if (mark == 0xff) {
			   flush();
			   Debug.report("COMMUNICATION", 9, "!*!*!*!**! Telnet IAC!");
			   char cmd = readNextChar();
			   if (cmd == 0) {
				  panel.logout();
				  break;
			   }
			   char opt = readNextChar();
			   if (opt == 0) {
				  panel.logout();
				  break;
			   }
			   int markCmd = cmd & 0xff;
			   int markOpt = opt & 0xff;
			   // ECHO and SUPPRESS GO-AHEAD get no reply; only TERMINAL TYPE is negotiated,
			   // reporting TERM_TYPE.
			   switch (markOpt) {
				  case 1: // ECHO
				  case 3: // SUPPRESS GO-AHEAD
					 break;
				  case 24: // TERMINAL TYPE
					 if (markCmd == 253) {
						transmitch((char) 255); // WILL
						transmitch((char) 251);
						transmitch((char) 24);
						transmitch((char) 255); // SB
						transmitch((char) 250);
						transmitch((char) 24);
						transmitch((char) 0);
						transmit(TERM_TYPE);
						transmitch((char) 255); // SE
						transmitch((char) 240);
					 } else if (markCmd == 250) {
						// Subnegotiation bytes are discarded until the SE byte (240) arrives.
						while (markCmd != 240) {
						   cmd = readNextChar();
						   if (cmd == 0) {
							  panel.logout();
							  return;
						   }
						   markCmd = cmd & 0xff;
						}
					 }
					 break;
				  // A DO for any other option is refused with WONT; other commands for it are
				  // ignored.
				  default:
					 if (markCmd == 253) {
						transmitch((char) 255); // WONT
						transmitch((char) 252);
						transmitch(opt);
					 }
					 break;
			   }
			}
		 }
	  } catch (IOException e) {
		 Debug.printStackTrace(e);
		 panel.logout();
	  }
   }

   /**
    * After appending, the caret moves to the end of the text so the area shows the newest output.
    */
   public void flush() {
      if (buf.length() > 0)
	  {
         if(panel.logging)
            panel.log(buf.toString());
		textArea.append(buf.toString());
         int len = textArea.getText().length();
	     textArea.setCaretPosition(len);
  		 textArea.getCaret().setVisible(true);
		 buf.setLength(0); //  clear the buffer
      }
   }

   public void updateCaret() {
	  textArea.getCaret().setVisible(true);
	  textArea.setCaretPosition(textArea.getCaretPosition());
   }

   private StringBuffer buf;
   private final static String TERM_TYPE = "dumb";
   private DataInputStream in;
   private final static int BUFFER_SIZE = 1024;
   private byte[] buffer;
   private int buf_size;
   private int buf_index;
   private JMTextArea textArea;
   private TelnetPanel panel;
}
